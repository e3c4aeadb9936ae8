/*
 * A dialog click listener whose onClick ignores the click entirely.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
