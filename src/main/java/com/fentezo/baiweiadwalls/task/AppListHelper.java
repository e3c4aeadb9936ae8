/*
 * Maps a category number to the adapter showing it, and posts each state change to the main
 * looper, so the row and its list change together on the UI thread.
 */
package com.fentezo.baiweiadwalls.task;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import com.fentezo.baiweiadwalls.entity.AppInfo;
import java.util.HashMap;
import java.util.Map;

/** The sign lists on screen, by category; a row's state changes through here. */
public class AppListHelper {
	private static final Map<Integer, BaseAdapter> lists = new HashMap<Integer, BaseAdapter>();

	public static void setList(int category, BaseAdapter adapter) {
		lists.put(category, adapter);
	}

	/** Sets the row's state and refreshes the list showing it, on the UI thread. */
	public static void updateSignState(final AppInfo info, int position, final int category, final int state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				info.setSignState(state);
				// A category with no registered adapter still gets the row's state set, only
				// without a refresh.
				BaseAdapter list = lists.get(category);
				if (list != null) {
					list.notifyDataSetChanged();
				}
			}
		});
	}
}
