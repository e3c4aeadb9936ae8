/*
 * Action with no arguments that UIHelper.MsgBox runs when its 确定 (OK) button is pressed.
 */
package com.fentezo.baiweiadwalls.util;

public interface SimpleCallback {
	void exec();
}
