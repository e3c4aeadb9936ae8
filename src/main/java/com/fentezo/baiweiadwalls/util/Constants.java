/*
 * Gathers the form keys, endpoints, preference names and sign states that the sign service code
 * shares.
 */
package com.fentezo.baiweiadwalls.util;

/** The sign server's keys and addresses, and the sign list's states. */
public class Constants {
	public static final String KEY_ACTION = "action";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_AD_ID = "ad_id";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_TIME = "time";
	public static final String KEY_TOTAL_POINT = "total_point";
	public static final String KEY_SERIAL_ID = "serial_id";
	public static final String ACTION_SIGN = "sign";
	public static final String PARAM_DATA = "data";
	public static final String PARAM_SIGN = "sign";
	/**
	 * The three endpoints: signing, user login and today's app list.
	 */
	public static final String URL_SIGN = "http://sign.example/api/sign";
	public static final String URL_LOGIN = "http://sign.example/api/login";
	public static final String URL_APPS = "http://sign.example/api/apps";
	public static final String PREFS_NAME = "sign_prefs";
	public static final String PREF_KEY_USER = "user";
	/**
	 * The sign states start at 1 because 0, not defined here, is the state not yet signed, which
	 * HomeActivity shows first in SIGN_STATES; any state must stay within 0 to 3 to index that
	 * array.
	 */
	public static final int SIGN_STATE_START = 1;
	public static final int SIGN_STATE_SUCCESS = 2;
	public static final int SIGN_STATE_FAILED = 3;
}
