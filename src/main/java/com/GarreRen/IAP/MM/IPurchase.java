/*
 * One callback per finished order, giving its result code, pay code and trade id.
 */
package com.GarreRen.IAP.MM;

/**
 * Hears the end of each order from IAPListener.
 */
public interface IPurchase {
	public void onBillingFinish(int resultCode, String paycode, String tradeid);
}
