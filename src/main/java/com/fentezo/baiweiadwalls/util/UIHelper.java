/*
 * Shows simple AlertDialogs: a message box, a confirm box that runs a callback only on OK, and a
 * text prompt that hands its trimmed input to an InputDialogInteface. Like any dialog, these must
 * be shown from the UI thread with a context that can host a dialog.
 */
package com.fentezo.baiweiadwalls.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class UIHelper {
	public static void MsgBox(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public static void MsgBox(Context context, String title, String msg,
			final SimpleCallback callback) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.exec();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showInputDialog(Context context, final InputDialogInteface inputDialog) {
		final EditText input = new EditText(context);
		input.setHint("请输入推广码");
		new AlertDialog.Builder(context).setTitle("推广码").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Trims the input before handing it on, so an all-blank entry arrives as
						// an empty string.
						inputDialog.Ok(input.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}
}
