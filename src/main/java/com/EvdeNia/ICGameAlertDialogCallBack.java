/*
 * Two callbacks from the edit dialog: one carries the edited text, the other a cancel with the
 * dialog's type.
 */
package com.EvdeNia;

/**
 * Answers of the edit dialog that CGameAlertDialog shows.
 */
public interface ICGameAlertDialogCallBack {
	public void OnEditChange(String message);

	public void OnCancelClick(int dialogType);
}
