package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.brisato.controller.BrisatoControllerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Installs the Brisato stand-in as the host would and starts the Unity activity on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ControllerTestBase {
	Application app = RuntimeEnvironment.getApplication();
	BrisatoControllerService brisato;
	ActivityController<UnityControllerActivity> controller;
	UnityControllerActivity activity;

	@Before
	public void installBrisato() {
		// each test starts on a new shared service, as a new process would
		Controller.sService = null;
		PackageInfo info = new PackageInfo();
		info.packageName = BrisatoControllerService.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);
		brisato = Robolectric.setupService(BrisatoControllerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(BrisatoControllerService.PACKAGE, "BrisatoControllerService"), brisato.onBind(null));
	}

	/** Destroys the activity and waits for the cursor's and the injection's workers to end */
	@After
	public void destroy() throws InterruptedException {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("window-cursor") || thread.getName().equals("insturment-thread")) {
				thread.join(5000);
			}
		}
	}

	void start() {
		controller = Robolectric.buildActivity(UnityControllerActivity.class).setup();
		activity = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work on the worker threads, moving the clock on by 10 ms a step */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(condition.call());
	}

	/** The messages that Unity's "Main Camera" got for the method, in order */
	static List<String> unity(String method) {
		idle();
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			if (item.msg.startsWith("Main Camera: " + method + " ")) {
				messages.add(item.msg.substring(method.length() + 14));
			}
		}
		return messages;
	}

	/** Unity got exactly these messages for the method, each starting as given */
	static void assertUnity(String method, String... starts) {
		List<String> messages = unity(method);
		assertEquals(messages.toString(), starts.length, messages.size());
		for (int i = 0; i < starts.length; i++) {
			assertTrue(messages.get(i), messages.get(i).startsWith(starts[i]));
		}
	}
}
