/*
 * Wraps one pay code string. The constructor sets it and nothing afterwards changes it.
 */
package com.GarreRen.Purchase;

/**
 * One item that can be ordered, by its MM pay code.
 */
public class CGameOrderUnit {
	private String mOrderNum = null;

	public CGameOrderUnit(String orderNum) {
		mOrderNum = orderNum;
	}

	public String GetOrderNum() {
		return mOrderNum;
	}
}
