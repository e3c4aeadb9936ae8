/*
 * Holds the launch time, in milliseconds, of an app started from the sign list.
 */
package com.fentezo.baiweiadwalls.entity;

/** When an app was started from the sign list. */
public class SlotRecord {
	public final long startTime;

	public SlotRecord(long startTime) {
		this.startTime = startTime;
	}
}
