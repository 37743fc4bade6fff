/*
 * Base purchase back end that keeps the context and ICGamePurchase listener given by Setup.
 * InitSDK requires both and then calls OnInit. Order looks up a CGameOrderUnit by index in
 * OrderItemMap and hands it to Process_Order. Subclasses report results through NotiftInitFinish
 * and NotifyBillFinish, which only print a message when the listener is null, for example after
 * onDestroy. App info is stored in the shared AppInfo instance, so every back end sees the same
 * values.
 */
package com.GarreRen.Purchase;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Base for purchase back ends. OnInit, Process_Order, onResume and onPause are empty here for
 * subclasses to fill in; onDestroy lets go of what Setup gave.
 */
public class CGamePurchase {
	private static final String TAG = "CGamePurchase";
	
	protected Context 				mContext 		= null;
	protected ICGamePurchase 		mListener 		= null;
	protected CGameOrderUnit    	mLastOrderUnit	= null;
	
	public void Setup(Context context, ICGamePurchase listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void SetAppInfo(int key, String val) {
		AppInfo.Instance().SetAppInfo(key, val);
	}
	
	public String GetAppInfo(int key) {
		return AppInfo.Instance().GetAppInfo(key);
	}
	
	protected void NotiftInitFinish(int result) {
		if (mListener != null) {
			mListener.OnInitFinish(result);
		}
		else {
			System.out.print("CGamePurchase-Init Finish Missing Listener");
		}
	}
	
	protected void NotifyBillFinish(int msgResult, HashMap rsPara) {
		if (mListener != null) {
			mListener.OnBillFinish(msgResult,rsPara);
		}
		else {
			System.out.print("CGamePurchase-Bill Finish Missing Listener");
		}
	}
	
	public void InitSDK() throws Exception {
		// This throws before Setup has run and again after onDestroy, since onDestroy clears both
		// fields.
		if (mContext == null || mListener == null) {
			throw new Exception("Missing Context or Listener");
		}
		
		OnInit();
	}
	
	protected void OnInit() {
		
	}
	
	
	public void Order(int itemindex) {
		CGameOrderUnit unit = OrderItemMap.GetOrderUnit(itemindex);
		
		Process_Order(unit);
	}
	
	protected void Process_Order(CGameOrderUnit unit) {
		
	}
	
	public void Love_Jack_Mind(int arg) {
		
	}
	
	/**
	 * The id is an MD5 hash of the local time stamp down to milliseconds, so two calls in the same
	 * millisecond give the same id.
	 */
	protected String CreateTradeId() {
		return MD5.md5(GetCurrentTime());
	}
	
	protected String GetCurrentTime() {
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS");      
		return sDateFormat.format(new Date());
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public void onDestroy() {
		mContext = null;
		mListener = null;
	}
}
