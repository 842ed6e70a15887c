/*
 * Robolectric tests that drive the product purchase page, product detail, craftsman page, review
 * tabs and the static booking screens, checking the data they load and the screens they open.
 * Helpers read view text and adapter contents, and poll through waitFor because lists fill
 * asynchronously. Tests that add to cart, collect or review call login() first; the logged-out
 * test relies on no session being present. The sticky product event is removed in a finally block
 * so later tests build the detail screen without it.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelreren.beauty.model.eventbus.ProductIdEvent;
import com.pelreren.beauty.model.response.EvalateServerInfoRes;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.ShopCarListResponse;
import com.pelreren.beauty.model.response.WaiterResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.mine.CrafterManMultiSortFragment;
import com.pelreren.beauty.ui.mine.MultiRankFragment;
import com.pelreren.beauty.ui.mine.MyCollectionActivity;
import com.pelreren.beauty.ui.mine.ProgramAdviceActivity;
import com.pelreren.beauty.ui.order.DiliverymanListActivity;
import com.pelreren.beauty.ui.product.AppointmentTimeActivity;
import com.pelreren.beauty.ui.product.CommentActivity;
import com.pelreren.beauty.ui.product.ProductBuyActivity;
import com.pelreren.beauty.ui.product.ProductDetailActivity;
import com.pelreren.beauty.ui.product.SelfIntroductionFragment;
import com.pelreren.beauty.ui.product.TaWorksFragment;
import com.pelreren.beauty.ui.product.WaiterActivity;
import com.pelreren.beauty.ui.product.WaiterBuyActivity;
import com.pelreren.beauty.ui.product.comment.AllCommentFragment;
import com.pelreren.beauty.ui.product.comment.BaseCommentFragment;
import com.pelreren.beauty.ui.product.comment.BestCommentFragment;
import com.pelreren.beauty.ui.product.comment.LowestCommentFragment;
import com.pelreren.beauty.ui.product.comment.VeryGoodCommentFragment;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Product page, product detail, craftsman page, reviews, the static booking screens. */
public class ProductScreensTest extends AppTestBase {

	/** The Intent a product list gives ProductBuyActivity: seeded product 111 of shop 1 (two craftsmen). */
	private static Intent productPage() {
		// Gson fills the product from JSON as a list screen would; the two photoList entries give
		// the gallery its two pages, and price "128" is shown with a currency prefix.
		ProductListResponse p = new Gson().fromJson("{\"id\":\"111\",\"seller_id\":\"1\",\"info\":\"水钻饰品，色泽饱满，持久不易剥落\","
				+ "\"price\":\"128\",\"photoList\":[{\"photo\":\"img/p111_1.png\"},{\"photo\":\"img/p111_2.png\"}]}",
				ProductListResponse.class);
		// The product travels as a Serializable extra, which is how the buy test later reads it
		// back from the next intent.
		return new Intent(RuntimeEnvironment.getApplication(), ProductBuyActivity.class).putExtra("product", p);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the id is not a TextView and NullPointerException if it is
		// absent, either of which fails the test.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListAdapter adapter(View root, int id) {
		// Works for any AdapterView, such as a ListView or GridView, whose adapter is a
		// ListAdapter.
		return (ListAdapter) ((AdapterView<?>) root.findViewById(id)).getAdapter();
	}

	private static int count(View root, int id) {
		return adapter(root, id).getCount();
	}

