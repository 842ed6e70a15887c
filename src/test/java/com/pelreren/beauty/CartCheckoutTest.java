/*
 * Drives the cart, checkout, buy-now, payment and address-book screens through Robolectric as a
 * user would, and checks what each screen shows and which activity it starts next. Helpers build
 * products from JSON with Gson, start activities from explicit intents, follow the intent an
 * activity started last, and find cart groups and list rows by the text they show. Every wait goes
 * through waitFor, which idles the paused main looper so server answers reach the views, so
 * assertions read views only after those waits. Tests log in through login(), loginNewBuyer() or
 * the cart's own login form before they touch a user's data.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.DiliveryManReponse;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.ui.ShopCarFragment;
import com.pelreren.beauty.ui.home.SelectAddrActivity;
import com.pelreren.beauty.ui.order.ConfirmOrderActivity;
import com.pelreren.beauty.ui.order.DiliverymanListActivity;
import com.pelreren.beauty.ui.order.OrderToPayActivity;
import com.pelreren.beauty.ui.order.TimeAndAddressActivity;
import com.pelreren.beauty.ui.order.product.ProductAllOrderFragment;
import com.pelreren.beauty.ui.order.product.ProductOrderListActivity;
import com.pelreren.beauty.ui.product.ProductBuyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Cart tab, checkout from the cart, buy now, payment, address book. */
public class CartCheckoutTest extends AppTestBase {
	/**
	 * The one address LocatedGeocoder gives for any position; the address-book test waits for it
	 * in the gpsresult view and then expects it to be stored as the chosen address.
	 */
	static final String LOCATED = "广州市天河区天河路385号";

