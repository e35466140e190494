/*
 * Tests UnityControllerActivity end to end. The base's Brisato service sends keys, sticks, motion
 * and device states, and each test checks the messages that reach Unity's Main Camera. Tests also
 * check the bind and the window flag across the activity's life.
 */
package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.WindowManager;

import com.brisato.controller.BrisatoControllerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UnityControllerActivityTest extends ControllerTestBase {

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void lifecycleBindsOnceEnablesEventsAndKeepsTheScreenOn() {
		start();
		assertUnity("onControllerServiceReady", "true");
		assertTrue(activity.isControllerServiceEnable());
		// onCreate and onResume both register before the connection arrives
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertTrue(keepsScreenOn());
		ControllerService service = Controller.getControllerService();
		assertSame(service, activity.getControllerService());
		assertSame(service.getCursorService(), activity.getCursorSerivce());
		// A single object is both the cursor service and the dpad service.
		assertSame(service.getCursorService(), activity.getDpadService());
		assertSame(service.getContinusKeyService(), activity.getContinuesKeyService());

		controller.pause();
		assertFalse(keepsScreenOn());
		// While paused, keys do not reach Unity.
		brisato.pressKey(1, 96);
		assertUnity("onControllerKeyDown");
		activity.setScreenOnMode(false);
		controller.resume();
		// setScreenOnMode(false) keeps the flag off even after resume.
		assertFalse(keepsScreenOn());
		brisato.pressKey(1, 97);
		// The message is player=key= followed by the action (0, ACTION_DOWN), the key and the
		// player.
		assertUnity("onControllerKeyDown", "1=97=0;97;1;");
	}

	@Test
	public void missingOrUnbindableServiceIsNotEnabled() {
		shadowOf(app).declareActionUnbindable(ControllerServiceImpl.SERVICE_ACTION);
		start();
		// onResume retries the bind that onCreate could not make
		assertUnity("onControllerServiceReady", "false", "false");
		assertFalse(activity.isControllerServiceEnable());
		assertFalse(Controller.getControllerService().isServiceEnable());

		shadowOf(app.getPackageManager()).removePackage(BrisatoControllerService.PACKAGE);
		// With the package gone the check fails, and passing true also shows a toast.
		assertFalse(Controller.getControllerService().checkBrisatoInstall(activity, true));
		assertEquals("Brisato controller service is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void controllerStateAndBluetoothState() {
		start();
		brisato.connect(1);
		brisato.setBluetoothState(BluetoothAdapter.STATE_OFF);
		brisato.pressKey(1, 96);
		brisato.disconnect(1);
		// the player lost its key state, so the same key down is no repeat
		brisato.pressKey(1, 96);
		// The connect message carries the device's fields as sent; 101 is the device id, 100 plus
		// the player. The disconnect message is shorter.
		assertUnity("onControllerStateChanged",
				"1=1=1;1;1;true;101;Brisato Pad;00:11:22:33:44:01;Brisato Pad 1;true;true;", "1=0=1;0;");
		// 10 is BluetoothAdapter.STATE_OFF.
		assertUnity("onBluetoothStateChanged", "10");
		assertUnity("onControllerKeyDown", "1=96=", "1=96=");
	}

	@Test
	public void keysDropARepeatedAction() {
		start();
		brisato.pressKey(2, 96);
		brisato.pressKey(2, 96);
		brisato.releaseKey(2, 96);
		brisato.releaseKey(2, 96);
		// The second press and the second release are dropped, so one down and one up reach Unity.
		// The up's action field is 1, ACTION_UP.
		assertUnity("onControllerKeyDown", "2=96=0;96;2;");
		assertUnity("onControllerKeyUp", "2=96=1;96;2;");
	}

	@Test
	public void sticksReportOnlyTheStickThatChanged() {
		start();
		brisato.moveSticks(1, 128, 128, 128, 128, 128, 128);
		brisato.moveSticks(1, 255, 0, 128, 128, 128, 128);
		// Only the right stick and the hat change here, so onLeftStickChanged gets no third call.
		brisato.moveSticks(1, 255, 0, 1, 128, 128, 200);
		assertUnity("onControllerStickEvent", "1=128;128;128;128;128;128;", "1=255;0;128;128;128;128;",
				"1=255;0;1;128;128;200;");
		// The event time varies, so the rest of the message is matched by pattern.
		assertTrue(unity("onControllerStickEvent").get(2).matches("1=255;0;1;128;128;200;\\d+;2;1;true;"));
		// Raw 128 gives 0.0, 255 gives 1.0, and both 0 and 1 give -1.0.
		assertUnity("onLeftStickChanged", "1=0.000000=0.000000", "1=1.000000=-1.000000");
		assertUnity("onRightStickChanged", "1=0.000000=0.000000", "1=-1.000000=0.000000");
	}

	@Test
	public void motionEvents() {
		start();
		brisato.acc(1, 0.5f, -1f, 9.5f);
		brisato.gyro(2, 1f, 2f, 3f);
		// Each motion message is player= followed by x, y, z and the player.
		assertUnity("onControllerAccEvent", "1=0.5;-1.0;9.5;1;");
		assertUnity("onControllerGyroEvent", "2=1.0;2.0;3.0;2;");
	}

	@Test
	public void combKeyStartsWhenAllAreHeldAndEndsWhenOneIsLetGo() {
		start();
		activity.getCombKeyService().addCombKey("jump", 96, 97);
		brisato.pressKey(1, 96);
		brisato.pressKey(2, 97);
		// Held by two players, the keys do not make the combination; both must be held by one
		// player.
		assertUnity("onCombKeyEventStart");
		brisato.pressKey(1, 97);
		brisato.releaseKey(1, 96);
		brisato.releaseKey(1, 97);
		// The start comes once player 1 holds both keys, and the end comes when 96 is let go.
		assertUnity("onCombKeyEventStart", "jump=1=jump;96;97;");
		assertUnity("onCombKeyEventOver", "jump=1=jump;96;97;");
	}

	@Test
	public void continuesKeyRepeatsKeyDownUntilTheKeyIsUp() {
		start();
		activity.getContinuesKeyService().setContinuesKey(99, true);
		brisato.pressKey(1, 99);
		idle();
		// Holding the key for 350 ms gives three repeats after the first down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		brisato.releaseKey(1, 99);
		idle();
		// After the key is up, 500 ms more brings no further down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertUnity("onControllerKeyDown", "1=99=", "1=99=", "1=99=", "1=99=");
		assertUnity("onControllerKeyUp", "1=99=");
	}

	@Test
	public void stickSimulationGivesHeldDpadKeysAsTheLeftStick() {
		start();
		activity.getStickSimService().setEnable(true);
		brisato.pressKey(1, 22);
		brisato.pressKey(1, 19);
		brisato.releaseKey(1, 22);
		brisato.releaseKey(1, 19);
		idle();
		activity.getStickSimService().setEnable(false);
		brisato.pressKey(1, 21);
		// Right gives x 1.0, and up adds y -1.0. Letting go of right leaves only y, and letting go
		// of up returns to rest. Once disabled, left gives no stick.
		assertUnity("onLeftStickChanged", "1=1.000000=0.000000", "1=1.000000=-1.000000", "1=0.000000=-1.000000",
				"1=0.000000=0.000000");
		// The keys still reach Unity as keys while simulation is on.
		assertUnity("onControllerKeyDown", "1=22=", "1=19=", "1=21=");
	}

	@Test
	public void unregisterClearsStateHidesTheCursorAndStopsTheWorkers() throws Exception {
		brisato.setSupportSysEvent(true);
		start();
		final CursorService cursor = activity.getCursorSerivce();
		activity.startCursorMode(android.R.drawable.arrow_up_float);
		await(cursor::isCursorShow);
		brisato.pressKey(1, 102);
		await(() -> brisato.injectedEvents.size() == 1);
		// Destroying unregisters: the cursor hides and the one connection is unbound.
		destroy();
		await(() -> !cursor.isCursorShow());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		// the shared service starts again clean: the key is up, and touches reach the service
		start();
		activity.startCursorMode(android.R.drawable.arrow_up_float);
		await(cursor::isCursorShow);
		brisato.pressKey(1, 102);
		await(() -> brisato.injectedEvents.size() == 2);
	}
}
