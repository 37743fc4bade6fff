/*
 * Drives mainActivity under Robolectric and checks what it tells Unity and MobileAgent by reading
 * their stubs' log lines back through ShadowLog. It also inspects toasts, dialogs and started
 * intents through the shadows. Delayed results are reached by advancing the paused main looper's
 * clock with runFor. Each test starts from a freshly set-up activity, so the start-up messages are
 * always the first log lines.
 */
package com.GarreRen.HotBloodFlyCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.GarreRen.IAP.MM.IAPListener;
import com.GarreRen.Purchase.ICGamePurchase;
import com.GarreRen.Purchase.SimCardInfo;
import com.chinaMobile.MobileAgent;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This suffix follows the pay code in every failed or cancelled order report. It is built from
	 * the constant so the expected strings match whatever that constant holds.
	 */
	private static final String FAILED = "@" + ICGamePurchase.BILL_FAILED_TRADE_ID;
	private ActivityController<mainActivity> mController;
	private mainActivity mActivity;

	@Before
	public void start() {
		// The permission is granted before setup because the activity is created inside setup(),
		// so any check it makes at start must already pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// setup() runs create, start, postCreate, resume and visible, so each test begins with a
		// resumed activity whose start-up logs are already recorded.
		mController = Robolectric.buildActivity(mainActivity.class).setup();
		mActivity = mController.get();
	}

	/** What Unity (tag UnityPlayer) or MobileAgent was told, in order. */
	private static List<String> told(String tag) {
		// ShadowLog keeps every Log call made in the current test, so this list only grows. Tests
		// compare its size to tell whether a call sent anything.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String lastToUnity() {
		List<String> messages = told(UnityPlayer.TAG);
		// This throws if nothing has been logged under the tag, but every test already has the
		// start-up OnProcessResume message.
		return messages.get(messages.size() - 1);
	}

	private static void runFor(int millis) {
		// idleFor moves the main looper's clock forward and runs each task due by then. runFor(0)
		// runs only what is already due, such as a posted toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * MobileAgent gets init and then onResume at start. Unity gets exactly one message.
	 */
	@Test
	public void startGivesManifestAppInfoAndChannelFileToTheBridge() {
		// MMPurchase.SetAppInfo stores the manifest's sKey as the app id.
		assertEquals(Arrays.asList("init(MM_APP_KEY, 0000000000)", "onResume"), told(MobileAgent.TAG));
		assertEquals(Arrays.asList("UiCommunicator.OnProcessResume()"), told(UnityPlayer.TAG));
	}

	@Test
	public void toastsTakeTheirPositionOnOneReusedToast() {
		// Position code 1 is expected to give Gravity.TOP, 3 gives BOTTOM, and any other value,
		// such as the 2 below, gives CENTER.
		mActivity.ShowToast("top", Toast.LENGTH_LONG, 1);
		runFor(0);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("top", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.TOP, toast.getGravity());
		mActivity.ShowToast("bottom", Toast.LENGTH_SHORT, 3);
		runFor(0);
		// assertSame shows the second call reuses the first Toast object and changes its text and
		// gravity instead of making a new toast.
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("bottom", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.BOTTOM, toast.getGravity());
		mActivity.ShowToast("centre", Toast.LENGTH_SHORT, 2);
		runFor(0);
		assertEquals(Gravity.CENTER, toast.getGravity());
		// Three shows are counted even though there is one Toast object, because each show is
		// recorded separately.
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
	}

	@Test
	public void editDialogSendsUpToFiveCharactersOnOkAndCancelOnCancel() {
		mActivity.ShowEditDialog("Name", "defaults");
		runFor(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals("Name", shadowOf(dialog).getTitle());
		// The preset "defaults" already shows cut to its first five characters.
		assertEquals("defau", field.getText().toString());
		field.setText("Maverick");
		// "Maverick" is typed, but only "Maver" reaches Unity, so text beyond five characters
		// never gets sent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runFor(0);
		assertEquals("UiCommunicator.AndroidEditBack(Maver)", lastToUnity());
		assertFalse(dialog.isShowing());

		mActivity.ShowEditDialog("Name", "Ace");
		runFor(0);
		// Cancel sends AndroidCancelBack with an empty message instead of the field's text.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		runFor(0);
		assertEquals("UiCommunicator.AndroidCancelBack()", lastToUnity());
	}

	@Test
	public void openWebSiteViewsTheAddress() {
		mActivity.OpenWebSite("https://example.com/news");
		// The activity reaches SysCaller, whose ACTION_VIEW intent carries the address parsed into
		// a Uri. getDataString gives it back unchanged.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void paidOrdersReportAnMd5TradeIdThreeSecondsLater() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Paycode", "30000000000002");
		// The params come from the Paycode key. The stub resets the result after one order, so
		// every order needs its own setNextOrderResult.
		Purchase.getInstance().setNextOrderResult(102, params);
		mActivity.Order(1);
		runFor(2999);
		// At 2999 ms only the start-up message exists, so the result is held back for exactly 3000
		// ms.
		assertEquals(1, told(UnityPlayer.TAG).size());
		runFor(1);
		assertTrue(lastToUnity(), lastToUnity().matches("UiCommunicator\\.OnBillingFinish\\(30000000000002@[0-9a-f]{32}\\)"));

		// Code 104 counts as paid as well as 102. The third message is this order's, after the
		// start-up message and the first order's.
		Purchase.getInstance().setNextOrderResult(104, params);
		mActivity.Order(1);
		runFor(3000);
		assertEquals(3, told(UnityPlayer.TAG).size());
		assertTrue(lastToUnity().matches("UiCommunicator\\.OnBillingFinish\\(30000000000002@[0-9a-f]{32}\\)"));

		// Paid, but with no params: nothing is sent.
		Purchase.getInstance().setNextOrderResult(104, null);
		// With code 104 but null params, no message is sent and no toast is shown, so the count
		// stays at 3.
		mActivity.Order(1);
		runFor(3000);
		assertEquals(3, told(UnityPlayer.TAG).size());
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
	}

	@Test
	public void failedOrderShowsItsMessageAtTheBottomAndCancelShowsNone() {
		// Without setNextOrderResult the stub answers NOT_PAID. After 3000 ms the failed report
		// and the BILL_ERROR_MSG toast at the bottom follow.
		mActivity.Order(0);
		runFor(3000);
		assertEquals("UiCommunicator.OnBillingFinish(30000000000001" + FAILED + ")", lastToUnity());
		assertEquals(ICGamePurchase.BILL_ERROR_MSG, ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());

		// This map is keyed by the Integer constants, unlike the stub's String-keyed params,
		// because it goes straight to IAPListener.
		HashMap<Integer, Object> cancelled = new HashMap<Integer, Object>();
		cancelled.put(ICGamePurchase.PAY_CODE, "30000000000003");
		cancelled.put(ICGamePurchase.BILL_MSG, "cancelled");
		new IAPListener(mActivity).OnBillFinish(ICGamePurchase.BILL_CANCEL, cancelled);
		// Calling the listener directly gets the report out with runFor(0), with no three-second
		// wait.
		runFor(0);
		assertEquals("UiCommunicator.OnBillingFinish(30000000000003" + FAILED + ")", lastToUnity());
		// The count stays at 1, the failed order's toast, so a cancel shows no toast.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
	}

	@Test
	public void orderOfAnItemOutsideTheTableSendsNothing() {
		// Index 5 is past OrderItemMap's five codes, so even after 3000 ms Unity hears nothing and
		// no toast is shown.
		mActivity.Order(5);
		runFor(3000);
		assertEquals(1, told(UnityPlayer.TAG).size());
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
	}

	@Test
	public void subscriberIdIsSentOnlyForAReadySim() {
		TelephonyManager telephony = mActivity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSubscriberId("460001234567890");
		// No SIM state is set first, so the shadow's default state already lets the IMSI through.
		mActivity.GetSimCardSubscriberId();
		assertEquals("UiCommunicator.SetIMSICode(460001234567890)", lastToUnity());
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		mActivity.GetSimCardSubscriberId();
		// An absent SIM sends an empty message, not the old IMSI.
		assertEquals("UiCommunicator.SetIMSICode()", lastToUnity());
	}

	@Test
	public void warningInitExceptionToastsTheSimMessageAtTheBottom() {
		mActivity.WarningInitException();
		runFor(0);
		assertEquals(ICGamePurchase.SIM_FAILED_MSG, ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void backKeyDownIsSentAndConsumedOtherKeysPassOn() {
		// Back key down returns true and is reported as BACK.
		assertTrue(mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("UiCommunicator.OnSystemKeyPress(BACK)", lastToUnity());
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Key up and volume up send nothing: the 2 messages are the start-up one plus BACK.
		// isFinishing stays false, so back does not close the activity.
		assertEquals(2, told(UnityPlayer.TAG).size());
		assertFalse(mActivity.isFinishing());
	}

	@Test
	public void pauseAndResumeReachTheBridgeAndUnity() {
		mController.pause();
		// MobileAgent's log runs init, onResume, onPause, onResume, so indexes 2 and 3 are this
		// pause and resume.
		assertEquals("onPause", told(MobileAgent.TAG).get(2));
		assertEquals("UiCommunicator.OnProcessPause()", lastToUnity());
		mController.resume();
		assertEquals("onResume", told(MobileAgent.TAG).get(3));
		assertEquals("UiCommunicator.OnProcessResume()", lastToUnity());
		mActivity.ShowToast("before", Toast.LENGTH_LONG, 1);
		runFor(0);
		Toast toast = ShadowToast.getLatestToast();
		mController.pause().stop().destroy();
		assertTrue(mActivity.isDestroyed());

		// The destroyed screen gets no dialog, and the next screen a toast of its own.
		mActivity.ShowEditDialog("Name", "Ace");
		runFor(0);
		// No dialog exists after destroy, so ShowEditDialog on a destroyed activity shows nothing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Robolectric.buildActivity(mainActivity.class).setup().get().ShowToast("after", Toast.LENGTH_SHORT, 1);
		runFor(0);
		// The second activity's toast is a different object, so the reused toast belongs to the
		// activity that made it.
		assertNotSame(toast, ShadowToast.getLatestToast());
	}

	@Test
	public void simCardInfoAnswersAndKeepsTheFirstOperatorItReads() {
		TelephonyManager telephony = mActivity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSimSerialNumber("89860000000000000001");
		shadowOf(telephony).setSubscriberId("460011234567890");
		shadowOf(telephony).setSimOperator("46001");
		// Instance() is shared, so this object reads the activity's TelephonyManager shadow set
		// above.
		SimCardInfo sim = SimCardInfo.Instance();
		assertTrue(sim.IsSIM());
		assertEquals("860000000000001", sim.GetDeviceId());
		assertEquals("89860000000000000001", sim.GetSimSerialNumber());
		assertEquals("460011234567890", sim.GetSubscriberId());
		// IsStartUp turns true only after the operator checks below have run.
		assertFalse(sim.IsStartUp());
		// Operator 46001 is reported as Unicom, not Mobile or Tel.
		assertTrue(sim.IsUnicom());
		assertFalse(sim.IsMobile());
		assertFalse(sim.IsTel());
		assertTrue(sim.IsStartUp());
		// Switching to 46000 leaves IsMobile false, so the operator read first is kept.
		shadowOf(telephony).setSimOperator("46000");
		assertFalse(sim.IsMobile());
	}
}
