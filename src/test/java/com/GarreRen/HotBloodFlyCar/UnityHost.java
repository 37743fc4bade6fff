/*
 * Creates the activity once and feeds it the lines of the calls file in order, printing a "> "
 * echo before each line. After start-up and after every line, report drains the main looper and
 * prints only the Unity and MobileAgent log lines, toasts, dialogs and started intents that are
 * new since the last report. The three counters are those cursors, shared between run and report.
 */
package com.GarreRen.HotBloodFlyCar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.chinaMobile.MobileAgent;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays Unity's and the phone's part for mainActivity under Robolectric. Reads the calls
 * file named by -Dcalls, a call a line ("Method|arg|arg"), or "@" lines for what the phone or its
 * user does (@back, @ok TEXT, @cancel, @pause, @resume, @destroy, @sim IMSI, @nosim), and after each
 * line prints what came of it. Its name keeps it out of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	/**
	 * These count the log lines, toasts and dialogs already printed. report moves each one up to
	 * the current total.
	 */
	private int mLogs = 0, mToasts = 0, mDialogs = 0;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// As the phone's installer would: grant the permissions that the manifest asks for.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		System.out.println("> start");
		ActivityController<mainActivity> controller = Robolectric.buildActivity(mainActivity.class).setup();
		mainActivity activity = controller.get();
		report(app);
		// The whole file is read at once. Without -Dcalls, Paths.get receives null and throws
		// before any line runs.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// Blank lines are skipped without an echo or a report.
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			// The line is split into at most two words so @ok text keeps its spaces: "@ok Top Gun"
			// gives "@ok" and "Top Gun".
			String[] words = line.split(" ", 2);
			switch (words[0]) {
			case "@back":
				// Down and up are both sent, as a real press would do. Only the down is expected
				// to reach Unity.
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "@ok":
				// This acts on the most recently shown alert dialog. A bare "@ok" empties the
				// field before pressing OK.
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				((EditText) shadowOf(dialog).getView()).setText(words.length > 1 ? words[1] : "");
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				break;
			case "@cancel":
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			case "@pause":
				controller.pause();
				break;
			case "@resume":
				controller.resume();
				break;
			case "@destroy":
				// destroy is called directly, with no pause or stop before it.
				controller.destroy();
				break;
			case "@sim":
				// The state is set back to ready as well, so @sim undoes an earlier @nosim. It
				// needs a second word, or words[1] throws.
				shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
				shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(words[1]);
				break;
			case "@nosim":
				shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
				break;
			default:
				// Any other line is a call. The limit -1 keeps trailing empty fields, so
				// "ShowEditDialog|Name|" passes an empty second string.
				call(activity, line.split("\\|", -1));
			}
			report(app);
		}
	}

	/** Calls mainActivity's public method by name, as Unity's scripts do, converting the arguments. */
	private static void call(mainActivity activity, String[] parts) throws Exception {
		// getMethods includes inherited public methods in no set order, and the first one matching
		// by name and argument count wins. Of two overloads with the same count, either may be
		// taken.
		for (Method method : mainActivity.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(parts[0]) && types.length == parts.length - 1) {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String text = parts[i + 1];
					// int and boolean arguments are parsed after trimming, and any other type gets
					// the raw text. "x" for an int throws NumberFormatException, while
					// Boolean.valueOf gives false for anything but "true", in any case.
					args[i] = types[i] == int.class ? (Object) Integer.valueOf(text.trim())
							: types[i] == boolean.class ? (Object) Boolean.valueOf(text.trim()) : text;
				}
				// An exception inside the method comes out of invoke wrapped in
				// InvocationTargetException and ends run.
				method.invoke(activity, args);
				return;
			}
		}
		throw new IllegalArgumentException("mainActivity has no method " + parts[0] + " with " + (parts.length - 1) + " arguments");
	}

	/** Runs the main looper, delayed tasks included, then prints what is new. */
	private void report(Application app) {
		// runToEndOfTasks also runs delayed tasks, so an order's three-second result prints in the
		// same report as its Order line.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(mLogs, ShadowLog.getLogs().size())) {
			if (item.tag.equals(UnityPlayer.TAG) || item.tag.equals(MobileAgent.TAG)) {
				System.out.println("  " + item.tag + ": " + item.msg);
			}
		}
		mLogs = ShadowLog.getLogs().size();
		// Each new toast prints the text and gravity of the latest toast. If one line shows two
		// toasts, both lines print the second one.
		for (; mToasts < shadowOf(app).getShownToasts().size(); mToasts++) {
			int gravity = ShadowToast.getLatestToast().getGravity();
			System.out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\" at the "
					+ (gravity == Gravity.TOP ? "top" : gravity == Gravity.BOTTOM ? "bottom" : "centre"));
		}
		for (; mDialogs < ShadowDialog.getShownDialogs().size(); mDialogs++) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(mDialogs);
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				// The view is cast to EditText, so this assumes every alert dialog shown is the
				// edit dialog.
				System.out.println("  dialog: title \"" + shadowOf(alert).getTitle() + "\", text \""
						+ ((EditText) shadowOf(alert).getView()).getText() + "\", buttons \""
						+ alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\" \""
						+ alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "\"");
			}
		}
		// This drains every intent started since the last report, not just one.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			System.out.println("  activity started: " + intent.getAction() + " " + intent.getDataString());
		}
	}
}
