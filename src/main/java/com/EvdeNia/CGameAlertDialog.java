/*
 * Shows toasts and a length-limited edit dialog through one lazily created shared instance. A
 * caller registers a context and, optionally, a callback, then calls CallDialog with a type and a
 * parameter object. The request is posted to mHandler, which builds the widget on the thread whose
 * Looper that Handler was bound to when the instance was constructed. Edit results go back through
 * the callback, and one Toast is reused until the context is unregistered.
 */
package com.EvdeNia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

public class CGameAlertDialog {
	public static final int SHOW_ALERT_DIALOG = 0;
	public static final int SHOW_TOAST = 1;
	public static final int SHOW_EDIT = 6;
	private static CGameAlertDialog mInstance = null;
	private Context mContext = null;
	private ICGameAlertDialogCallBack mInterface = null;
	private Toast mToast = null;
	private EditText mEditText = null;

	public static CGameAlertDialog Instance() {
		if (mInstance == null)
			mInstance = new CGameAlertDialog();
		return mInstance;
	}

	public void RegisterCallBack(ICGameAlertDialogCallBack iadc) {
		mInterface = iadc;
	}

	public void UnRegisterCallBack() {
		mInterface = null;
	}

	/**
	 * Must run before CallDialog, because CallDialog drops every request while no context is set.
	 */
	public void RegisterContext(Context ct) {
		mContext = ct;
		SysCaller.Init(ct);
	}

	public void UnRegisterContext() {
		mContext = null;
		// The toast and edit field were made on that context.
		mToast = null;
		mEditText = null;
		SysCaller.Init(null);
	}

	public void CancelProcessDialog() {
	}

	/**
	 * Param must match the type: a ToastParam for SHOW_TOAST or an EditDialogParam for SHOW_EDIT,
	 * or the cast in mHandler throws.
	 */
	public void CallDialog(int type, Object param) {
		if (mContext == null || param == null)
			return;
		Message msg = mHandler.obtainMessage(type);
		msg.obj = param;
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other type reaches the default branch and is ignored.
			switch (msg.what) {
			case SHOW_TOAST: {
				ToastParam tp = (ToastParam) msg.obj;
				CreateToast(tp);

				break;
			}
			case SHOW_EDIT: {
				EditDialogParam edp = (EditDialogParam) msg.obj;
				CreateEditDialog(edp);

				break;
			}
			default: {
				break;
			}
			}
		}
	};

	private void CreateEditDialog(EditDialogParam edp) {
		if (edp != null) {
			mEditText = new EditText(mContext);
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			mEditText.setText(edp.mDefaultText);
			new AlertDialog.Builder(mContext)
			.setTitle(edp.mTitle)
			.setView(mEditText)
			.setPositiveButton(edp.mOKText,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// mEditText is read and cleared only when a callback is registered.
					if (mInterface != null) {
						mInterface.OnEditChange(mEditText.getText()
								.toString());
						mEditText = null;
					}

					dialog.dismiss();
				}
			})
			.setNegativeButton(edp.mCancelText,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mInterface != null)
						mInterface.OnCancelClick(which);
					dialog.dismiss();
				}
			}).setCancelable(false).show();
		}
	}

	private void CreateToast(ToastParam to) {
		if (to != null) {
			int showPos = Gravity.CENTER;

			// 1 = top, 3 = bottom, anything else stays centered
			switch (to.mShowPos) {
			case 1: {
				showPos = Gravity.TOP;
				break;
			}
			case 3: {
				showPos = Gravity.BOTTOM;
				break;
			}
			default:
				break;
			}
			// The first call fixes the duration. Later calls reuse the same Toast and change only
			// its text and gravity, so a new message replaces one that is still showing.
			if (mToast == null) {
				mToast = Toast.makeText(mContext, to.mMessage, to.mDuration);
				mToast.setGravity(showPos, 0, 0);

			} else {
				mToast.setText(to.mMessage);
				mToast.setGravity(showPos, 0, 0);
			}

			mToast.show();
		}
	}
}
