/*
 * Construction starts a thread running PointsFetcher with this instance; subclasses implement
 * onGetPoints.
 */
package com.fentezo.baiweiadwalls;

import android.content.Context;

public abstract class GetPoints {
	private int points = 0;

	public abstract void onGetPoints(int points);

	public GetPoints(Context context) {
		Thread thread =  new Thread(new PointsFetcher(this, context));
		thread.start();
	}
}
