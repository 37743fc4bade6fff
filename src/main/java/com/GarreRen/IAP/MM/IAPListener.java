/*
 * Turns ICGamePurchase bill results into IPurchase calls. OnBillFinish reads the pay code from the
 * result map, and the trade id too on success. Any other result code goes to MMPurchase, which may
 * show an error toast, and the values are then passed to the wrapped listener. Init results are
 * dropped.
 */
package com.GarreRen.IAP.MM;

import com.GarreRen.Purchase.ICGamePurchase;

import java.util.HashMap;

public class IAPListener implements ICGamePurchase {

	private IPurchase mListener = null;

	public IAPListener() {}

	public IAPListener(IPurchase listener) {
		mListener = listener;
	}

	public void OnInitFinish(int msgResult) {
	}

	@SuppressWarnings("rawtypes")
	public void OnBillFinish(int resCode, HashMap rsPara) {
		String tradeId = ICGamePurchase.BILL_FAILED_TRADE_ID;
		String paycode = (String) rsPara.get(ICGamePurchase.PAY_CODE);
		if (resCode == ICGamePurchase.BILL_SUCCESS) {
			tradeId = (String) rsPara.get(ICGamePurchase.TRADE_ID);
		} 
		else {
			MMPurchase.Instance().ProcessBillingError(resCode, (String) rsPara.get(ICGamePurchase.BILL_MSG));
		}
		
		// Built with the no-argument constructor, the listener is null, so only the error toast
		// happens.
		if (mListener != null) {
			mListener.onBillingFinish(resCode, paycode, tradeId);
		}
		
	}
}
