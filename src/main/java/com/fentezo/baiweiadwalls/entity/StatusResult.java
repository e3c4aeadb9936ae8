/*
 * Holds the sign server's reply, a code, a reason text and the signs left, filled through setters.
 */
package com.fentezo.baiweiadwalls.entity;

/** The sign server's answer. */
public class StatusResult {
	private int code, restSignTimes;
	private String reason;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getRestSignTimes() {
		return restSignTimes;
	}

	public void setRestSignTimes(int restSignTimes) {
		this.restSignTimes = restSignTimes;
	}
}
