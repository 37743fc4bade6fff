/*
 * Single instance wrapping the TelephonyManager taken from the context given to StartUp. Each
 * StartUp call replaces it, and StartUp(null) leaves it null. IsSIM and the Get methods fall back
 * to false or "" without one. IsMobile, IsUnicom and IsTel read the SIM operator once and cache it
 * in mOperator. StartUp never resets mOperator, so later checks compare the first value read.
 */
package com.GarreRen.Purchase;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Single instance. The getters return "" until StartUp has obtained a TelephonyManager, and again
 * after StartUp(null).
 */
public class SimCardInfo {
	private static SimCardInfo 	mInstance 	= null;
	private TelephonyManager 	mTelephony 	= null;
	private Context 			mContext 	= null;
	private String 				mOperator 	= null;
	
	public static SimCardInfo Instance() {
		if (mInstance == null) {
			mInstance = new SimCardInfo();
		}
		
		return mInstance;
	}
	
	private SimCardInfo() {

	}
	
	public void StartUp(Context context) {
		mContext = context;
		// Cleared first so that a null context, or a failing getSystemService, leaves no
		// TelephonyManager from an earlier call.
		mTelephony = null;
		
		if (mContext != null) {
			try{
				mTelephony = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean IsStartUp() {
		// This is true only after one of the operator checks has cached a non-null operator;
		// StartUp alone does not make it true.
		return mOperator != null;
	}
	
	public boolean IsSIM() {
		if (mTelephony != null) {
			return mTelephony.getSimState() == TelephonyManager.SIM_STATE_READY;
		}
		return false;
	}
	
	public String GetDeviceId() {
		if (mTelephony == null) {
			return "";
		}		
		return mTelephony.getDeviceId();
	}
	
	public String GetSimSerialNumber() {
		if (mTelephony == null) {
			return "";
		}		
		return mTelephony.getSimSerialNumber();
	}
	
	public String GetSubscriberId() {
		if (mTelephony == null) {
			return "";
		}
		
		return mTelephony.getSubscriberId();
	}
	
	public boolean IsMobile() {
		if (mOperator == null) {
			mOperator = mTelephony.getSimOperator();
		}
		// A null operator gives false; otherwise the cached value is compared with fixed operator
		// code strings.
		return (mOperator != null) ? (mOperator.equals("46000") || mOperator.equals("46002") || mOperator.equals("46007")) : false;
	}
	
	public boolean IsUnicom() {
		if (mOperator == null) {
			mOperator = mTelephony.getSimOperator();
		}
		return (mOperator != null) ? mOperator.equals("46001") : false;
	}
	
	public boolean IsTel() {
		if (mOperator == null) {
			mOperator = mTelephony.getSimOperator();
		}
		return (mOperator != null) ? mOperator.equals("46003") : false;
	}
}
