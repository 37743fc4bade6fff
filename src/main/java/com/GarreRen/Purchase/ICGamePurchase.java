/*
 * Contract between a purchase back end and its listener, with shared codes. Init results start at
 * 10001. Bill results start at 20001: SUCCESS, then FAILED 20002, CANCEL 20003 and ERROR 20004.
 * Keys for the HashMap passed to OnBillFinish start at 30001.
 */
package com.GarreRen.Purchase;

import java.util.HashMap;

public interface ICGamePurchase {
	//初始化
	public static final int INIT_FINISH 				= 10001;
	public static final int INIT_FAILED 				= INIT_FINISH + 1;
	public static final int INIT_NO_RETURN 				= INIT_FAILED + 1;
	
	//支付
	public static final int BILL_SUCCESS 				= 20001;
	public static final int BILL_FAILED 				= BILL_SUCCESS + 1;
	public static final int BILL_CANCEL 				= BILL_FAILED + 1;
	public static final int BILL_ERROR 					= BILL_CANCEL + 1;
	
	//数据传递
	public static final int PAY_CODE					= 30001;
	public static final int TRADE_ID					= 30002;
	public static final int BILL_MSG					= 30003;
	public static final int ORDER_UNIT					= 30004;
	
	
	public static final String EMPTY_MSG				= "";
	public static final String BILL_FAILED_MSG			= "支付失败，请检查sim卡功能是否有效";
	/**
	 * IAPListener reports this trade id for any bill whose code is not BILL_SUCCESS.
	 */
	public static final String BILL_FAILED_TRADE_ID		= "00000000000000000000";
	public static final String BILL_ERROR_MSG			= "支付失败，请稍后重试";
	public static final String SIM_FAILED_MSG			= "SIM卡数据异常，请检查SIM卡状况！";
	
	
	public void OnInitFinish(int msgResult);
	/**
	 * IAPListener casts the PAY_CODE, TRADE_ID and BILL_MSG entries of rsPara to String.
	 */
	public void OnBillFinish(int msgResult, HashMap rsPara);
}
