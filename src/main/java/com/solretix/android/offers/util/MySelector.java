/*
 * Builds StateListDrawables that change a control's background when it is pressed, and for rows
 * also when selected.
 */
package com.solretix.android.offers.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Backgrounds that tell a control's pressed state from its normal one. */
public class MySelector {
	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private static final int[] SELECTED = { android.R.attr.state_selected };

	/** The back button: dark blue, lighter when pressed. */
	public static StateListDrawable createSelector() {
		return create(new ColorDrawable(0xFF1E4E8C), new ColorDrawable(0xFF3C78C8));
	}

	/** The offer rows' buttons: orange, darker when pressed. */
	public static StateListDrawable createButtonSelector() {
		return create(new ColorDrawable(0xFFFA6D09), new ColorDrawable(0xFFC05000));
	}

	/** A row: backgrounds[0] normal, [1] pressed, [2] selected. */
	public static StateListDrawable createListSelector(Drawable[] backgrounds) {
		StateListDrawable selector = new StateListDrawable();
		// StateListDrawable uses the first state set that matches. A row that is both pressed and
		// selected therefore shows the pressed background.
		selector.addState(PRESSED, backgrounds[1]);
		selector.addState(SELECTED, backgrounds[2]);
		// The empty state set matches every state, so it must come last. Added first, it would
		// hide the pressed and selected entries.
		selector.addState(new int[0], backgrounds[0]);
		return selector;
	}

	private static StateListDrawable create(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(PRESSED, pressed);
		// Added after PRESSED for the same first-match reason: the empty set is the fallback.
		selector.addState(new int[0], normal);
		return selector;
	}
}
