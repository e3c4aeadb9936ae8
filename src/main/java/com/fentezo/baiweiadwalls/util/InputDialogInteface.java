/*
 * Callback that receives the trimmed text typed into UIHelper.showInputDialog when its confirm
 * button is pressed.
 */
package com.fentezo.baiweiadwalls.util;

public interface InputDialogInteface {
	void Ok(String text);
}
