/*
 * Connects the game's purchase layer to the mm purchase SDK and the MobileAgent agent. Setup reads
 * a channel ID from the mmiap.xml class-path resource and starts MobileAgent. OnInit configures
 * and initializes the shared Purchase object, and onInitFinish either sets isSdkInited or retries.
 * Process_Order sends an order only once isSdkInited is true and stores it in mLastOrderUnit,
 * which onBillingFinish uses to report the outcome through NotifyBillFinish.
 */
package com.GarreRen.yyb;

import android.annotation.SuppressLint;
import android.content.Context;

import com.GarreRen.Purchase.CGameOrderUnit;
import com.GarreRen.Purchase.CGamePurchase;
import com.GarreRen.Purchase.ICGamePurchase;
import com.GarreRen.Purchase.SimCardInfo;
import com.chinaMobile.MobileAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YYBBridge extends CGamePurchase implements OnPurchaseListener {
	/**
	 * Used only as arguments to GetAppInfo, whose results go to MobileAgent and the SDK.
	 */
	public static int APP_ID = 1000;
	public static int APP_KEY = 1001;

	private static YYBBridge bridge = null;
	private static Purchase purchase = null;
	protected boolean isSdkInited = false;
	protected int tryInitSDKCount = 0;
	private String channelID;
	private static final String CHANNEL_FILE = "mmiap.xml";

	public static YYBBridge getInstance() {
		if (bridge == null) {
			bridge = new YYBBridge();
			purchase = Purchase.getInstance();
		}

		return bridge;
	}

	@Override
	public void Setup(Context ct, ICGamePurchase igp) {
		super.Setup(ct, igp);

		try {
			// An exception from LoadChannelID falls back to MobileMarket, for example when
			// mmiap.xml is absent and its null content is parsed. Parse errors instead return null
			// and do not fall back.
			channelID = LoadChannelID(ct);
		} catch (Exception e) {
			channelID = "MobileMarket";
		}

		MobileAgent.init(ct, GetAppInfo(APP_ID), channelID);
	}

	@Override
	protected void OnInit() {
		System.out.println("YYBBridge start init." + GetAppInfo(APP_ID) + "_" + GetAppInfo(APP_KEY));
		purchase.setAppInfo(GetAppInfo(APP_ID), GetAppInfo(APP_KEY));
		purchase.setTimeout(10000, 10000);
		try {
			purchase.init(mContext, bridge);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("YYBBridge end init.");
	}

	@Override
	protected void Process_Order(CGameOrderUnit order) {
		super.Process_Order(order);
		System.out.println("YYBBridge Process_Order()." + order.GetOrderNum());
		// Until onInitFinish reports success, no order is sent and the game gets an immediate
		// BILL_ERROR that carries the failure trade ID.
		if (isSdkInited) {
			// Only the latest order is kept, and onBillingFinish reports against it.
			mLastOrderUnit = order;
			try {
				purchase.order(mContext, order.GetOrderNum(), 1, SimCardInfo.Instance().GetDeviceId(), false, this);
			} catch (Exception e) {
				System.out.println("YYBBridge Process_Order() Exception");
				e.printStackTrace();
			}

		} else {
			@SuppressLint("UseSparseArrays")
			HashMap<Integer, Object> rsPara = new HashMap<Integer, Object>();
			rsPara.put(ICGamePurchase.PAY_CODE, order.GetOrderNum());// 计费点
			rsPara.put(ICGamePurchase.TRADE_ID, ICGamePurchase.BILL_FAILED_TRADE_ID);// TradeID
			rsPara.put(ICGamePurchase.BILL_MSG, "网络模块初始化中，请稍后再试");// 交易描述
			rsPara.put(ICGamePurchase.ORDER_UNIT, order);// 订单类
			NotifyBillFinish(ICGamePurchase.BILL_ERROR, rsPara);
		}
	}

	public void onAfterApply() {
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
	}

	public void onBeforeDownload() {
	}

	@Override
	public void onInitFinish(int code) {
		System.out.println("YYBBridge OnPurchaseListener onInitFinish code=" + code);
		// Only code 100 marks the SDK ready. Any other code retries, giving at most three extra
		// init calls, after which isSdkInited stays false and every order fails at once.
		if (code == 100) {
			isSdkInited = true;
		} else {
			if (tryInitSDKCount < 3) {
				tryInitSDKCount++;
				System.out.println("YYBBridge Try InitSDK tryInitSDKCount=" + tryInitSDKCount);
				try {
					purchase.init(mContext, bridge);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onBillingFinish(int code, HashMap params) {
		System.out.println("YYBBridge onBillingFinish code=" + code + " mLastOrderUnit=" + mLastOrderUnit);

		System.out.println("YYBBridge onBillingFinish OrderNum=" + mLastOrderUnit.GetOrderNum());
		// Only codes 102 and 104 count as paid. Every other code reports BILL_ERROR with the
		// failure trade ID.
		if (code != 102 && code != 104) {
			System.out.println("YYBBridge 付费失败:" + Purchase.getReason(code));

			HashMap<Integer, Object> rsPara = new HashMap<Integer, Object>();
			rsPara.put(ICGamePurchase.PAY_CODE, mLastOrderUnit.GetOrderNum());
			rsPara.put(ICGamePurchase.TRADE_ID, ICGamePurchase.BILL_FAILED_TRADE_ID);
			rsPara.put(ICGamePurchase.ORDER_UNIT, mLastOrderUnit);
			rsPara.put(ICGamePurchase.BILL_MSG, "支付失败，请稍后重试");
			NotifyBillFinish(ICGamePurchase.BILL_ERROR, rsPara);
			return;
		}

		// A paid code with null params sends no notification, and result is built only for the
		// log.
		if (params != null) {
			String result = "";
			String orderID = (String) params.get("OrderId");

			if (orderID != null && orderID.trim().length() != 0) {
				result += ",OrderID :" + orderID;
			}

			String paycode = (String) params.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}

			String tradeID = (String) params.get("TradeID");
			if (tradeID != null && tradeID.trim().length() != 0) {
				result += ",tradeID:" + tradeID;
			}

			String ordertype = (String) params.get("OrderType");
			if (ordertype != null && ordertype.trim().length() != 0) {
				result += ",ORDERTYPE:" + ordertype;
			}

			HashMap<Integer, Object> rsPara = new HashMap<Integer, Object>();
			rsPara.put(ICGamePurchase.PAY_CODE, paycode);
			// This trade ID comes from CreateTradeId, not from the TradeID in params.
			rsPara.put(ICGamePurchase.TRADE_ID, CreateTradeId());
			rsPara.put(ICGamePurchase.ORDER_UNIT, mLastOrderUnit);
			NotifyBillFinish(ICGamePurchase.BILL_SUCCESS, rsPara);
			System.out.println("YYBBridge 付费成功 :" + result);

		}
	}

	@Override
	public void onQueryFinish(int code, HashMap params) {
	}

	@Override
	public void onUnsubscribeFinish(int code) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobileAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobileAgent.onResume(mContext);
	}

	/**
	 * Reads a resource through the class loader of the context's class and returns null when the
	 * resource is missing or a read fails. readLine drops line breaks, so lines are joined with
	 * nothing between them.
	 */
	private String getResFileContent(String filename, Context parent) {
		InputStream in = parent.getClass().getClassLoader().getResourceAsStream(filename);
		if (in == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		try {
			while (reader.ready()) {
				stringBuilder.append(reader.readLine());
			}

			reader.close();

		} catch (IOException e) {
			return null;
		}

		return stringBuilder.toString();
	}

	private String LoadChannelID(Context ctx) {
		// A cached ID skips parsing, so the file is parsed again only while channelID is null.
		if (channelID != null) {
			return channelID;
		}

		final String channleStr = getResFileContent(CHANNEL_FILE, ctx);

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new ByteArrayInputStream(channleStr.getBytes()), "utf-8");
			int eventType = xmlPullParser.getEventType();

			// Each channel start tag overwrites channelID, so the last one wins. A file without a
			// channel tag returns null.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = xmlPullParser.getName();
					if ("channel".equals(tag)) {
						channelID = xmlPullParser.nextText();

					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			channelID = null;
			return null;
		} catch (IOException e) {
			channelID = null;
			return null;
		}

		return channelID;
	}

}
