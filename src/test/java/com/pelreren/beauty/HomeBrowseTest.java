/*
 * Robolectric tests that drive the Home tab and the list, grid, city and popup screens it leads
 * to. Each test builds an activity, waits on adapter counts through waitFor, taps views, and then
 * reads the Intent that the activity queued next. Because Robolectric does not launch started
 * activities, a test that follows a tap builds the next screen itself from the captured Intent.
 * The paging helpers advance the main looper by 500 ms after a tap or a drag, so the delayed reply
 * is handled before counts are checked. GuangzhouGeocoder is installed only by the city test,
 * through @Config.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.ui.HomeFragment;
import com.pelreren.beauty.ui.home.CitySelectActivity;
import com.pelreren.beauty.ui.product.ProductActivity;
import com.pelreren.beauty.ui.product.ProductBuyActivity;
import com.pelreren.beauty.ui.product.ProductListActivity;
import com.pelreren.beauty.ui.product.ProgramListActivity;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The Home tab, search, the product and programme lists, the city and the phone popup. */
public class HomeBrowseTest extends AppTestBase {

	/** The device's geocoder: every position is in 广州市. */
	@Implements(Geocoder.class)
	public static class GuangzhouGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation while this shadow is active. The coordinates and
		 * maxResults are ignored, and the method returns a one-element list holding one Address,
		 * so the locate step gets the same locality for any position.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			// This locality is the exact text that cityPickedShowsOnHome waits to see in
			// gps_confirm_result.
			a.setLocality("广州市");
			a.setAddressLine(0, "广州市天河区体育西路100号");
			return Collections.singletonList(a);
		}
	}

	/**
	 * Returns whatever fragment sits in the tab container. The cast throws ClassCastException if
	 * another tab is showing, so every caller here uses it before switching tabs.
	 */
	private static HomeFragment home(MainActivity activity) {
		return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/**
	 * Pops the oldest queued Intent from the shadow, so each call consumes one Intent. If nothing
	 * was started the result is null, and getComponent() then throws NullPointerException instead
	 * of failing the assertion.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	/**
	 * Counts data rows only, as the adapter count minus header and footer views. For example, an
	 * adapter count of 5 with one header and one footer gives 3.
	 */
	private static void count(final ListView list, final int rows) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	private static View row(ListView list, int position) {
		// The header offset turns a data position into an adapter position. With a null
		// convertView, each call builds a fresh row instead of reading the one on screen.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the list's "查看更多" footer; the screen answers after 500 ms. */
	private static void loadMore(ListView list) {
		// Once footers are added, the last adapter position is the footer. The header/footer
		// wrapper returns the added view itself, so performClick fires that view's own listener.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Pulls the list down from its top and lets go; the screen answers after 500 ms. */
	private static void pull(ListView list) {
		// Press at y=10, then 13 moves from y=40 to y=400 in 30-pixel steps ((400-40)/30+1), then
		// release at y=400: a 390-pixel drag starting at the top of the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	private static void recyclerCount(final RecyclerView rv, final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed. The tests read getChildAt(i) next, and it stays null
				// until the RecyclerView has laid out rows, even after the adapter is filled.
				return rv.getAdapter().getItemCount() == n && rv.getChildCount() > 0;
			}
		});
	}

	@Test
	public void homeLoadsAdsMenuAndRecommendations() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = home(activity).getView();
		final ViewPager ads = (ViewPager) root.findViewById(R.id.viewPager);
		RecyclerView menu = (RecyclerView) root.findViewById(R.id.menu_scroll_layout);
		RecyclerView products = (RecyclerView) root.findViewById(R.id.home_product);
		RecyclerView works = (RecyclerView) root.findViewById(R.id.id_recyclerview_horizontal);
		// The loaded content is expected to give three ad pages, three menu entries, one product
		// row and ten works. The other views are checked only after all four have filled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getAdapter().getCount() == 3;
			}
		});
		recyclerCount(menu, 3);
		recyclerCount(products, 1);
		recyclerCount(works, 10);

		// the first ad's picture comes from the stand-in; type "1" opens the products, "2" the programmes
		final ImageView ad = (ImageView) ads.getChildAt(0).findViewById(R.id.imageView);
		// The tap waits until the image has a drawable, so the picture load has finished before
		// the click.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ad.getDrawable() != null;
			}
		});
		ad.performClick();
		// The first ad opens the product list with no menuId extra; the second ad opens the
		// programme list.
		assertNull(next(activity, ProductListActivity.class).getStringExtra("menuId"));
		ads.getChildAt(1).findViewById(R.id.imageView).performClick();
		next(activity, ProgramListActivity.class);

		// The second menu entry is checked by its label, and its Intent must carry menuId "2".
		assertEquals("美睫", text(menu.getChildAt(1), R.id.menu_name));
		menu.getChildAt(1).performClick();
		assertEquals("2", next(activity, ProductListActivity.class).getStringExtra("menuId"));

		View row = products.getChildAt(0);
		// The product row shows more than one product. Tapping its third image must open the buy
		// screen with the whole product, id 102, as a Serializable extra.
		assertEquals(View.VISIBLE, row.findViewById(R.id.product_img2).getVisibility());
		row.findViewById(R.id.product_img3).performClick();
		ProductListResponse p = (ProductListResponse) next(activity, ProductBuyActivity.class).getSerializableExtra("product");
		assertEquals("102", p.getId());

		// The second laid-out work opens the work screen carrying that work, id 202.
		works.getChildAt(1).performClick();
		WorksListResponse w = (WorksListResponse) next(activity, ProgrammeWorkActivity.class)
				.getSerializableExtra("WorksListResponse");
		assertEquals("202", w.getId());
	}

	@Test
	public void homeViewMadeAgainAndActivityRecreated() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		HomeFragment home = home(controller.get());
		// The ads are waited for before the view is torn down, so the later counts compare like
		// with like.
		adPages(home, 3);
		// the view goes and comes back while the fragment stays: the bus takes it again, one set of ads
		FragmentManager fm = controller.get().getSupportFragmentManager();
		// Each commitNow runs at once, so the old view is destroyed and the new one built before
		// adPages reads it again.
		fm.beginTransaction().detach(home).commitNow();
		fm.beginTransaction().attach(home).commitNow();
		adPages(home, 3);
		// rotation: the system makes the ad pages again through their no-argument constructor
		controller.recreate();
		// home() is called again because recreate builds a new activity and fragment manager, and
		// the old reference points at the destroyed fragment.
		adPages(home(controller.get()), 3);
		// and the restored tab is not left under the new one
		assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
	}

	private static void adPages(HomeFragment home, final int n) {
		// Reads the view the fragment has now, so it must be called after any view rebuild, not
		// with a saved ViewPager.
		final ViewPager ads = (ViewPager) home.getView().findViewById(R.id.viewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void searchOpensResultsAndEmptyBoxDoesNothing() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText box = (EditText) home(activity).getView().findViewById(R.id.search_content);
		box.requestFocus();
		// Focus is set on the view and also recorded on the shadow, so getCurrentFocus returns the
		// box while the search action runs.
		shadowOf(activity).setCurrentFocus(box);
		box.setText("甲油");
		// Fires the box's editor-action listener the way the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent it = next(activity, ProductListActivity.class);
		assertEquals("甲油", it.getStringExtra("keyword"));
		box.setText("");
		// With empty text, the same action must queue no Intent.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The captured Intent, with its keyword extra, builds the result screen, so the list shown
		// is the search result.
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, it).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.menu_scroll_layout);
		count(lv, 2);
		View first = row(lv, 0);
		assertEquals("￥28", text(first.findViewById(R.id.p1), R.id.product_price_text));
		assertEquals("￥38", text(first.findViewById(R.id.p2), R.id.product_price_text));
		// Rows hold two products each (p1, p2). Two rows with the second p2 INVISIBLE mean three
		// results: two in row 0 and one in row 1.
		assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.p2).getVisibility());
	}

	@Test
	public void categoryPagesToTheEnd() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("menuId", "1");
		ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, it).setup().get();
		XListView lv = (XListView) activity.findViewById(R.id.menu_scroll_layout);
		// The first page fills three rows of two products.
		count(lv, 3);
		assertEquals("玫瑰甲油，色泽饱满，持久不易剥落", text(row(lv, 0).findViewById(R.id.p1), R.id.product_desc_text));
		loadMore(lv);
		count(lv, 6);
		assertEquals("￥118", text(row(lv, 4).findViewById(R.id.p2), R.id.product_price_text));
		// The toast log is cleared after the second load-more, so the assertion that follows is
		// about the third tap alone. The list stays at six rows throughout.
		loadMore(lv);
		ShadowToast.reset();
		loadMore(lv);
		assertTrue(ShadowToast.showedToast("暂无更多数据！"));
		count(lv, 6);

		// Row 1's p2 is the fourth product (row 1 × 2 + slot 1 = index 3), id 104.
		row(lv, 1).findViewById(R.id.p2).performClick();
		ProductListResponse p = (ProductListResponse) next(activity, ProductBuyActivity.class).getSerializableExtra("product");
		assertEquals("104", p.getId());
		pull(lv);
		// A refresh reloads only the first page, so the list drops back from six rows to three.
		count(lv, 3);

		// ad mode (no menuId): the advertised products, 8 of them
		activity = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		lv = (XListView) activity.findViewById(R.id.menu_scroll_layout);
		count(lv, 3);
		assertEquals("￥48", text(row(lv, 0).findViewById(R.id.p2), R.id.product_price_text));
		// Eight products in rows of two need four rows, so one load-more adds a single row to the
		// first three.
		loadMore(lv);
		count(lv, 4);
	}

	@Test
	public void adProgrammesListAndOpen() {
		ProgramListActivity activity = Robolectric.buildActivity(ProgramListActivity.class).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.menu_scroll_layout);
		// Four rows arrive, and the first load-more already finds nothing more.
		count(lv, 4);
		View first = row(lv, 0);
		assertEquals("￥98", text(first.findViewById(R.id.p1), R.id.product_price_text));
		assertEquals("19人做过", text(first, R.id.number2));
		ShadowToast.reset();
		loadMore(lv);
		assertTrue(ShadowToast.showedToast("暂无更多数据！"));

		// Tapping p2 of the first row opens that work, id 204. The list screen must also finish
		// itself after starting it.
		first.findViewById(R.id.p2).performClick();
		WorksListResponse w = (WorksListResponse) next(activity, ProgrammeWorkActivity.class)
				.getSerializableExtra("WorksListResponse");
		assertEquals("204", w.getId());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void productGridOpensProduct() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("menuId", "1");
		ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, it).setup().get();
		final android.widget.GridView gv = (android.widget.GridView) activity.findViewById(R.id.product_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The grid shows one product per cell, ten in all, unlike the two-per-row lists.
				return gv.getAdapter().getCount() == 10;
			}
		});
		View cell = gv.getAdapter().getView(2, null, gv);
		assertEquals("￥48", text(cell, R.id.product_price_text));
		assertEquals("磨砂甲油，色泽饱满，持久不易剥落", text(cell, R.id.product_desc_text));

		// Position and id 2 go to the grid's item-click listener. It must pass product 103 to the
		// buy screen and then finish.
		gv.performItemClick(cell, 2, 2);
		ProductListResponse p = (ProductListResponse) next(activity, ProductBuyActivity.class).getSerializableExtra("product");
		assertEquals("103", p.getId());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = GuangzhouGeocoder.class)
	public void cityPickedShowsOnHome() {
		// Permissions, an enabled GPS provider and a last-known fix are set before MainActivity
		// starts, so the picker can read a position. The shadow geocoder then turns that position
		// into its fixed locality.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.32);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = home(main).getView();
		TextView city = (TextView) root.findViewById(R.id.city_select_text);

		// the located city
		click(root, R.id.city_layout);
		// The Intent queued by the home tab is fed to a built CitySelectActivity, which stands for
		// the launch Robolectric does not perform.
		CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class,
				next(main, CitySelectActivity.class)).setup().get();
		final TextView gps = (TextView) select.findViewById(R.id.gps_confirm_result);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "广州市".equals(gps.getText().toString());
			}
		});
		// Tapping the located city must change the home tab's city text and finish the picker.
		gps.performClick();
		assertEquals("广州市", city.getText().toString());
		assertTrue(select.isFinishing());

		// a city of the list
		click(root, R.id.city_select_btn);
		select = Robolectric.buildActivity(CitySelectActivity.class, next(main, CitySelectActivity.class)).setup().get();
		ListView lv = (ListView) select.findViewById(R.id.city_listview);
		count(lv, 4);
		assertEquals("上海市", text(row(lv, 1), R.id.addr_value_text));
		// The list has four data rows. Position 1 is picked, and its label must become the home
		// tab's city.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals("上海市", city.getText().toString());
	}

	@Test
	public void phonePopupCallsOrCloses() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = home(activity).getView();
		click(root, R.id.home_phone_layout);
		// Returns the popup shown most recently, so each phone button is checked against the popup
		// it opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// This item is the call action. It must queue ACTION_CALL with a tel: URI and dismiss the
		// popup.
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345678900", call.getDataString());
		assertFalse(popup.isShowing());

		click(root, R.id.ib_home_header_right);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Cancel only dismisses the popup, so no Intent may be queued.
		popup.getContentView().findViewById(R.id.item_popupwindows_cancel).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
