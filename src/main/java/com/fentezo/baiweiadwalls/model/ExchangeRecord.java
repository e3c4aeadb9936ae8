/*
 * Holds one award's prize, awarding time and status as strings, read through getters only.
 */
package com.fentezo.baiweiadwalls.model;

/** One award of the user, as the backend's awardingRecords lists it. */
public class ExchangeRecord {
	private String prize;
	private String awardingTime;
	private String status;

	public String getPrize() {
		return prize;
	}

	public String getAwardingTime() {
		return awardingTime;
	}

	public String getStatus() {
		return status;
	}
}