	/**
	 * Waits for at least min rows, not exactly min, so a list that loads more than expected still
	 * passes.
	 */
	private static void waitCount(final View root, final int id, final int min) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(root, id) >= min;
			}
		});
	}

	private static View fragmentView(FragmentActivity a, Class<? extends Fragment> type) {
		// Returns the first fragment of the given type; a null entry fails isInstance and is
		// skipped.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		// No matching fragment fails the test with the fragment's class name as the message.
		throw new AssertionError(type.getSimpleName());
	}

	/** Waits until a row of the list shows an item for which the check holds. */
	private static void waitRow(final View root, final int id, final RowCheck check) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = adapter(root, id);
				for (int i = 0; i < a.getCount(); i++) {
					// Rows with no item are skipped so the check never receives null.
					if (a.getItem(i) != null && check.matches(a.getItem(i))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Predicate over a list item, written as anonymous classes that cast the item to the expected
	 * response type.
	 */
	interface RowCheck {
		boolean matches(Object item);
	}

	@Test
	public void productPageAddsToCartCollectsAndBuys() {
		login();
		ProductBuyActivity page = Robolectric.buildActivity(ProductBuyActivity.class, productPage()).setup().get();
		View root = page.getWindow().getDecorView();
		assertEquals("水钻饰品，色泽饱满，持久不易剥落", text(root, R.id.product_desc_text));
		assertEquals("￥128", text(root, R.id.product_price_text));
		assertEquals(2, ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());
		// The craftsman grid loads after setup, so wait for both craftsmen of shop 1 before
		// reading the first one.
		waitCount(root, R.id.waiter_view, 2);
		assertEquals("王小美", ((WaiterResponse) adapter(root, R.id.waiter_view).getItem(0)).getName());

		click(root, R.id.add_shopcar_layout);
		waitForToast("添加购物车成功");
		// Intent extra come_from 2 is what the booking screen's confirm button also sends; here it
		// opens the main screen so its cart can be searched.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(page, MainActivity.class).putExtra("come_from", 2)).setup().get();
		final View cart = main.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Cart lists have consecutive ids from 100 upward; the scan stops at the first
				// missing id and succeeds once any row holds product 111.
				for (int i = 0; cart.findViewById(100 + i) != null; i++) {
					ListAdapter a = ((ListView) cart.findViewById(100 + i)).getAdapter();
					for (int j = 0; j < a.getCount(); j++) {
						if ("111".equals(((ShopCarListResponse) a.getItem(j)).getProduct().getId())) {
							return true;
						}
					}
				}
				return false;
			}
		});
		assertTrue(text(cart, R.id.shopcar_title_text).startsWith("购物车（"));

		// Clicking this layout collects the product, confirmed by the toast and by the product
		// appearing in the collection list.
		click(root, R.id.order_layout);
		waitForToast("收藏成功");
		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitRow(fragmentView(mine, MultiRankFragment.class), R.id.product_view, new RowCheck() {
			public boolean matches(Object item) {
				return "111".equals(((WorksListResponse) item).getId());
			}
		});

		click(root, R.id.buy_layout);
		// getNextStartedActivity removes the intent it returns, so each check sees a fresh one.
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(DiliverymanListActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("111", ((ProductListResponse) buy.getSerializableExtra("product")).getId());
	}

	@Test
	public void productPageLoggedOutOpensLogin() {
		ProductBuyActivity page = Robolectric.buildActivity(ProductBuyActivity.class, productPage()).setup().get();
		// Each button must open login with come_from 99; consuming the intent on every pass keeps
		// the three checks separate.
		for (int id : new int[]{R.id.add_shopcar_layout, R.id.order_layout, R.id.buy_layout}) {
			click(page.getWindow().getDecorView(), id);
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(99, next.getIntExtra("come_from", 0));
		}
	}

	@Test
	public void productDetailShowsInfoAndGallery() {
		// Built with no product event, the detail screen shows a default product with three
		// gallery images.
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
		final View root = detail.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(root, R.id.pro_name).length() > 0;
			}
		});
		assertEquals("玉兰护手霜", text(root, R.id.pro_name));
		assertEquals("玉兰坊", text(root, R.id.pro_brand_content));
		assertEquals("50g", text(root, R.id.pro_spec_content));
		assertEquals(3, ((RecyclerView) detail.findViewById(R.id.id_recyclerview_imgs)).getAdapter().getItemCount());

		// the screen that opens it posts the chosen product first
		EventBus.getDefault().postSticky(new ProductIdEvent("111"));
		// finally removes the sticky event even if an assertion fails, since a leftover event
		// would change what any later detail screen shows.
		try {
			final View chosen = Robolectric.buildActivity(ProductDetailActivity.class).setup().get().getWindow().getDecorView();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(chosen, R.id.pro_name).length() > 0;
				}
			});
			assertEquals("水钻饰品", text(chosen, R.id.pro_name));
		} finally {
			EventBus.getDefault().removeStickyEvent(ProductIdEvent.class);
		}
	}

	@Test
	public void craftsmanPageShowsWorksIntroCollectsAndOpensReviews() {
		// opened without a craftsman: an empty works grid
		WaiterActivity none = Robolectric.buildActivity(WaiterActivity.class).setup().get();
		// Without a craftsman extra the works fragment has nothing to load, so the grid is empty
		// at once and needs no wait.
		assertEquals(0, count(fragmentView(none, TaWorksFragment.class), R.id.product_view));

		login();
		ProductBuyActivity page = Robolectric.buildActivity(ProductBuyActivity.class, productPage()).setup().get();
		View grid = page.findViewById(R.id.waiter_view);
		waitCount(grid.getRootView(), R.id.waiter_view, 2);
		((AdapterView<?>) grid).performItemClick(null, 1, 1);
		WaiterActivity waiter = Robolectric.buildActivity(WaiterActivity.class, shadowOf(page).getNextStartedActivity())
				.setup().get();
		View root = waiter.getWindow().getDecorView();
		assertEquals("李婷", text(root, R.id.waiter_name));

		View works = fragmentView(waiter, TaWorksFragment.class);
		// The second craftsman has three works.
		assertEquals(3, count(works, R.id.product_view));
		((AdapterView<?>) works.findViewById(R.id.product_view)).performItemClick(null, 0, 0);
		Intent work = shadowOf(waiter).getNextStartedActivity();
		assertEquals(ProgrammeWorkActivity.class.getName(), work.getComponent().getClassName());
		assertEquals("单根嫁接睫毛", ((WorksListResponse) work.getSerializableExtra("WorksListResponse")).getName());

		// This layout switches to the introduction tab, which marks it with textView2 and shows
		// the intro fragment.
		click(root, R.id.RelativeLayout2);
		assertEquals(View.VISIBLE, waiter.findViewById(R.id.textView2).getVisibility());
		View intro = fragmentView(waiter, SelfIntroductionFragment.class);
		assertEquals("美睫师", text(intro, R.id.tVwaiter_bat_content));

		click(root, R.id.collection_waiter_text);
		waitForToast("收藏成功");
		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		waitRow(fragmentView(mine, CrafterManMultiSortFragment.class),
				R.id.crafter_man_multi_sort_listview, new RowCheck() {
					public boolean matches(Object item) {
						return "李婷".equals(((WaiterResponse) item).getName());
					}
				});

		// Reviews open for the craftsman's server id, 302 for the one picked at position 1.
		click(root, R.id.service_addr_layout);
		Intent reviews = shadowOf(waiter).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals("302", reviews.getStringExtra("serverId"));
	}

	@Test
	public void reviewTabsListStoredReviewsAndPage() {
		login();
		// six reviews of craftsman 301 (five seeded): two in each of three bands, one 5-star
		final ProgramAdviceActivity advice = Robolectric.buildActivity(ProgramAdviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProgramAdviceActivity.class).putExtra("serverId", "301"))
				.setup().get();
		// Six submissions: stars 5, 4, 3, 2, 5, 4, with all three rating bars set to the same
		// value each time.
		float[] stars = {5, 4, 3, 2, 5, 4};
		for (int i = 0; i < stars.length; i++) {
			for (int id : new int[]{R.id.room_ratingbar2, R.id.room_ratingbar3, R.id.room_ratingbar4}) {
				((RatingBar) advice.findViewById(id)).setRating(stars[i]);
			}
			type(advice, R.id.content_et, "评价" + i);
			// showedToast is true for any earlier toast, so the count taken before submitting
			// proves this submission produced one.
			final int shown = ShadowToast.shownToastCount();
			ViewGroup form = (ViewGroup) advice.findViewById(R.id.content_et).getParent();
			// The submit control is taken as the last child of the form holding the text box.
			form.getChildAt(form.getChildCount() - 1).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() > shown;
				}
			});
			assertTrue(ShadowToast.showedToast("评价成功"));
		}

		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("serverId", "301"))
				.setup().get();
		View root = comments.getWindow().getDecorView();
		int[] tabs = {R.id.all_comment_layout, R.id.best_comment_layout, R.id.very_good_comment_layout,
				R.id.base_comment_layout, R.id.lowest_comment_layout};
		Class<?>[] fragments = {AllCommentFragment.class, BestCommentFragment.class, VeryGoodCommentFragment.class,
				BaseCommentFragment.class, LowestCommentFragment.class};
		// Tabs run in reverse so the loop ends on the All tab; each must list at least two reviews
		// plus the header and footer rows.
		for (int t = tabs.length - 1; t >= 0; t--) {
			click(root, tabs[t]);
			View list = fragmentView(comments, (Class<? extends Fragment>) fragments[t]);
			// the XListView counts its header and footer rows
			waitCount(list, R.id.crafter_man_multi_sort_listview, 2 + 2);
			// The selected tab's label is drawn in main_color.
			assertEquals(comments.getResources().getColor(R.color.main_color),
					((TextView) root.findViewById(new int[]{R.id.all_comment_text, R.id.best_comment_text,
							R.id.very_good_comment_text, R.id.base_comment_text, R.id.lowest_comment_text}[t]))
							.getCurrentTextColor());
		}
		View all = fragmentView(comments, AllCommentFragment.class);
		// The first page holds 10 reviews: 10 + 2 rows.
		assertEquals(10 + 2, count(all, R.id.crafter_man_multi_sort_listview));
		ListAdapter a = adapter(all, R.id.crafter_man_multi_sort_listview);
		// The last row is the footer; building and clicking its view asks for the next page.
		a.getView(a.getCount() - 1, null, (ListView) all.findViewById(R.id.crafter_man_multi_sort_listview)).performClick();
		// Idling the main looper for 500 ms runs delayed loading work before polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The eleventh review arrives on the second page: 11 + 2 rows.
		waitCount(all, R.id.crafter_man_multi_sort_listview, 11 + 2);
		// a refresh starts again from the first page
		for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
			if (f instanceof AllCommentFragment) {
				((AllCommentFragment) f).onRefresh();
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitCount(all, R.id.crafter_man_multi_sort_listview, 1 + 2);
		// Exactly 12 rows after refresh shows the second page was dropped rather than kept.
		assertEquals(10 + 2, count(all, R.id.crafter_man_multi_sort_listview));
		View best = fragmentView(comments, BestCommentFragment.class);
		// The first submission, with 5 stars, must appear under the best tab.
		waitRow(best, R.id.crafter_man_multi_sort_listview, new RowCheck() {
			public boolean matches(Object item) {
				return "评价0".equals(((EvalateServerInfoRes) item).getEvaluateContent());
			}
		});
	}

	@Test
	public void staticBookingScreensLeadToCart() {
		// This screen needs no login or seeded data: its header and list are fixed.
		WaiterBuyActivity buy = Robolectric.buildActivity(WaiterBuyActivity.class).setup().get();
		View root = buy.getWindow().getDecorView();
		assertEquals("艾米", text(root, R.id.tv_header_title));
		assertEquals(11, count(root, R.id.evaluate_list_view));
		// Both the address row and the select button open the time picker.
		for (int id : new int[]{R.id.service_addr_layout, R.id.select_service_addr_btn}) {
			click(root, id);
			assertEquals(AppointmentTimeActivity.class.getName(),
					shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
		}

		AppointmentTimeActivity time = Robolectric.buildActivity(AppointmentTimeActivity.class).setup().get();
		root = time.getWindow().getDecorView();
		assertEquals("选择时间", text(root, R.id.tv_header_title));
		assertEquals(11, count(root, R.id.select_time_view));
		assertEquals("确定", text(root, R.id.ib_header_right));
		// Confirming the time returns to the main screen with come_from 2, the same extra the cart
		// check uses.
		click(root, R.id.ib_header_right);
		Intent next = shadowOf(time).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("come_from", 0));
	}
}
