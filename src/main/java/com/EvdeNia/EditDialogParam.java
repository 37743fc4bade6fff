/*
 * Holds the title, initial text and button labels for the edit dialog.
 */
package com.EvdeNia;

public class EditDialogParam {
	public String mTitle;
	public String mDefaultText = "\ufffd\ufffd\ufffd\ufffd";
	public String mCancelText = "\u0221\ufffd\ufffd";
	public String mOKText = "\u0237\ufffd\ufffd";

}
