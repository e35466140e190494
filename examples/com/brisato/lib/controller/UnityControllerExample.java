package com.brisato.lib.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.brisato.controller.BrisatoControllerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts UnityControllerActivity as Unity would, on the Brisato stand-in, which plays a
 * controller; then starts cursor mode. It prints each message that Unity gets and the events that
 * the Brisato service is asked to inject. Run: mvn -B -q test -Dtest=UnityControllerExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityControllerExample {

	/** Lets the main looper and the clock run for the given milliseconds */
	private static void run(int millis) throws InterruptedException {
		for (int i = 0; i < millis; i += 10) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	@Test
	public void playAController() throws Exception {
		// the host: the Brisato service is installed and can be bound
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = BrisatoControllerService.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);
		BrisatoControllerService brisato = Robolectric.setupService(BrisatoControllerService.class);
		brisato.setSupportSysEvent(true);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(BrisatoControllerService.PACKAGE, "BrisatoControllerService"), brisato.onBind(null));

		// Unity starts its activity, and the game's script adds a comb
		ActivityController<UnityControllerActivity> unity = Robolectric.buildActivity(UnityControllerActivity.class).setup();
		UnityControllerActivity activity = unity.get();
		activity.getCombKeyService().addCombKey("jump", KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B);
		run(10);

		// the player connects a controller and plays
		brisato.setBluetoothState(BluetoothAdapter.STATE_ON);
		brisato.connect(1);
		brisato.pressKey(1, KeyEvent.KEYCODE_BUTTON_A);
		brisato.pressKey(1, KeyEvent.KEYCODE_BUTTON_B);
		brisato.releaseKey(1, KeyEvent.KEYCODE_BUTTON_A);
		brisato.releaseKey(1, KeyEvent.KEYCODE_BUTTON_B);
		brisato.moveSticks(1, 128, 128, 128, 128, 128, 128);
		brisato.moveSticks(1, 255, 64, 128, 128, 128, 128);
		brisato.acc(1, 0.1f, 9.8f, 0.2f);
		brisato.gyro(1, 0.5f, -0.5f, 0f);
		run(10);

		// cursor mode: the right stick moves the cursor, L1 touches at it
		CursorService cursor = activity.getCursorSerivce();
		activity.startCursorMode(android.R.drawable.arrow_up_float);
		run(100);
		System.out.println("cursor shown at " + cursor.getCurrentX() + "," + cursor.getCurrentY());
		brisato.moveSticks(1, 128, 128, 255, 200, 128, 128);
		run(100);
		brisato.moveSticks(1, 128, 128, 128, 128, 128, 128);
		run(10);
		System.out.println("cursor moved to " + cursor.getCurrentX() + "," + cursor.getCurrentY());
		brisato.pressKey(1, KeyEvent.KEYCODE_BUTTON_L1);
		brisato.moveSticks(1, 128, 128, 128, 129, 128, 128);
		brisato.releaseKey(1, KeyEvent.KEYCODE_BUTTON_L1);
		run(100);

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			System.out.println("Unity got " + item.msg);
		}
		for (Object event : brisato.injectedEvents) {
			System.out.println("Brisato injects " + event);
		}
		unity.pause().stop().destroy();
	}
}
