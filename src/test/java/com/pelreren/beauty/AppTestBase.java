package com.pelreren.beauty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.account.RegisterActivity;

import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Base of the app's Robolectric tests: the stand-in server runs once per JVM and the server setting
 * points at it before the app's first request; answers arrive on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	@Before
	public void startServer() {
		StubServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds, at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// another answer's toast may have come after it
				String t = ShadowToast.getTextOfLatestToast();
				return t != null && t.contains(text) || ShadowToast.showedToast(text);
			}
		});
	}

	/** Logs the seeded buyer in through LoginActivity, as a user would. */
	public static void login() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.phone_et, PHONE);
		type(activity, R.id.pwd_et, PASSWORD);
		click(activity.getWindow().getDecorView(), R.id.login_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BeautyApplication.getSysConfig().getSessionId().length() > 0;
			}
		});
	}

	/** Registers a buyer of its own and logs in, so what it adds leaves the seeded buyer's lists as they were. */
	public static void loginNewBuyer() {
		String phone = String.format("136%08d", System.nanoTime() % 100000000L);
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phone_text, phone);
		type(register, R.id.pwd_et, PASSWORD);
		click(register.getWindow().getDecorView(), R.id.get_verify_code_btn);
		waitForToast("验证码已发送");
		type(register, R.id.verify_code_et, StubServer.smsCode(phone));
		click(register.getWindow().getDecorView(), R.id.ib_header_right_img_btn);
		waitForToast("注册成功");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone_et, phone);
		type(login, R.id.pwd_et, PASSWORD);
		click(login.getWindow().getDecorView(), R.id.login_btn);
		waitFor(() -> phone.equals(BeautyApplication.getSysConfig().getPhoneNum()));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
