/*
 * Drives the app's update check against the stub server, whose announced version each test
 * controls through StubServer.setAppVersion. Each test waits for the app's answer through the base
 * class's waitFor and waitForToast helpers. The first test waits for the up-to-date toast. The
 * second runs the download directly on a worker thread and expects it to end in failure. The third
 * waits for the upgrade dialog, clicks it and follows the started service into the download.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.service.CheckVersionTask;
import com.pelreren.beauty.service.UpgradeService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.StubServer;

/** The update check on MainActivity's first resume, the upgrade dialog and the download. */
public class UpdateCheckTest extends AppTestBase {

	@After
	public void resetVersion() {
		// Runs after every test, so the "2" set by newerVersionOffersTheDownload does not leak
		// into a later test.
		StubServer.setAppVersion("1");
	}

	@Test
	public void sameVersionSaysCurrent() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// setup() takes the activity through create, start and resume, so the first resume that
		// starts the check has already happened. The expected text is the up-to-date toast.
		waitForToast("当前为最新版本");
	}

	@Test
	public void failedDownloadEndsItsThreadAndSaysSo() throws InterruptedException {
		final CheckVersionTask task = new CheckVersionTask();
		// the stand-in answers a picture, not a package signed like the app
		task.setmUrl(RequestApiImp.HTTP_SERVER_ADDR + "upload/beauty.apk");
		final UpgradeService service = Robolectric.buildService(UpgradeService.class).get();
		// Starts as true, so the assertion fails unless downLoadAPK itself returned false.
		final boolean[] result = {true};
		// The download blocks, so it runs on its own thread. join waits at most 15 s, and the
		// isAlive check then shows the method returned rather than hung.
		Thread worker = new Thread(() -> result[0] = task.downLoadAPK(service));
		worker.start();
		worker.join(15000);
		assertFalse(worker.isAlive());
		assertFalse(result[0]);
		// The failure toast is the app name followed by "更新失败".
		waitForToast(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "更新失败");
	}

	@Test
	public void newerVersionOffersTheDownload() {
		// Announcing "2" instead of the reset "1" makes the check show the upgrade dialog rather
		// than the up-to-date toast.
		StubServer.setAppVersion("2");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog appears only after the check's answer comes back, so the test waits for it
		// instead of looking right after setup.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新版本"));
		// No service may start before the user accepts. The positive button is what starts
		// UpgradeService.
		assertEquals(null, shadowOf(activity).getNextStartedService());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedService();
		assertNotNull(started);
		assertEquals(UpgradeService.class.getName(), started.getComponent().getClassName());
		// The download URL is a static field on CheckVersionTask, and the dialog path must have
		// pointed it at the stub server.
		assertTrue(CheckVersionTask.mUrl.startsWith(RequestApiImp.HTTP_SERVER_ADDR));

		final ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// Robolectric only records startService without running the service, so a new instance is
		// created by hand to begin the download.
		Robolectric.buildService(UpgradeService.class).create();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The progress notification, or the end of the download: the package is not signed
				// like the app, so the host's installer is not reached.
				return notifications.getAllNotifications().size() > 0
						|| ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "更新失败");
			}
		});
	}
}
