/*
 * Holds one sign-list app as the sign service's apps array gives it; only the sign state changes
 * after construction, set through AppListHelper on the UI thread.
 */
package com.fentezo.baiweiadwalls.entity;

/** An app of today's sign list. */
public class AppInfo {
	/**
	 * points is kept as the text the service sent and is shown as is.
	 */
	private String packageName, adId, name, points;
	private double signRate;
	/**
	 * signState indexes HomeActivity's SIGN_STATES, so it runs from 0 to 3.
	 */
	private int playTime, signState;

	public AppInfo(String packageName, String adId, String name, String points, double signRate, int playTime,
			int signState) {
		this.packageName = packageName;
		this.adId = adId;
		this.name = name;
		this.points = points;
		this.signRate = signRate;
		this.playTime = playTime;
		this.signState = signState;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAdId() {
		return adId;
	}

	public String getName() {
		return name;
	}

	public String getPoints() {
		return points;
	}

	public double getSignRate() {
		return signRate;
	}

	/** seconds the app must run before it can be signed */
	public int getPlayTime() {
		return playTime;
	}

	public int getSignState() {
		return signState;
	}

	public void setSignState(int signState) {
		this.signState = signState;
	}
}
