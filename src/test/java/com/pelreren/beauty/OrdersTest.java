/*
 * Tests of the service and product order flows. book and buy create orders through the pay
 * screens, and PayTask.setPaid decides whether each payment succeeds. The order screens are then
 * built and their lists inspected. page taps a tab, looks the tab's page up among the child
 * fragments of the order fragment, and waits for its list to fill. rows unwraps the ListView
 * adapter so that positions count orders only, and the @After hook resets the paid flag after
 * every test.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelreren.beauty.model.response.OrderInfoResponse;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.ProductOrderInfoResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.ui.OrderFragment;
import com.pelreren.beauty.ui.mine.ProgramAdviceActivity;
import com.pelreren.beauty.ui.order.AllOrderFragment;
import com.pelreren.beauty.ui.order.ConfirmOrderActivity;
import com.pelreren.beauty.ui.order.OrderToPayActivity;
import com.pelreren.beauty.ui.order.OrderedFrament;
import com.pelreren.beauty.ui.order.OrderingFrament;
import com.pelreren.beauty.ui.order.ProgramToPayActivity;
import com.pelreren.beauty.ui.order.product.IndexProductOrderFragment;
import com.pelreren.beauty.ui.order.product.ProductAllOrderFragment;
import com.pelreren.beauty.ui.order.product.ProductOrderListActivity;
import com.pelreren.beauty.ui.order.product.ProductOrderedFrament;
import com.pelreren.beauty.ui.order.product.ProductOrderingFrament;
import com.pelreren.beauty.ui.product.CommentActivity;
import com.pelreren.beauty.ui.product.comment.AllCommentFragment;
import com.pelreren.beauty.ui.product.comment.LowestCommentFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Service orders, booking a service, rating a craftsman, product orders. */
public class OrdersTest extends AppTestBase {
	/**
	 * Stored as the user's address before each booking, so bookService can check that the pay
	 * screen shows it.
	 */
	private static final String ADDR = "广州市天河区体育西路100号";

	@After
	public void unpaid() {
		// The paid flag is set through a static method, so it is cleared after every test and does
		// not carry into the next one.
		PayTask.setPaid(false);
	}

