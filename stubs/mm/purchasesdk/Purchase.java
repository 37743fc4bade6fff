package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for China Mobile's MM billing SDK (a billing service that can't be had here). It bills
 * nothing: init is ready (100) once an app id and key were set, and every order answers unpaid.
 * Only a test's own call to setNextOrderResult makes one order answer otherwise.
 */
public class Purchase {
	public static final int INIT_OK = 100;
	public static final int INIT_NO_APP_INFO = 1;
	public static final int NOT_PAID = 2;

	private static Purchase mInstance = null;
	private String mAppId = null;
	private String mAppKey = null;
	private int mNextOrderCode = NOT_PAID;
	private HashMap mNextOrderParams = null;

	public static Purchase getInstance() {
		if (mInstance == null) {
			mInstance = new Purchase();
		}
		return mInstance;
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
		mAppKey = appKey;
	}

	public void setTimeout(int connectTimeout, int readTimeout) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		boolean hasAppInfo = mAppId != null && mAppId.length() != 0 && mAppKey != null && mAppKey.length() != 0;
		listener.onInitFinish(hasAppInfo ? INIT_OK : INIT_NO_APP_INFO);
	}

	public void order(Context context, String paycode, int count, String deviceId, boolean once, OnPurchaseListener listener) {
		int code = mNextOrderCode;
		HashMap params = mNextOrderParams;
		mNextOrderCode = NOT_PAID;
		mNextOrderParams = null;
		listener.onBillingFinish(code, params);
	}

	/** For tests only: the code and params that the next order answers with. */
	public void setNextOrderResult(int code, HashMap params) {
		mNextOrderCode = code;
		mNextOrderParams = params;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_NO_APP_INFO:
			return "no app id or key set";
		case NOT_PAID:
			return "not paid";
		default:
			return "code " + code;
		}
	}
}
