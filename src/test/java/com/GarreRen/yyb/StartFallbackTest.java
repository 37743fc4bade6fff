/*
 * Removes the activity's meta-data and hides the channel resource for one start only. It then
 * checks the fallbacks: MobileAgent gets a null app id and the MobileMarket channel, the bridge
 * stops after three init attempts, and an order still fails three seconds later with a toast at
 * the bottom.
 */
package com.GarreRen.yyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Gravity;

import com.GarreRen.HotBloodFlyCar.mainActivity;
import com.GarreRen.Purchase.ICGamePurchase;
import com.chinaMobile.MobileAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * A start without the manifest's MM app info and without the channel file. It runs in a JVM of its
 * own (surefire's reuseForks=false), as the bridge keeps its state for the JVM's life.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFallbackTest {

	@Test
	public void withoutAppInfoInitRetriesThreeTimesAndOrdersFailAtOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo noMetaData = new ActivityInfo();
		noMetaData.name = mainActivity.class.getName();
		noMetaData.packageName = app.getPackageName();
		// The ActivityInfo with no metaData replaces the manifest's entry for mainActivity, so the
		// start finds no app info.
		shadowOf(app.getPackageManager()).addOrUpdateActivity(noMetaData);
		// The resource is found through the class loader and renamed aside only while setup runs.
		File channelFile = new File(getClass().getClassLoader().getResource("mmiap.xml").toURI());
		File hidden = new File(channelFile.getPath() + ".hidden");
		assertTrue(channelFile.renameTo(hidden));
		mainActivity activity;
		try {
			activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		} finally {
			// The file is restored even if setup throws, because MainActivityTest's channel
			// expectation depends on it. The result of the rename is not checked.
			hidden.renameTo(channelFile);
		}

		assertEquals("init(null, MobileMarket)", ShadowLog.getLogsForTag(MobileAgent.TAG).get(0).msg);
		assertEquals(3, YYBBridge.getInstance().tryInitSDKCount);
		assertFalse(YYBBridge.getInstance().isSdkInited);

		activity.Order(0);
		// The three seconds match the delay of order results in MainActivityTest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		List<ShadowLog.LogItem> toUnity = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		assertEquals("UiCommunicator.OnBillingFinish(30000000000001@" + ICGamePurchase.BILL_FAILED_TRADE_ID + ")",
				toUnity.get(toUnity.size() - 1).msg);
		assertEquals("网络模块初始化中，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
	}
}
