/*
 * Single instance that holds the activity context and wraps YYBBridge. RegisterContext must come
 * before Init, which builds an IAPListener around the caller and passes it with the context to the
 * bridge's Setup. order defers each purchase through mHandler, so the bridge's Order runs later on
 * that handler's thread. Lifecycle calls and orders reach the bridge only after Init has set
 * mPurchase. Bill errors and SIM problems are shown as toasts through CGameAlertDialog.
 */
package com.GarreRen.IAP.MM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.GarreRen.Purchase.ICGamePurchase;
import com.GarreRen.Purchase.SimCardInfo;
import com.GarreRen.yyb.YYBBridge;
import com.EvdeNia.CGameAlertDialog;
import com.EvdeNia.ToastParam;

public class MMPurchase {
	/**
	 * Message codes for mHandler; only ORDER_ITEM is handled, and other codes are ignored.
	 */
	public static final int LOOK_FOR_INIT_STATE = 0x0; 
	public static final int ORDER_ITEM = LOOK_FOR_INIT_STATE + 1;
	public static final int INIT_PURCHASE = ORDER_ITEM + 1;
	/**
	 * Delay in milliseconds: 3000 is 3 seconds between order() and the bridge's Order().
	 */
	public static final int DELAY_SEND_MESSAGE = 3000;
	
	private static MMPurchase mInstance = null;
	
	private Context 		mContext = null;
	private IAPListener 	mListener;
	private YYBBridge 		mPurchase = null;
	
	/**
	 * The Handler is created with the instance, so it is bound to the looper of the thread that
	 * first calls Instance(), which in mainActivity is the thread running onCreate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			case ORDER_ITEM :
			{
				try{
					// If Init never set mPurchase, this throws a NullPointerException that is
					// caught and printed, and the order is not carried out.
					mPurchase.Order((Integer)msg.obj);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}break;
			
			}
		}
	};
	
	public static MMPurchase Instance() {
		if (mInstance == null) {
			mInstance = new MMPurchase();
		}
		return mInstance;
	}
	
	public void SetAppInfo(String mmAppId, String mmAppKey, String mmChanelId) {
		YYBBridge.getInstance().SetAppInfo(YYBBridge.APP_ID, mmAppKey);
		YYBBridge.getInstance().SetAppInfo(YYBBridge.APP_KEY, mmAppId);
	}
	
	public void RegisterContext(Context context) {
		mContext = context;
		
		// SimCardInfo shares this context, so SIM queries work from registration on;
		// UnRegisterContext passes null, which drops its TelephonyManager.
		SimCardInfo.Instance().StartUp(context);
	}
	
	public void UnRegisterContext() {
		mContext = null;
		mListener = null;
		
		SimCardInfo.Instance().StartUp(null);
	}
	
	public void onInitFinish() {

	}
	
	public void InitSDK() {
		try {
			YYBBridge.getInstance().InitSDK();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Init(IPurchase listner) {
		// Without a registered context no listener is built and mPurchase stays null, so later
		// orders and lifecycle forwards do nothing.
		if (mContext == null) {
			return;
		}
		
		mListener = new IAPListener(listner);
		
		try {
			mPurchase = YYBBridge.getInstance();
			mPurchase.Setup(mContext, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void order(int index) {
		Message msg = mHandler.obtainMessage(ORDER_ITEM);
		msg.obj = index;
		
		// For example, order(2) at time t reaches mPurchase.Order(2) at about t + 3000 ms; the
		// index is boxed into msg.obj and unboxed in handleMessage.
		mHandler.sendMessageDelayed(msg, DELAY_SEND_MESSAGE);
	}

	public void ProcessBillingError(int resCode, String msg) {
		ToastParam tp = new ToastParam();
		tp.mShowPos = 3;
		tp.mMessage = msg;
		
		// A user cancel shows no toast; every other non-success code shows the bridge's message.
		if (ICGamePurchase.BILL_CANCEL != resCode) {
			CGameAlertDialog.Instance().CallDialog(CGameAlertDialog.SHOW_TOAST, tp);
		}
	}
	
	public void WarningInitException() {
		ToastParam tp = new ToastParam();
		tp.mMessage =ICGamePurchase.SIM_FAILED_MSG;
		tp.mShowPos = 3;

		CGameAlertDialog.Instance().CallDialog(CGameAlertDialog.SHOW_TOAST, tp);
	}

	public void onResume() {
		if (mPurchase != null) {
			mPurchase.onResume();
		}
	}
	
	public void onPause() {
		if (mPurchase != null) {
			mPurchase.onPause();
		}
	}
	
	public void onDestroy() {
		if (mPurchase != null) {
			mPurchase.onDestroy();
		}
	}
}
