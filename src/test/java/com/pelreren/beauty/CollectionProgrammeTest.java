/*
 * Exercises the collection screens, the programme (work) page and the works and craftsmen lists:
 * items are collected on their own pages first, then read, opened and deleted from the lists. Rows
 * are read by asking a list's adapter for a fresh view at a position, so a list's header takes a
 * position too; long presses and item clicks call the listeners directly. Further tests check that
 * a page whose view is rebuilt from a kept fragment reloads without doubling rows or starting more
 * Volley dispatcher threads, and that a refused list tells the user why.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.WaiterResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.ui.home.SelectAddrActivity;
import com.pelreren.beauty.ui.mine.MultiRankFragment;
import com.pelreren.beauty.ui.mine.MyCollectionActivity;
import com.pelreren.beauty.ui.order.ProgramToPayActivity;
import com.pelreren.beauty.ui.product.ProductBuyActivity;
import com.pelreren.beauty.ui.product.ProductDetailActivity;
import com.pelreren.beauty.ui.product.WaiterActivity;
import com.pelreren.beauty.ui.programm.MyCollectProgrammeActivity;
import com.pelreren.beauty.ui.programm.MyCrafterManMultiSortFragment;
import com.pelreren.beauty.ui.programm.MyMultiRankFragment;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My collection, programme page, works and craftsmen lists. */
public class CollectionProgrammeTest extends AppTestBase {
	private static final Gson GSON = new Gson();

	/**
	 * With a null key no extra is put, for screens that need none.
	 */
	private static <T extends Activity> T start(Class<T> c, String key, java.io.Serializable extra) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
		if (key != null) {
			it.putExtra(key, extra);
		}
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** Taps the view and waits for the toast that answers it. */
	private static void clickForToast(Activity a, int id) {
		// The count is read before the click, so a new toast ends the wait even if its text
		// matches an earlier one.
		final int shown = ShadowToast.shownToastCount();
		click(a.getWindow().getDecorView(), id);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
	}

