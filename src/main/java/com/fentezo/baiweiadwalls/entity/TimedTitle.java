/*
 * Holds a package's sign count and total count as read from SignCache; both are fixed once built.
 */
package com.fentezo.baiweiadwalls.entity;

/** A package's signs as the cache counts them. */
public class TimedTitle {
	private final int signCount, totalCount;

	public TimedTitle(int signCount, int totalCount) {
		this.signCount = signCount;
		this.totalCount = totalCount;
	}

	public int getSignCount() {
		return signCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
