package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreren.beauty.tools.UIHandle;
import com.pelreren.beauty.ui.MoreFragment;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.account.RegisterActivity;
import com.pelreren.beauty.ui.mine.AboutUsActivity;
import com.pelreren.beauty.ui.mine.FeedBackActivity;
import com.pelreren.beauty.ui.mine.MyAddrActivity;
import com.pelreren.beauty.ui.mine.MyBalanceActivity;
import com.pelreren.beauty.ui.mine.MyCollectionActivity;
import com.pelreren.beauty.ui.mine.ServiceAddrActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Log in, register, the Mine tab, feedback, and the screens that show given content. */
public class AccountMineTest extends AppTestBase {

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Asserts that the activity started c last and returns that intent. */
	private static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginStoresSessionAndReturnsAsComeFromSays() {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class).putExtra("come_from", 4));
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.pwd_et, PASSWORD);
		click(root(login), R.id.login_btn);
		waitFor(login::isFinishing);
		assertEquals(4, started(login, MainActivity.class).getIntExtra("come_from", 0));
		SysConfig config = BeautyApplication.getSysConfig();
		assertEquals(PHONE, config.getPhoneNum());
		assertEquals("小雅", config.getUserName());
		assertTrue(config.getSessionId().length() > 0);

		// come_from 99: only closes
		login = start(LoginActivity.class, intent(LoginActivity.class).putExtra("come_from", 99));
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.pwd_et, PASSWORD);
		click(root(login), R.id.login_btn);
		waitFor(login::isFinishing);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginRefusesEmptyPhoneOrPassword() {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
		type(login, R.id.pwd_et, PASSWORD);
		click(root(login), R.id.login_btn);
		assertTrue(ShadowToast.showedToast("手机号不能为空"));
		type(login, R.id.pwd_et, "");
		type(login, R.id.phone_et, PHONE);
		click(root(login), R.id.login_btn);
		assertTrue(ShadowToast.showedToast("密码不能为空"));
		assertTrue(BeautyApplication.getSysConfig().getSessionId().isEmpty());
	}

	@Test
	public void registerWithSmsCodeThenLogin() {
		LoginRegisteActivity choose = start(LoginRegisteActivity.class, intent(LoginRegisteActivity.class));
		click(root(choose), R.id.login_btn);
		started(choose, LoginActivity.class);
		click(root(choose), R.id.registe_btn);
		Intent reg = started(choose, RegisterActivity.class);
		click(root(choose), R.id.ib_header_left);
		assertTrue(choose.isFinishing());

		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		RegisterActivity register = start(RegisterActivity.class, reg);
		type(register, R.id.phone_text, phone);
		type(register, R.id.pwd_et, "654321");
		click(root(register), R.id.get_verify_code_btn);
		waitForToast("验证码已发送");
		type(register, R.id.verify_code_et, StubServer.smsCode(phone));
		click(root(register), R.id.ib_header_right_img_btn);
		waitForToast("注册成功");

		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
		type(login, R.id.phone_et, phone);
		type(login, R.id.pwd_et, "654321");
		click(root(login), R.id.login_btn);
		waitFor(login::isFinishing);
		assertEquals(phone, BeautyApplication.getSysConfig().getPhoneNum());
	}

	@Test
	public void registerRefusesEmptyFieldsAndWrongCode() {
		RegisterActivity register = start(RegisterActivity.class, intent(RegisterActivity.class));
		click(root(register), R.id.get_verify_code_btn);
		assertTrue(ShadowToast.showedToast("手机号不能为空"));
		String phone = String.format("137%08d", System.nanoTime() % 100000000L);
		type(register, R.id.phone_text, phone);
		click(root(register), R.id.ib_header_right_img_btn);
		assertTrue(ShadowToast.showedToast("密码不能为空"));
		type(register, R.id.pwd_et, "654321");
		click(root(register), R.id.ib_header_right_img_btn);
		assertTrue(ShadowToast.showedToast("验证码不能为空"));

		click(root(register), R.id.get_verify_code_btn);
		waitForToast("验证码已发送");
		String code = StubServer.smsCode(phone);
		type(register, R.id.verify_code_et, code.equals("0000") ? "1111" : "0000");
		click(root(register), R.id.ib_header_right_img_btn);
		waitForToast("验证码错误");
	}

	@Test
	public void mineTabShowsLoginStateAndOpensItsScreens() {
		MainActivity main = start(MainActivity.class, intent(MainActivity.class).putExtra("come_from", 4));
		assertEquals(View.VISIBLE, main.findViewById(R.id.out_login_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.in_login_layout).getVisibility());
		click(root(main), R.id.mine_login_btn);
		started(main, LoginRegisteActivity.class);

		login();
		main = start(MainActivity.class, intent(MainActivity.class).putExtra("come_from", 4));
		assertEquals(View.VISIBLE, main.findViewById(R.id.in_login_layout).getVisibility());
		assertEquals("小雅", text(main, R.id.mine_name));
		assertEquals(PHONE, text(main, R.id.mine_phone));
		final ImageView head = (ImageView) main.findViewById(R.id.head_photo_img);
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.photo);

		int[] rows = {R.id.mine_collection_layout, R.id.mine_receive_addr_layout, R.id.mine_balance_layout,
				R.id.suggestion_layout, R.id.about_licence_layout};
		Class<?>[] screens = {MyCollectionActivity.class, ServiceAddrActivity.class, MyBalanceActivity.class,
				FeedBackActivity.class, AboutUsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(root(main), rows[i]);
			started(main, screens[i]);
		}

		// the first resume's own check ends first; then the row checks again
		final MainActivity shown = main;
		waitFor(() -> !UIHandle.progressDialogIsShow(shown, 1));
		ShadowToast.reset();
		click(root(main), R.id.version_up_layout);
		waitForToast("当前为最新版本");
	}

	/** After a new start over the same preferences the Mine tab still shows name and photo. */
	@Test
	public void mineTabKeepsNameAndPhotoAfterRestart() {
		login();
		RuntimeEnvironment.getApplication().onCreate();
		MainActivity main = start(MainActivity.class, intent(MainActivity.class).putExtra("come_from", 4));
		assertEquals("小雅", text(main, R.id.mine_name));
		final ImageView head = (ImageView) main.findViewById(R.id.head_photo_img);
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.photo);
	}

	@Test
	public void feedbackIsSent() {
		login();
		FeedBackActivity feedback = start(FeedBackActivity.class, intent(FeedBackActivity.class));
		type(feedback, R.id.content_et, "上门很准时");
		click(root(feedback), R.id.ib_header_right);
		waitForToast("感谢您的反馈");
	}

	@Test
	public void feedbackRefusesEmptyText() {
		FeedBackActivity feedback = start(FeedBackActivity.class, intent(FeedBackActivity.class));
		click(root(feedback), R.id.ib_header_right);
		assertTrue(ShadowToast.showedToast("反馈内容不能为空"));
	}

	@Test
	public void aboutBalanceAddressAndMoreShowTheirContent() {
		AboutUsActivity about = start(AboutUsActivity.class, intent(AboutUsActivity.class));
		assertEquals("关于我们", text(about, R.id.tv_header_title));
		WebView web = (WebView) about.findViewById(R.id.about_us_view);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("美美哒"));

		MyBalanceActivity balance = start(MyBalanceActivity.class, intent(MyBalanceActivity.class));
		assertEquals("我的余额", text(balance, R.id.tv_header_title));
		assertEquals(4, ((ListView) balance.findViewById(R.id.charge_form_list)).getAdapter().getCount());

		ServiceAddrActivity service = start(ServiceAddrActivity.class, intent(ServiceAddrActivity.class));
		assertEquals("服务地址", text(service, R.id.tv_header_title));
		click(root(service), R.id.select_often_addr_btn);
		MyAddrActivity addr = start(MyAddrActivity.class, started(service, MyAddrActivity.class));
		assertEquals("我的地址", text(addr, R.id.tv_header_title));
		assertEquals("+添加", ((Button) addr.findViewById(R.id.ib_header_right)).getText().toString());
		assertEquals(4, ((ListView) addr.findViewById(R.id.my_addr_list)).getAdapter().getCount());

		MainActivity main = start(MainActivity.class, intent(MainActivity.class));
		click(root(main), R.id.more_layout);
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment more = main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		assertTrue(more instanceof MoreFragment && more.isVisible());
		assertEquals("更多服务，敬请期待", ((TextView) ((ViewGroup) more.getView()).getChildAt(0)).getText().toString());
	}

	/** The balance card's validity line is drawn below the offer line, not over it. */
	@Test
	public void balanceCardLinesDoNotOverlap() {
		MyBalanceActivity balance = start(MyBalanceActivity.class, intent(MyBalanceActivity.class));
		View card = ((ListView) balance.findViewById(R.id.charge_form_list)).getChildAt(0);
		assertTrue(card.findViewById(R.id.date_validity).getTop() >= card.findViewById(R.id.recharge_favoured).getBottom());
	}
}