	/** The text a list row shows (row as the list counts it, header included). */
	private static String rowText(AbsListView list, int row, int textId) {
		ListAdapter a = list.getAdapter();
		// getView with a null convertView builds a new row for that position rather than reading
		// one on screen, so the position counts the header of an XListView, e.g. 1 is its first
		// item.
		return ((TextView) a.getView(row, null, list).findViewById(textId)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Long-presses a row and takes "删除" in the dialog; returns the dialog's delete entry. */
	private static String longPressDelete(AbsListView list, int row) {
		// Position and id are both passed as row, and no row view is given.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's first item is the delete entry; its text is returned so tests can check it
		// names the item, as in "删除:保湿精华".
		String entry = shadowOf(d).getItems()[0].toString();
		shadowOf(d).clickOnItem(0);
		return entry;
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void myCollectionListsPagesAndDeletes() {
		login();
		// two products collected on their product pages, two craftsmen on theirs
		for (String p : new String[] {"115", "116"}) {
			clickForToast(start(ProductBuyActivity.class, "product", GSON.fromJson(
					"{id:'" + p + "',seller_id:'1',photoList:[]}", ProductListResponse.class)), R.id.order_layout);
		}
		for (String c : new String[] {"303", "304"}) {
			clickForToast(start(WaiterActivity.class, "WaiterResponse", GSON.fromJson(
					"{id:'" + c + "',work_list:[]}", WaiterResponse.class)), R.id.collection_waiter_text);
		}
		MyCollectionActivity activity = start(MyCollectionActivity.class, null, null);
		final GridView works = activity.findViewById(R.id.product_view);
		final XListView craftsmen = activity.findViewById(R.id.crafter_man_multi_sort_listview);
		// the craftsmen list has a header and a footer row
		waitFor(() -> works.getAdapter().getCount() >= 2 && craftsmen.getAdapter().getCount() - 2 >= 2);

		// works: newest first; long press deletes
		final int n = works.getAdapter().getCount();
		assertEquals("保湿精华，温和不刺激，水润保湿", rowText(works, 0, R.id.work_desc_text));
		assertEquals("删除:保湿精华", longPressDelete(works, 0));
		// The delete answers asynchronously, so the wait ends when the grid holds one item fewer.
		waitFor(() -> works.getAdapter().getCount() == n - 1);

		// craftsmen: the first row (after the header) opens its craftsman
		final int m = craftsmen.getAdapter().getCount();
		assertEquals("赵琳", rowText(craftsmen, 1, R.id.crafter_man_name));
		// Position 1 is the first craftsman, after the header row.
		craftsmen.performItemClick(null, 1, 1);
		Intent it = next(activity, WaiterActivity.class);
		assertEquals("赵琳", ((WaiterResponse) it.getSerializableExtra("WaiterResponse")).getName());
		// load more: the page was short, so there is no more
		ListAdapter a = craftsmen.getAdapter();
		// The last adapter position is the footer; clicking its view asks for the next page, which
		// the 600 ms idle lets run.
		a.getView(a.getCount() - 1, null, craftsmen).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitForToast("暂无更多数据！");
		assertEquals("删除:赵琳", longPressDelete(craftsmen, 1));
		waitFor(() -> craftsmen.getAdapter().getCount() == m - 1);
		// After the delete the first craftsman row shows someone else.
		assertTrue(!"赵琳".equals(rowText(craftsmen, 1, R.id.crafter_man_name)));
	}

	/** Sets the time dialog's date the given number of years from now and confirms it. */
	private static void pickTime(Activity activity, int years) {
		click(activity.getWindow().getDecorView(), R.id.service_time_layout);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The DatePicker is taken as the first child of the first child of the dialog's view.
		DatePicker date = (DatePicker) ((ViewGroup) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).getChildAt(0);
		// Shifts the year only and uses the 1st of the month, so -1 always lands in the past and
		// +1 in the future.
		date.updateDate(date.getYear() + years, date.getMonth(), 1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void programmePageTakesTimeAddressAndConfirms() {
		login();
		ProgrammeWorkActivity activity = start(ProgrammeWorkActivity.class, "WorksListResponse", GSON.fromJson(
				"{id:'207',name:'单根嫁接睫毛',real_price:'148',workNum:'28',server_id:'302'}", WorksListResponse.class));
		assertEquals("单根嫁接睫毛", text(activity, R.id.tv_title));
		// The count shown comes from workNum in the JSON, followed by "人做过".
		assertEquals("28人做过", text(activity, R.id.sell_num_text));
		click(activity.getWindow().getDecorView(), R.id.confirm_btn);
		// Without a time the confirm refuses and starts nothing.
		assertTrue(ShadowToast.showedToast("请选择送货时间"));

		pickTime(activity, -1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您输入的时间有误"));
		pickTime(activity, 1);
		String time = text(activity, R.id.service_time_text);
		// The accepted date is echoed in a toast that repeats the text shown in service_time_text.
		assertTrue(ShadowToast.showedToast("您输入的日期是：" + time));
		click(activity.getWindow().getDecorView(), R.id.confirm_btn);
		assertTrue(ShadowToast.showedToast("请选择送货地址"));

		// the address book opens; picking a row brings the address back
		click(activity.getWindow().getDecorView(), R.id.service_addr_layout);
		// The address book is built from the intent the page started; picking its row puts the
		// address into the programme page's service_addr_text.
		SelectAddrActivity book = Robolectric.buildActivity(SelectAddrActivity.class,
				next(activity, SelectAddrActivity.class)).setup().get();
		final XListView rows = book.findViewById(R.id.my_addr_list);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		String address = rowText(rows, 1, R.id.addr_value_text);
		rows.performItemClick(null, 1, 1);
		assertEquals(address, text(activity, R.id.service_addr_text));

		// collecting collects the work's craftsman (earlier runs may have collected him already)
		clickForToast(activity, R.id.collect);
		String answer = ShadowToast.getTextOfLatestToast();
		assertTrue(answer, answer.equals("收藏成功") || answer.equals("您已经收藏过了"));
		click(activity.getWindow().getDecorView(), R.id.programme_product_layout);
		next(activity, ProductDetailActivity.class);

		click(activity.getWindow().getDecorView(), R.id.confirm_btn);
		// With time and address set, confirm starts ProgramToPayActivity carrying both and the
		// work itself.
		Intent pay = next(activity, ProgramToPayActivity.class);
		assertEquals(time, pay.getStringExtra("time"));
		assertEquals(address, pay.getStringExtra("address"));
		assertEquals("207", ((WorksListResponse) pay.getSerializableExtra("program")).getId());
	}

	@Test
	public void worksAndCraftsmenOpenTheTappedOne() {
		login();
		MyCollectProgrammeActivity activity = start(MyCollectProgrammeActivity.class, "menuId", "1");
		final GridView works = activity.findViewById(R.id.product_view);
		final XListView craftsmen = activity.findViewById(R.id.crafter_man_multi_sort_listview);
		waitFor(() -> works.getAdapter().getCount() >= 2 && craftsmen.getAdapter().getCount() - 2 >= 2);

		// The grid has no header, so 1 is the second work; for the craftsmen list, position 2 is
		// the second craftsman.
		String desc = rowText(works, 1, R.id.work_desc_text);
		works.performItemClick(null, 1, 1);
		ProgrammeWorkActivity work = Robolectric.buildActivity(ProgrammeWorkActivity.class,
				next(activity, ProgrammeWorkActivity.class)).setup().get();
		assertEquals(desc, text(work, R.id.product_desc_text));

		String name = rowText(craftsmen, 2, R.id.crafter_man_name);
		craftsmen.performItemClick(null, 2, 2);
		WaiterActivity waiter = Robolectric.buildActivity(WaiterActivity.class,
				next(activity, WaiterActivity.class)).setup().get();
		assertEquals(name, text(waiter, R.id.waiter_name));
	}

	/** The works list follows the activity's menu, as the craftsmen list does. */
	@Test
	public void worksListFollowsTheMenu() {
		// No login: menu 3's works list loads without a session, and every work in it must belong
		// to that menu.
		MyCollectProgrammeActivity activity = start(MyCollectProgrammeActivity.class, "menuId", "3");
		final GridView works = activity.findViewById(R.id.product_view);
		waitFor(() -> works.getAdapter().getCount() >= 1);
		for (int i = 0; i < works.getAdapter().getCount(); i++) {
			assertTrue(rowText(works, i, R.id.work_desc_text).endsWith("护理，精致耐看"));
		}
	}

	/**
	 * Counts live Volley NetworkDispatcher threads; each started RequestQueue runs its own, so a
	 * page making a queue of its own would raise this count.
	 */
	private static int dispatchers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t instanceof NetworkDispatcher ? 1 : 0;
		}
		return n;
	}

	/** Makes the page's view again, its fragment kept (as a pager does), and waits for its list answer. */
	private static void remakeView(FragmentActivity a, Class<? extends Fragment> page, final String action) {
		// The listener is registered before the view is rebuilt so the reload's answer cannot be
		// missed, and is removed afterwards because the queue is shared by the whole app.
		final AtomicInteger answers = new AtomicInteger();
		RequestQueue.RequestFinishedListener<Object> l = r -> {
			if (r.getUrl().contains(action)) {
				answers.incrementAndGet();
			}
		};
		BeautyApplication.getRequestQueue().addRequestFinishedListener(l);
		FragmentManager fm = a.getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			if (page.isInstance(f)) {
				// Detach then attach, each with commitNow, destroys and recreates the fragment's
				// view synchronously while keeping the same fragment instance.
				fm.beginTransaction().detach(f).commitNow();
				fm.beginTransaction().attach(f).commitNow();
			}
		}
		waitFor(() -> answers.get() > 0);
		BeautyApplication.getRequestQueue().removeRequestFinishedListener(l);
	}

	private static int count(Activity a, int id) {
		return ((AbsListView) a.findViewById(id)).getAdapter().getCount();
	}

	/** The pages take their menu, load through the app's one request queue, and list each item once when made again. */
	@Test
	public void pagesMadeAgainListEachItemOnceOnTheAppsQueue() {
		login();
		// Collecting product 115 first makes sure the collection's product list is not empty.
		clickForToast(start(ProductBuyActivity.class, "product", GSON.fromJson(
				"{id:'115',seller_id:'1',photoList:[]}", ProductListResponse.class)), R.id.order_layout);
		// Baseline taken before the pages open, so any queue they start would show up in the final
		// assertion.
		int threads = dispatchers();
		final MyCollectionActivity mine = start(MyCollectionActivity.class, "menuId", "2");
		assertEquals("2", mine.getMenuId());
		final MyCollectProgrammeActivity lists = start(MyCollectProgrammeActivity.class, "menuId", "1");
		// More than two craftsmen rows means at least one past the header and footer.
		waitFor(() -> count(mine, R.id.product_view) > 0 && count(lists, R.id.product_view) > 0
				&& count(lists, R.id.crafter_man_multi_sort_listview) > 2);
		int works = count(mine, R.id.product_view);
		int listed = count(lists, R.id.product_view);
		int craftsmen = count(lists, R.id.crafter_man_multi_sort_listview);

		remakeView(mine, MultiRankFragment.class, "productCollectList");
		remakeView(lists, MyMultiRankFragment.class, "serverWorkList");
		remakeView(lists, MyCrafterManMultiSortFragment.class, "serverList");
		// Unchanged counts after each rebuild mean the reload replaced the lists rather than
		// adding its rows to them.
		assertEquals(works, count(mine, R.id.product_view));
		assertEquals(listed, count(lists, R.id.product_view));
		assertEquals(craftsmen, count(lists, R.id.crafter_man_multi_sort_listview));
		assertEquals(threads, dispatchers());
	}

	/** A refused list (here a lost session) says why, on both pages. */
	@Test
	public void refusedListsSayWhy() {
		// A phone with a session the server does not know; save() stores it so the page's requests
		// send it.
		BeautyApplication.getSysConfig().setPhoneNum(PHONE);
		BeautyApplication.getSysConfig().setSessionId("lost");
		BeautyApplication.getSysConfig().save();
		ShadowToast.reset();
		start(MyCollectProgrammeActivity.class, "menuId", "1");
		// Two toasts, one per list on the page, each giving the server's reason.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast("Session expired, please log in again"));
	}
}