	/** The device's geocoder: every position is LOCATED. */
	@Implements(Geocoder.class)
	public static class LocatedGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("广州市");
			a.setAddressLine(0, LOCATED);
			return Arrays.asList(a);
		}
	}

	/**
	 * Gson parses this lenient JSON (unquoted keys, single quotes). The price is concatenated as a
	 * string, so 28 becomes '28' and 19.9 becomes '19.9', which is the text the cart rows later
	 * show and money() parses.
	 */
	private static ProductListResponse product(String id, String sellerId, Number price) {
		return new Gson().fromJson("{id:'" + id + "',seller_id:'" + sellerId + "',info:'p" + id + "',price:'" + price
				+ "',photoList:[]}", ProductListResponse.class);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views are laid out and
	 * its first requests are sent before it is returned.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent it) {
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** The activity from started, which must be of this type. */
	private static Intent next(Activity from, Class<?> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next start; if nothing was started the next line fails the test on the null.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return it;
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		return start(type, next(from, type));
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * The reset clears earlier toasts; without it showedToast would already hold the success text
	 * from a previous addToCart, and the wait would pass before this add is answered.
	 */
	private static void addToCart(ProductListResponse p) {
		ProductBuyActivity buy = start(ProductBuyActivity.class, intent(ProductBuyActivity.class).putExtra("product", p));
		ShadowToast.reset();
		click(root(buy), R.id.add_shopcar_layout);
		waitForToast("添加购物车成功");
	}

	/** The Cart tab, once the cart has a group for the shop named. */
	private static ShopCarFragment openCart(String shop) {
		// come_from 2 is the value the cart's inline login hands MainActivity, and it opens with
		// the cart fragment in tab_content.
		MainActivity main = start(MainActivity.class, intent(MainActivity.class).putExtra("come_from", 2));
		ShopCarFragment cart = (ShopCarFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		// The cart loads its groups asynchronously, so the wait runs until the named shop's group
		// is there; with a null shop (logged out, nothing to load) it returns at once.
		waitFor(() -> shop == null || group(cart, shop) != null);
		return cart;
	}

	/** The cart's group of the shop named, or null. */
	private static View group(ShopCarFragment cart, String shop) {
		// Groups are the children of shopCarListLayout and are matched by their pro_name_text; the
		// first match is returned.
		LinearLayout groups = (LinearLayout) cart.getView().findViewById(R.id.shopCarListLayout);
		for (int i = 0; i < groups.getChildCount(); i++) {
			if (shop.equals(text(groups.getChildAt(i), R.id.pro_name_text))) {
				return groups.getChildAt(i);
			}
		}
		return null;
	}

	/** A cart row's unit price times its count. */
	private static BigDecimal money(View row) {
		// BigDecimal built from the shown strings keeps fractions exact, e.g. "19.9" × "2" gives
		// 39.8 with no binary rounding.
		return new BigDecimal(text(row, R.id.pro_price_text)).multiply(new BigDecimal(text(row, R.id.pro_num_text)));
	}

	/** The money of all the group's rows. */
	private static BigDecimal sum(View group) {
		// Adds only the rows the ListView has laid out as children, which holds all of them while
		// the group's list is short enough to fit.
		ListView lines = find(group, ListView.class);
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < lines.getChildCount(); i++) {
			total = total.add(money(lines.getChildAt(i)));
		}
		return total;
	}

	/** An amount as the cart's total shows it. */
	private static String yuan(BigDecimal amount) {
		// stripTrailingZeros drops a scale such as 39.80 → 39.8, and toPlainString keeps 100 from
		// printing as 1E+2, so 28 + 48 gives "￥76" and zero gives "￥0".
		return "￥" + amount.stripTrailingZeros().toPlainString();
	}

	/** The first view of this type under root. */
	private static <T extends View> T find(View root, Class<T> type) {
		// Depth-first, root first, so in a cart group the first CheckBox found in the tree is the
		// one returned.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T t = find(((ViewGroup) root).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The list's row showing this text, once it is there. */
	private static View row(ListView list, int textId, String value) {
		// A one-element array because the lambda cannot assign a captured local; the scan does not
		// stop, so if several rows show the value the last one wins.
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(textId);
				if (t != null && value.equals(t.getText().toString())) {
					found[0] = list.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Sets the open DateTimePickerDialog to now + days and confirms; returns the time as shown. */
	private static String pickTime(int days) {
		// Takes the latest dialog, so it must be called right after the click that opened the
		// date-and-time picker.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// A negative count moves into the past, which the screens reject with the "您输入的时间有误"
		// toast.
		c.add(Calendar.DAY_OF_MONTH, days);
		View v = dialog.getWindow().getDecorView();
		find(v, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		find(v, TimePicker.class).setHour(c.get(Calendar.HOUR_OF_DAY));
		find(v, TimePicker.class).setMinute(c.get(Calendar.MINUTE));
		confirm(dialog);
		// The expected text is made by the activity's own formatter, so the assertion does not
		// depend on its date format.
		return TimeAndAddressActivity.getStringDate(c.getTimeInMillis());
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posts, so the screen's fields are updated
		// before the caller reads them.
		ShadowLooper.idleMainLooper();
	}

	/** Picks the first saved address in SelectAddrActivity; returns it. */
	private static String pickAddress(SelectAddrActivity select) {
		ListView list = (ListView) select.findViewById(R.id.my_addr_list);
		// The address list holds a header and a footer, so more than two children means at least
		// one saved address is shown; position 1 is the first of them.
		waitFor(() -> list.getChildCount() > 2);
		String address = text(list.getChildAt(1), R.id.addr_value_text);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Picking an address finishes the picker at once, which is why the caller can read the
		// result on the screen that opened it.
		assertTrue(select.isFinishing());
		return address;
	}

	@Test
	public void cartInlineLoginThenGroupedLinesSelectionAndTotal() {
		// Passing null skips the wait for a shop group, since a logged-out cart loads none.
		ShopCarFragment cart = openCart(null);
		View v = cart.getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.out_login_layout).getVisibility());
		type(cart.getActivity(), R.id.phone_et, PHONE);
		// A wrong password first, to see the refusal toast before the right one is typed.
		type(cart.getActivity(), R.id.pwd_et, "654321");
		click(v, R.id.login_btn);
		waitForToast("用户名或密码错误");
		type(cart.getActivity(), R.id.pwd_et, PASSWORD);
		click(v, R.id.login_btn);
		waitFor(() -> BeautyApplication.getSysConfig().getSessionId().length() > 0);
		// After the inline login the cart restarts MainActivity on the cart tab (come_from 2).
		assertEquals(2, next(cart.getActivity(), MainActivity.class).getIntExtra("come_from", 0));

		// Two products from seller 1 and one from seller 2, so the cart must show them in two shop
		// groups.
		addToCart(product("101", "1", 28));
		addToCart(product("103", "1", 48));
		addToCart(product("102", "2", 38));
		cart = openCart("悦容美妆馆");
		v = cart.getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.in_login_layout).getVisibility());
		View shop = group(cart, "丽人美甲店");
		ListView lines = find(shop, ListView.class);
		// The server lives for the whole JVM, so the groups may also hold lines added by earlier
		// tests; the title's count is therefore taken from the rows shown, not from the three
		// added here.
		int count = lines.getChildCount() + find(group(cart, "悦容美妆馆"), ListView.class).getChildCount();
		assertTrue(lines.getChildCount() >= 2);
		assertEquals("购物车（" + count + "）", text(v, R.id.shopcar_title_text));

		// one row, then its shop, then all, then none
		View row = lines.getChildAt(0);
		// No idle is needed after this click: the total is expected to change at once.
		row.findViewById(R.id.shopcar_product_select_btn).performClick();
		assertEquals(yuan(money(row)), text(v, R.id.total_value_text));
		// The group's first CheckBox ticks the whole shop; the total becomes the sum of all its
		// rows.
		find(shop, CheckBox.class).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(yuan(sum(shop)), text(v, R.id.total_value_text));
		click(v, R.id.all_select_btn);
		// With all selected, the all-select button's text changes to "取消"; a second click clears
		// every tick and the total to "￥0".
		assertEquals("取消", text(v, R.id.to_recharge_text));
		assertEquals(yuan(sum(shop).add(sum(group(cart, "悦容美妆馆")))), text(v, R.id.total_value_text));
		click(v, R.id.all_select_btn);
		assertEquals("￥0", text(v, R.id.total_value_text));
	}

	/** A login from the Cart tab gives the Mine tab the user's name and photo. */
	@Test
	public void cartLoginGivesMineTabNameAndPhoto() {
		ShopCarFragment cart = openCart(null);
		type(cart.getActivity(), R.id.phone_et, PHONE);
		type(cart.getActivity(), R.id.pwd_et, PASSWORD);
		click(cart.getView(), R.id.login_btn);
		waitFor(() -> BeautyApplication.getSysConfig().getSessionId().length() > 0);
		// come_from 4 opens MainActivity on the Mine tab, which must show the name of the user who
		// logged in from the cart.
		MainActivity main = start(MainActivity.class, intent(MainActivity.class).putExtra("come_from", 4));
		assertEquals("小雅", text(root(main), R.id.mine_name));
		ImageView head = (ImageView) main.findViewById(R.id.head_photo_img);
		// The head photo starts as R.drawable.photo; the wait ends once the user's photo has
		// replaced it.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.photo);
	}

	/** A unit price with a fraction counts in full; a shop ticked while the cart reloads on resume, then the reload clears it. */
	@Test
	public void cartTotalKeepsFractionsAndATickWhileReloading() {
		login();
		// A price with a fraction, 19.9, checks that the total keeps the .9 rather than rounding
		// it away.
		addToCart(product("113", "1", 19.9));
		ShopCarFragment cart = openCart("丽人美甲店");
		View shop = group(cart, "丽人美甲店");
		View row = row(find(shop, ListView.class), R.id.pro_price_text, "19.9");
		row.findViewById(R.id.shopcar_product_select_btn).performClick();
		assertEquals(yuan(money(row)), text(cart.getView(), R.id.total_value_text));

		// onResume starts a reload of the cart; the shop is ticked before that answer lands, and
		// the wait ends when the group view has been replaced by the rebuilt list.
		cart.onResume();
		find(shop, CheckBox.class).performClick();
		waitFor(() -> group(cart, "丽人美甲店") != shop);
		// After the rebuild nothing is selected: the total is empty and checkout refuses with
		// "请选择商品".
		assertEquals("", text(cart.getView(), R.id.total_value_text));
		click(cart.getView(), R.id.shopcar_topay_btn);
		assertTrue(ShadowToast.showedToast("请选择商品"));
	}

	/** A deliveryman row the list hands back for another position shows and picks that position's deliveryman. */
	@Test
	public void reusedDeliverymanRowFollowsItsPosition() {
		login();
		DiliverymanListActivity men = start(DiliverymanListActivity.class,
				intent(DiliverymanListActivity.class).putExtra("product", product("109", "1", 108)));
		ListView list = (ListView) men.findViewById(R.id.menu_scroll_layout);
		// Waits until the deliverymen have loaded; 刘师傅 is only a row known to be in the list.
		row(list, R.id.product_info_text, "刘师傅");
		// Unwrapping the HeaderViewListAdapter gives positions without the header, so 0 and 1 are
		// the first two deliverymen.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View reused = rows.getView(0, null, list);
		// Handing row 0's view back as convertView for position 1 checks that both the shown name
		// and the click target follow the new position.
		rows.getView(1, reused, list);
		DiliveryManReponse second = (DiliveryManReponse) rows.getItem(1);
		assertEquals(second.getName(), text(reused, R.id.product_info_text));
		reused.findViewById(R.id.shopcar_product_select_btn).performClick();
		// The select button starts TimeAndAddressActivity with the picked deliveryman's id as the
		// express extra.
		assertEquals(second.getId(), next(men, TimeAndAddressActivity.class).getStringExtra("express"));
	}

	@Test
	public void checkoutFromCartThroughConfirmOrder() {
		login();
		addToCart(product("105", "1", 68));
		addToCart(product("107", "1", 88));
		addToCart(product("104", "2", 58));
		ShopCarFragment cart = openCart("丽人美甲店");
		// With no line ticked, checkout refuses with "请选择商品" and starts nothing.
		click(cart.getView(), R.id.shopcar_topay_btn);
		assertTrue(ShadowToast.showedToast("请选择商品"));

		View shop = group(cart, "丽人美甲店");
		// The line count is read before ticking the shop, since it is what the confirm screen must
		// list and pass as num.
		int lines = find(shop, ListView.class).getChildCount();
		find(shop, CheckBox.class).performClick();
		ShadowLooper.idleMainLooper();
		click(cart.getView(), R.id.shopcar_topay_btn);
		Intent it = next(cart.getActivity(), ConfirmOrderActivity.class);
		assertEquals(lines + "", it.getStringExtra("num"));
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, it);
		assertEquals(lines, ((ListView) confirm.findViewById(R.id.confirm_order_list)).getAdapter().getCount());
		// The confirm screen's price must equal the ticked shop's row sum, shown in the same ￥
		// form as the cart total.
		assertEquals(yuan(sum(shop)), text(root(confirm), R.id.order_price_text));

		click(root(confirm), R.id.order_send_way_layout);
		Intent toList = next(confirm, DiliverymanListActivity.class);
		// Opened from the confirm screen, the deliveryman list gets order = 1; picking a row fills
		// the confirm screen's sender_text.
		assertEquals(1, toList.getIntExtra("order", 0));
		DiliverymanListActivity men = start(DiliverymanListActivity.class, toList);
		ListView list = (ListView) men.findViewById(R.id.menu_scroll_layout);
		row(list, R.id.product_info_text, "刘师傅").findViewById(R.id.shopcar_product_select_btn).performClick();
		// Subtracting the header and footer leaves at least two deliverymen listed.
		assertTrue(list.getAdapter().getCount() - 2 >= 2);
		assertEquals("刘师傅", text(root(confirm), R.id.sender_text));

		click(root(confirm), R.id.service_time_layout);
		// Tomorrow, so the time passes the screen's check that it is not in the past.
		String time = pickTime(1);
		assertEquals(time, text(root(confirm), R.id.service_time_text));
		click(root(confirm), R.id.service_addr_layout);
		String address = pickAddress(open(confirm, SelectAddrActivity.class));
		assertEquals(address, text(root(confirm), R.id.service_addr_text));

		ShadowToast.reset();
		click(root(confirm), R.id.confirm_topay_btn);
		// The payment is not set to paid here, so it ends with the "支付失败" toast.
		waitForToast("支付失败");
		// Waiting for the other shop's group means the cart has reloaded; the checked-out shop's
		// group is gone even though payment failed.
		cart = openCart("悦容美妆馆");
		assertNull(group(cart, "丽人美甲店"));
	}

	@Test
	public void buyNowThroughDeliverymanTimeAndAddress() {
		login();
		ProductBuyActivity buy = start(ProductBuyActivity.class,
				intent(ProductBuyActivity.class).putExtra("product", product("109", "1", 108)));
		// Buy now goes straight to the deliveryman list, skipping the cart.
		click(root(buy), R.id.buy_layout);
		DiliverymanListActivity men = open(buy, DiliverymanListActivity.class);
		ListView list = (ListView) men.findViewById(R.id.menu_scroll_layout);
		row(list, R.id.product_info_text, "张师傅").findViewById(R.id.shopcar_product_select_btn).performClick();
		assertTrue(list.getAdapter().getCount() - 2 >= 2);

		TimeAndAddressActivity time = open(men, TimeAndAddressActivity.class);
		assertEquals("选择送货时间和地址", text(root(time), R.id.tv_header_title));
		click(root(time), R.id.service_time_layout);
		// Yesterday is rejected; the time stays unset, so the following confirm refuses with
		// "请选择送货时间".
		pickTime(-1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您输入的时间有误"));
		click(root(time), R.id.confirm_btn);
		assertTrue(ShadowToast.showedToast("请选择送货时间"));
		click(root(time), R.id.service_time_layout);
		String when = pickTime(2);
		assertEquals(when, text(root(time), R.id.service_time_text));
		click(root(time), R.id.service_addr_layout);
		String address = pickAddress(open(time, SelectAddrActivity.class));
		assertEquals(address, text(root(time), R.id.service_addr_text));

		click(root(time), R.id.confirm_btn);
		OrderToPayActivity pay = open(time, OrderToPayActivity.class);
		assertEquals("确认订单", text(root(pay), R.id.tv_header_title));
		// The pay screen shows the product's price string as given, "108", with no ￥ sign.
		assertEquals("108", text(root(pay), R.id.order_price_text));
		assertEquals(when, text(root(pay), R.id.apply_time_text));
		assertEquals(address, text(root(pay), R.id.apply_addr_value));
		ShadowToast.reset();
		click(root(pay), R.id.confirm_pay_btn);
		waitForToast("支付失败");
	}

	@Test
	public void paidOrderShowsAsPaidInTheOrderList() {
		login();
		// Picking an address stores it as the config address (the address-book test checks this);
		// the pay screen here is started with no address extra.
		pickAddress(Robolectric.buildActivity(SelectAddrActivity.class).setup().get());
		OrderToPayActivity pay = start(OrderToPayActivity.class, intent(OrderToPayActivity.class)
				.putExtra("product", product("111", "1", 128)).putExtra("express", "401").putExtra("time", "2030-01-01 10:00"));
		// PayTask.setPaid is static, so it is reset in finally to leave later tests in the same
		// JVM with a failing payment even if this wait fails.
		PayTask.setPaid(true);
		try {
			ShadowToast.reset();
			click(root(pay), R.id.confirm_pay_btn);
			waitForToast("支付成功");
		} finally {
			PayTask.setPaid(false);
		}

		ProductOrderListActivity orders = Robolectric.buildActivity(ProductOrderListActivity.class).setup().get();
		ListView list = null;
		// The order list sits in a child fragment of the activity's fragments, so both levels are
		// searched; the last ProductAllOrderFragment found is used.
		for (Fragment index : orders.getSupportFragmentManager().getFragments()) {
			for (Fragment f : index.getChildFragmentManager().getFragments()) {
				if (f instanceof ProductAllOrderFragment) {
					list = (ListView) f.getView().findViewById(R.id.menu_scroll_layout);
				}
			}
		}
		// newest first: the order just paid, then the older ones
		assertEquals(1, list.indexOfChild(row(list, R.id.finish_btn, "支付完成")));
		// The list also holds older orders: at least two besides its header and footer.
		assertTrue(list.getAdapter().getCount() - 2 >= 2);
	}

	@Test
	@Config(shadows = LocatedGeocoder.class)
	public void addressBookAddsDeletesPicksAndLocates() {
		login();
		// GPS is enabled with a last known fix so the screen's locating step gets a position; the
		// coordinates do not matter because LocatedGeocoder ignores them.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.32);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		SelectAddrActivity select = Robolectric.buildActivity(SelectAddrActivity.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.my_addr_list);
		// Both the saved list and the located address must be shown before the count is taken.
		waitFor(() -> list.getChildCount() > 2 && LOCATED.equals(text(root(select), R.id.gpsresult)));
		int count = list.getAdapter().getCount();

		// add: 保存 shows while the box has focus, and saves after the confirm
		select.findViewById(R.id.search_content).requestFocus();
		assertEquals(View.VISIBLE, select.findViewById(R.id.ib_header_right).getVisibility());
		assertEquals("保存", text(root(select), R.id.ib_header_right));
		type(select, R.id.search_content, "广州市越秀区北京路1号");
		click(root(select), R.id.ib_header_right);
		// The save asks for confirmation; the address is only added once the positive button is
		// clicked.
		confirm((AlertDialog) ShadowDialog.getLatestDialog());
		row(list, R.id.addr_value_text, "广州市越秀区北京路1号");
		assertEquals(count + 1, list.getAdapter().getCount());
		// the located address is picked like a saved one
		click(root(select), R.id.gpsresult);
		assertEquals(LOCATED, BeautyApplication.getSysConfig().getAddress());
		assertTrue(select.isFinishing());

		// back on the screen: delete the new one (long press, confirm), then pick a saved one
		SelectAddrActivity again = Robolectric.buildActivity(SelectAddrActivity.class).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.my_addr_list);
		View added = row(rows, R.id.addr_value_text, "广州市越秀区北京路1号");
		// The long-click listener is called directly; indexOfChild gives the position because the
		// list has not scrolled, so child index and position agree.
		rows.getOnItemLongClickListener().onItemLongClick(rows, added, rows.indexOfChild(added), 0);
		ShadowToast.reset();
		confirm((AlertDialog) ShadowDialog.getLatestDialog());
		waitForToast("删除成功");
		// After the delete the list is back to the count it had before the add.
		assertEquals(count, rows.getAdapter().getCount());
		assertEquals(pickAddress(again), BeautyApplication.getSysConfig().getAddress());
	}

	/** An address just added deletes on the same screen. */
	@Test
	public void justAddedAddressDeletes() {
		login();
		SelectAddrActivity select = Robolectric.buildActivity(SelectAddrActivity.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.my_addr_list);
		waitFor(() -> list.getChildCount() > 2);
		// nanoTime modulo 1000 gives a house number unlikely to match an address added earlier in
		// the same JVM.
		String address = "广州市海珠区江南大道" + System.nanoTime() % 1000 + "号";
		select.findViewById(R.id.search_content).requestFocus();
		type(select, R.id.search_content, address);
		click(root(select), R.id.ib_header_right);
		confirm((AlertDialog) ShadowDialog.getLatestDialog());
		View added = row(list, R.id.addr_value_text, address);
		// The count is taken after the add so the delete must take exactly one row away.
		int count = list.getAdapter().getCount();
		list.getOnItemLongClickListener().onItemLongClick(list, added, list.indexOfChild(added), 0);
		ShadowToast.reset();
		confirm((AlertDialog) ShadowDialog.getLatestDialog());
		waitForToast("删除成功");
		assertEquals(count - 1, list.getAdapter().getCount());
	}

	/** The list read again on return (here after a delete) pages on from its first page, with no row twice. */
	@Test
	public void addressListReadAgainOnReturnRepeatsNone() {
		// A new buyer starts with an empty address book, so exactly the ten addresses added here
		// are listed.
		loginNewBuyer();
		SysConfig c = BeautyApplication.getSysConfig();
		// An array so the anonymous listener can count successes; a failed add is not counted, and
		// the wait below then times out.
		int[] added = {0};
		for (int i = 0; i < 10; i++) {
			RequestApiImp.getInstance().funAddCommonAddressList(c.getPhoneNum(), c.getSessionId(), c.getBuyerId(),
					"广州市荔湾区" + i + "号", null, new RequestListener() {
						public void requestSuccess(JSONObject json) {
							added[0]++;
						}

						public void requestError(VolleyError e) {
						}
					});
		}
		waitFor(() -> added[0] == 10);
		ActivityController<SelectAddrActivity> screen = Robolectric.buildActivity(SelectAddrActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.my_addr_list);
		// Ten addresses plus the list's header and footer fill exactly one first page.
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		View first = row(list, R.id.addr_value_text, "广州市荔湾区0号");
		list.getOnItemLongClickListener().onItemLongClick(list, first, list.indexOfChild(first), 0);
		confirm((AlertDialog) ShadowDialog.getLatestDialog());
		waitForToast("删除成功");
		// Pausing and resuming reads the list again from its first page; nine addresses must show,
		// none of them twice.
		screen.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 9 + 2);
		ShadowToast.reset();
		// Load more is called directly; the 600 ms idle runs its delayed work, and with the page
		// already short the toast says there is no more and the count stays put.
		screen.get().onLoadMore();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(ShadowToast.showedToast("暂无更多数据！"));
		assertEquals(9 + 2, list.getAdapter().getCount());
	}
}