	/** Books a work on ProgramToPayActivity (as the programme page opens it) and waits for the payment answer. */
	private static ProgramToPayActivity book(String workId, String name, String serverId, boolean paid) {
		// Only the fields the pay screen reads are filled. The price of 88 is what bookService
		// sees as the shown amount.
		WorksListResponse work = new WorksListResponse();
		work.setId(workId);
		work.setName(name);
		work.setReal_price("88");
		work.setServer_id(serverId);
		work.setServer_name("小美");
		BeautyApplication.getSysConfig().setAddress(ADDR);
		// Set before the screen is built, so the payment the confirm button starts answers as paid
		// or failed.
		PayTask.setPaid(paid);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProgramToPayActivity.class)
				.putExtra("program", work).putExtra("time", "2030-01-01 10:00");
		ProgramToPayActivity activity = Robolectric.buildActivity(ProgramToPayActivity.class, it).setup().get();
		// Clearing the toast log first makes waitForToast match this booking's payment toast, not
		// one left from an earlier booking.
		ShadowToast.reset();
		click(activity.getWindow().getDecorView(), R.id.confirm_pay_btn);
		waitForToast(paid ? "支付成功" : "支付失败");
		return activity;
	}

	/** Buys product 101 on OrderToPayActivity (as TimeAndAddressActivity opens it) and waits for the payment answer. */
	private static void buy(boolean paid) {
		// Only id 101 and price 28 are set on the product.
		ProductListResponse product = new Gson().fromJson("{\"id\":\"101\",\"price\":\"28\"}", ProductListResponse.class);
		PayTask.setPaid(paid);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderToPayActivity.class)
				.putExtra("product", product).putExtra("express", "401").putExtra("time", "2030-01-01 10:00");
		Activity activity = Robolectric.buildActivity(OrderToPayActivity.class, it).setup().get();
		ShadowToast.reset();
		click(activity.getWindow().getDecorView(), R.id.confirm_pay_btn);
		waitForToast(paid ? "支付成功" : "支付失败");
	}

	/** Taps a tab of an order screen and returns the list of that tab's page once it has at least min rows. */
	private static ListView page(View root, int tab, Fragment pager, final Class<?> type, final int min) {
		// The tab is clicked first. The tab pages are children of pager, not of the activity, so
		// its child fragment manager is searched.
		click(root, tab);
		for (Fragment f : pager.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				final ListView list = (ListView) f.getView().findViewById(R.id.menu_scroll_layout);
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						// A lower bound: more orders than the test created still end the wait.
						return rows(list).getCount() >= min;
					}
				});
				return list;
			}
		}
		// Reached when no child fragment of that type exists after the tap.
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static Adapter rows(ListView list) {
		// ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added,
		// and the cast relies on that. The wrapped adapter's position 0 is the first order.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row view of the given item, as the list draws it. */
	private static View row(ListView list, int position) {
		// A null convertView inflates a new row on each call.
		return rows(list).getView(position, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The button showing that text (the review button has no id; it calls commit from the layout). */
	private static View button(View root, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Text matching is case-insensitive and by containment, so only a Button among the matches
		// is returned.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button) {
				return v;
			}
		}
		throw new AssertionError(label);
	}

	private static void confirmDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The newest AlertDialog must be the delete prompt. Its positive button confirms the
		// deletion.
		assertEquals("是否删除该订单？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The Orders tab's three lists, delete, re-apply and evaluate. */
	@Test
	public void serviceOrderLists() {
		login();
		// Two unpaid bookings guarantee at least two rows in the in-progress list.
		book("203", "手绘花朵", "301", false);
		book("204", "光疗延长", "303", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		click(root, R.id.order_layout);
		Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		assertTrue(orders instanceof OrderFragment);

		ListView ing = page(root, R.id.ordering_tv, orders, OrderingFrament.class, 2);
		for (int i = 0; i < rows(ing).getCount(); i++) {
			// Every in-progress row must show the unpaid status on its finish button.
			assertEquals("确认提交未支付", text(row(ing, i), R.id.finish_btn));
		}
		ListView done = page(root, R.id.ordered_tv, orders, OrderedFrament.class, 2);
		// Keeps the last order with status "2", the one expected to offer evaluation. If there is
		// none it stays -1, and row(done, -1) then fails.
		int rated = -1;
		for (int i = 0; i < rows(done).getCount(); i++) {
			String status = text(row(done, i), R.id.finish_btn);
			assertTrue(status, "支付完成".equals(status) || "取消订单".equals(status));
			if ("2".equals(((OrderInfoResponse) rows(done).getItem(i)).getOrderStatus())) {
				rated = i;
			}
		}
		// evaluate: only a paid order offers it
		View paidRow = row(done, rated);
		assertEquals(View.VISIBLE, paidRow.findViewById(R.id.advice_btn).getVisibility());
		paidRow.findViewById(R.id.advice_btn).performClick();
		Intent advice = shadowOf(main).getNextStartedActivity();
		assertEquals(ProgramAdviceActivity.class.getName(), advice.getComponent().getClassName());
		// The evaluate screen gets that order's craftsman as serverId.
		assertEquals(((OrderInfoResponse) rows(done).getItem(rated)).getServer_id(), advice.getStringExtra("serverId"));

		ListView all = page(root, R.id.all_order_tv, orders, AllOrderFragment.class, 4);
		final Adapter allRows = rows(all);
		OrderInfoResponse first = (OrderInfoResponse) allRows.getItem(0);
		View firstRow = row(all, 0);
		assertEquals("作品：" + first.getWork_name(), text(firstRow, R.id.order_name_text));
		// re-apply carries the work's id, not the order's
		firstRow.findViewById(R.id.reapply_btn).performClick();
		Intent again = shadowOf(main).getNextStartedActivity();
		assertEquals(ProgramToPayActivity.class.getName(), again.getComponent().getClassName());
		WorksListResponse work = (WorksListResponse) again.getSerializableExtra("program");
		// Re-applying starts the pay screen with a WorksListResponse built from the order's
		// works_id and work_name.
		assertEquals(first.getWorks_id(), work.getId());
		assertEquals(first.getWork_name(), work.getName());

		final int before = allRows.getCount();
		firstRow.findViewById(R.id.del_order_btn).performClick();
		confirmDialog();
		// The wait ends when the adapter holds one fewer item than before the confirm.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return allRows.getCount() == before - 1;
			}
		});
		assertTrue(ShadowToast.showedToast("删除成功"));
		for (int i = 0; i < allRows.getCount(); i++) {
			// The deleted order's id must be gone from every remaining row.
			assertFalse(first.getId().equals(((OrderInfoResponse) allRows.getItem(i)).getId()));
		}
	}

	/** A row the list hands back for another position shows, and acts on, that position's order. */
	@Test
	public void reusedOrderRowsFollowTheirPosition() {
		login();
		book("207", "碎钻美甲", "301", false);
		book("208", "贝壳美甲", "303", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		click(root, R.id.order_layout);
		Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		ListView all = page(root, R.id.all_order_tv, orders, AllOrderFragment.class, 3);
		final Adapter allRows = rows(all);
		// A row inflated for position 0 is later handed back as convertView for the new first
		// order. Both its text and its delete button must then follow that order.
		View reused = row(all, 0);
		final int before = allRows.getCount();
		reused.findViewById(R.id.del_order_btn).performClick();
		confirmDialog();
		waitFor(() -> allRows.getCount() == before - 1);
		OrderInfoResponse now = (OrderInfoResponse) allRows.getItem(0);
		// The return value is ignored, so the row must be rebound in place.
		allRows.getView(0, reused, all);
		assertEquals("作品：" + now.getWork_name(), text(reused, R.id.order_name_text));
		reused.findViewById(R.id.del_order_btn).performClick();
		confirmDialog();
		// The second delete must remove now, not the order the row first showed.
		waitFor(() -> allRows.getCount() == before - 2);
		for (int i = 0; i < allRows.getCount(); i++) {
			assertFalse(now.getId().equals(((OrderInfoResponse) allRows.getItem(i)).getId()));
		}

		ProductOrderListActivity activity = Robolectric.buildActivity(ProductOrderListActivity.class).setup().get();
		Fragment index = activity.getSupportFragmentManager().findFragmentById(R.id.area_allrecharge_content);
		ListView products = page(activity.getWindow().getDecorView(), R.id.all_order_tv, index, ProductAllOrderFragment.class, 2);
		View row = row(products, 0);
		// Row 0 is reused for position 1, and its detail button must then send item 1's id.
		rows(products).getView(1, row, products).findViewById(R.id.serchDetail).performClick();
		assertEquals(((ProductOrderInfoResponse) rows(products).getItem(1)).getId(),
				shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
	}

	/** The Orders tab's view made anew keeps its tabs working; a recreated product order screen shows one list. */
	@Test
	public void orderScreensSurviveRecreation() {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.getWindow().getDecorView(), R.id.order_layout);
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment orders = fm.findFragmentById(R.id.tab_content);
		// The finished tab is tapped before the view is destroyed and again after, so taps on the
		// rebuilt view are exercised.
		click(orders.getView(), R.id.ordered_tv);
		fm.beginTransaction().detach(orders).commitNow();
		fm.beginTransaction().attach(orders).commitNow();
		click(orders.getView(), R.id.ordered_tv);
		click(orders.getView(), R.id.all_order_tv);

		ActivityController<ProductOrderListActivity> screen = Robolectric.buildActivity(ProductOrderListActivity.class).setup();
		// After recreate, the restored state and onCreate together must leave exactly one
		// IndexProductOrderFragment.
		screen.recreate();
		int lists = 0;
		for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
			lists += f instanceof IndexProductOrderFragment ? 1 : 0;
		}
		assertEquals(1, lists);
	}

	/** Load-more on the finished product orders (the whole list in one answer) repeats no order. */
	@Test
	public void finishedProductOrdersLoadMoreRepeatsNone() {
		loginNewBuyer();
		// Ten paid purchases put at least ten rows in the finished list before load-more runs.
		for (int i = 0; i < 10; i++) {
			buy(true);
		}
		ProductOrderListActivity activity = Robolectric.buildActivity(ProductOrderListActivity.class).setup().get();
		Fragment index = activity.getSupportFragmentManager().findFragmentById(R.id.area_allrecharge_content);
		ListView done = page(activity.getWindow().getDecorView(), R.id.ordered_tv, index, ProductOrderedFrament.class, 10);
		Adapter rows = rows(done);
		int count = rows.getCount();
		// A one-element array lets the anonymous observer count changes, since captured locals
		// must be effectively final.
		int[] changes = {0};
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// onLoadMore is called directly on the finished page instead of tapping the footer.
		for (Fragment f : index.getChildFragmentManager().getFragments()) {
			if (f instanceof ProductOrderedFrament) {
				((ProductOrderedFrament) f).onLoadMore();
			}
		}
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// After the looper runs 600 ms, the wait needs at least two data-set changes. The count
		// must then equal the count before, so the full reply added no repeated rows.
		waitFor(() -> changes[0] >= 2);
		assertEquals(count, rows.getCount());
	}

	/** Booking a service; unpaid it is in progress, paid it is done. */
	@Test
	public void bookService() {
		login();
		// An unpaid booking of work 205 and a paid one of 206. The first must appear under
		// in-progress and the second under finished.
		ProgramToPayActivity pay = book("205", "猫眼美甲", "301", false);
		View screen = pay.getWindow().getDecorView();
		assertEquals("作品：猫眼美甲", text(screen, R.id.order_name_text));
		assertEquals("￥：88", text(screen, R.id.pay_amount_value));
		assertEquals(ADDR, text(screen, R.id.apply_addr_value));
		book("206", "简约纯色", "303", true);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		click(root, R.id.order_layout);
		Fragment orders = main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		assertEquals("猫眼美甲", workIn(page(root, R.id.ordering_tv, orders, OrderingFrament.class, 1), "205"));
		assertEquals("简约纯色", workIn(page(root, R.id.ordered_tv, orders, OrderedFrament.class, 2), "206"));
	}

	/** The work name of the newest order of that work in the list. */
	private static String workIn(ListView list, String workId) {
		// Returns the first match from the top. That order must carry the service time book sent,
		// and with no match the null return fails the caller's assertEquals.
		for (int i = 0; i < rows(list).getCount(); i++) {
			OrderInfoResponse o = (OrderInfoResponse) rows(list).getItem(i);
			if (workId.equals(o.getWorks_id())) {
				assertEquals("2030-01-01 10:00", o.getServiceTime());
				return o.getWork_name();
			}
		}
		return null;
	}

	/** A review with three ratings and a comment; an empty comment is refused. */
	@Test
	public void rateCraftsman() {
		login();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProgramAdviceActivity.class).putExtra("serverId", "301");
		ProgramAdviceActivity advice = Robolectric.buildActivity(ProgramAdviceActivity.class, it).setup().get();
		View screen = advice.getWindow().getDecorView();
		// The commit button is found by its label.
		View commit = button(screen, "发表评价");
		commit.performClick();
		// With no comment typed, commit shows the prompt toast and the screen stays open.
		assertTrue(ShadowToast.showedToast("请留下点评语吧！"));
		assertFalse(advice.isFinishing());

		((RatingBar) advice.findViewById(R.id.room_ratingbar2)).setRating(1);
		((RatingBar) advice.findViewById(R.id.room_ratingbar3)).setRating(1.5f);
		((RatingBar) advice.findViewById(R.id.room_ratingbar4)).setRating(1);
		// nanoTime makes the comment unique, so finding it at the top of the reviews shows this
		// submission arrived.
		final String comment = "来晚了 " + System.nanoTime();
		type(advice, R.id.content_et, comment);
		commit.performClick();
		waitForToast("评价成功");
		assertTrue(advice.isFinishing());

		it = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("serverId", "301");
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, it).setup().get();
		View root = comments.getWindow().getDecorView();
		// The new review must head both the all-reviews tab and the lowest-rated tab.
		assertEquals(comment, newest(root, comments, R.id.all_comment_layout, AllCommentFragment.class));
		assertEquals(comment, newest(root, comments, R.id.lowest_comment_layout, LowestCommentFragment.class));
	}

	/** Taps a review tab and returns the text of its first row, once that tab lists more than one review. */
	private static String newest(View root, CommentActivity activity, int tab, Class<?> type) {
		click(root, tab);
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				final ListView list = (ListView) f.getView().findViewById(R.id.crafter_man_multi_sort_listview);
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						// Row 0 is read only after more than one review is listed.
						return rows(list).getCount() > 1;
					}
				});
				return text(row(list, 0), R.id.evaluate_content_text);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** The product order lists, delete and detail. */
	@Test
	public void productOrderLists() {
		login();
		// One unpaid and one paid purchase of product 101 fill both lists.
		buy(false);
		buy(true);
		ProductOrderListActivity activity = Robolectric.buildActivity(ProductOrderListActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		Fragment index = activity.getSupportFragmentManager().findFragmentById(R.id.area_allrecharge_content);

		ListView ing = page(root, R.id.ordering_tv, index, ProductOrderingFrament.class, 2);
		for (int i = 0; i < rows(ing).getCount(); i++) {
			assertEquals("确认提交未支付", text(row(ing, i), R.id.finish_btn));
		}
		ListView done = page(root, R.id.ordered_tv, index, ProductOrderedFrament.class, 2);
		for (int i = 0; i < rows(done).getCount(); i++) {
			String status = text(row(done, i), R.id.finish_btn);
			assertTrue(status, "支付完成".equals(status) || "已发货".equals(status));
		}

		ListView all = page(root, R.id.all_order_tv, index, ProductAllOrderFragment.class, 4);
		final Adapter allRows = rows(all);
		// detail: the seeded order with two products
		int seeded = -1;
		for (int i = 0; i < allRows.getCount(); i++) {
			// Order 701 is found by id. Its detail must open ConfirmOrderActivity with change=1,
			// list two products and hide the pay button.
			if ("701".equals(((ProductOrderInfoResponse) allRows.getItem(i)).getId())) {
				seeded = i;
			}
		}
		row(all, seeded).findViewById(R.id.serchDetail).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("change", 0));
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, detail).setup().get();
		assertEquals(2, ((ListView) confirm.findViewById(R.id.confirm_order_list)).getAdapter().getCount());
		assertEquals(View.GONE, confirm.findViewById(R.id.confirm_topay_btn).getVisibility());

		// delete the newest (just bought) order
		ProductOrderInfoResponse first = (ProductOrderInfoResponse) allRows.getItem(0);
		final int before = allRows.getCount();
		// The delete button of row 0 removes the order read at position 0 just before.
		row(all, 0).findViewById(R.id.del_order_btn).performClick();
		confirmDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return allRows.getCount() == before - 1;
			}
		});
		assertTrue(ShadowToast.showedToast("删除成功"));
		for (int i = 0; i < allRows.getCount(); i++) {
			assertFalse(first.getId().equals(((ProductOrderInfoResponse) allRows.getItem(i)).getId()));
		}
	}
}
