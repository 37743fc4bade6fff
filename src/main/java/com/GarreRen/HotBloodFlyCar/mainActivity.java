/*
 * Connects the Unity game to Android dialogs, SIM data and purchasing. Public methods such as
 * ShowToast, ShowEditDialog and Order pass requests to the CGameAlertDialog and MMPurchase
 * singletons. Results come back through the dialog and purchase callbacks and are sent to Unity
 * with UnitySendMessage. onCreate registers this activity with both singletons before calling
 * MMPurchase.Init, because Init does nothing without a context. Resume, pause and destroy are
 * forwarded to MMPurchase, and resume and pause are also reported to Unity.
 */
package com.GarreRen.HotBloodFlyCar;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.GarreRen.IAP.MM.IPurchase;
import com.GarreRen.IAP.MM.MMPurchase;
import com.GarreRen.Purchase.SimCardInfo;
import com.EvdeNia.CGameAlertDialog;
import com.EvdeNia.EditDialogParam;
import com.EvdeNia.ICGameAlertDialogCallBack;
import com.EvdeNia.SysCaller;
import com.EvdeNia.ToastParam;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class mainActivity extends UnityPlayerActivity implements ICGameAlertDialogCallBack, IPurchase {
	
	//用于通信的对象名
	private final String COMMUNICATE = "UiCommunicator";
	
	public void ShowToast(String message, int duration, int showPos) {
		ToastParam tp = new ToastParam();
		tp.mMessage = message;
		tp.mDuration = duration;
		tp.mShowPos = showPos;
		// SHOW_TOAST takes a ToastParam, the same type MMPurchase uses for its error toasts.
		CGameAlertDialog.Instance().CallDialog(CGameAlertDialog.SHOW_TOAST, tp);
	}

	public void OpenWebSite(String url) {
		SysCaller.OpenWebSite(url);
	}

	public void RemindSMS(boolean bRemindSms) {
	}

	public void InitSDK() {
	}

	public void SetAppInfo(String appKey, String key, String spCode) {
	}

	public void SetCallbackInfo(String callbacUrl, String cpId, String gameId) {
	}
	
	public void ShowEditDialog(String title, String defaultText) {
		EditDialogParam edp = new EditDialogParam();
		edp.mTitle = title;
		edp.mDefaultText = defaultText;
		// SHOW_EDIT is paired with an EditDialogParam rather than a ToastParam.
		CGameAlertDialog.Instance().CallDialog(CGameAlertDialog.SHOW_EDIT, edp);
	}

	/**
	 * Order does not buy at once: MMPurchase queues the order and runs it about 3000 ms later, and
	 * the result comes back later through onBillingFinish.
	 */
	public void Order(int index) {
		MMPurchase.Instance().order(index);
	}
	
	/**
	 * Unity's SetIMSICode gets an empty string when IsSIM is false, which covers both a SIM state
	 * other than READY and SimCardInfo having no TelephonyManager.
	 */
	public void GetSimCardSubscriberId() {
		if (SimCardInfo.Instance().IsSIM() == false) {
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SetIMSICode", "");
		}
		else {
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SetIMSICode", SimCardInfo.Instance().GetSubscriberId());
		}
	}
	
	public void WarningInitException() {
		MMPurchase.Instance().WarningInitException();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This registration must come before Init, because Init returns early while MMPurchase has
		// no context, and Init is also what hands this activity on as the billing listener.
		CGameAlertDialog.Instance().RegisterContext(this);
		CGameAlertDialog.Instance().RegisterCallBack(this);
		MMPurchase.Instance().RegisterContext(this);
		
		try{
			// A missing metaData bundle or key throws and is caught here, so SetAppInfo is skipped
			// but Init and InitSDK still run. The channel id read from "mKey" is passed on, but
			// MMPurchase.SetAppInfo does not use it.
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			String mmAppId = info.metaData.get("appKey").toString();
			String mmAppKey = info.metaData.get("sKey").toString();
			String mmChanelId = info.metaData.get("mKey").toString();
			MMPurchase.Instance().SetAppInfo(mmAppId, mmAppKey, mmChanelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Init wraps this activity, as IPurchase, in an IAPListener. InitSDK comes after it, and
		// any exception from the bridge is caught and printed inside MMPurchase.
		MMPurchase.Instance().Init(this);
		MMPurchase.Instance().InitSDK();
	}
	
	@Override
	protected void onDestroy() {
		// The purchase bridge is released before the activity's own teardown runs, and the
		// singletons let go of this activity; the next onCreate registers the new one.
		MMPurchase.Instance().onDestroy();
		MMPurchase.Instance().UnRegisterContext();
		CGameAlertDialog.Instance().UnRegisterCallBack();
		CGameAlertDialog.Instance().UnRegisterContext();
		
		super.onDestroy();
	}

	/**
	 * dialogType is ignored, so the cancel and OK buttons of every dialog map to the same two
	 * Unity messages.
	 */
	public void OnCancelClick(int dialogType) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidCancelBack", "");
	}

	public void OnOKClick(int dialogType) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidOKBack", "");
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MMPurchase.Instance().onResume();
        UnityPlayer.UnitySendMessage(COMMUNICATE, "OnProcessResume", "");
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        MMPurchase.Instance().onPause();
        UnityPlayer.UnitySendMessage(COMMUNICATE, "OnProcessPause", "");
    }
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Only the back key's ACTION_DOWN is consumed and left to Unity; returning true keeps the
		// default back handling from running. The matching key-up and all other keys still go to
		// super.
		if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			UnityPlayer.UnitySendMessage(COMMUNICATE, "OnSystemKeyPress", "BACK");
			
			//能在这里处理那就直接处理掉，否则进来
			return true;
		}
		else 
		{
			return super.dispatchKeyEvent(event);
		}
    }

	public void OnInitFinish(int resultCode) {
	}
	
	/**
	 * Unity receives "paycode@tradeid" without resultCode. For a failed bill the trade id is
	 * BILL_FAILED_TRADE_ID, which is how the receiver can tell the result.
	 */
	public void onBillingFinish(int resultCode, String paycode, String tradeid) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "OnBillingFinish", paycode + "@" + tradeid);
	}

	public void OnEditChange(String message) {
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidEditBack", message);
	}
	
}
