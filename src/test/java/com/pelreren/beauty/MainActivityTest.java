/*
 * Robolectric tests of MainActivity's bottom tab bar. Each test builds the activity, then clicks a
 * tab layout, sends a come_from extra or a Back key. It then checks which fragment holds
 * R.id.tab_content or is visible, which label has main_color, and which drawable resource each tab
 * icon was created from.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.ui.HomeFragment;
import com.pelreren.beauty.ui.MineFragment;
import com.pelreren.beauty.ui.MoreFragment;
import com.pelreren.beauty.ui.OrderFragment;
import com.pelreren.beauty.ui.ShopCarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start, the five tabs, come_from and Back twice. */
public class MainActivityTest extends AppTestBase {

	private static int color(MainActivity activity, int textId) {
		// Reads the label's current color; the selected tab's label is expected to be main_color.
		return ((TextView) activity.findViewById(textId)).getCurrentTextColor();
	}

	@Test
	public void opensOnHomeAndSwitchesTabs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int main = activity.getResources().getColor(R.color.main_color);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof HomeFragment);
		assertEquals(main, color(activity, R.id.text_view_home));

		// The five arrays are parallel: index i gives one tab's clickable layout, label, expected
		// icon, icon view and fragment class. A change to the tabs must update all five at the
		// same index.
		int[] layouts = {R.id.shopcar_layout, R.id.order_layout, R.id.mine_layout, R.id.more_layout};
		int[] texts = {R.id.text_view_shopcar, R.id.text_view_order, R.id.text_view_mine, R.id.text_view_more};
		int[] icons = {R.drawable.ic_shopcar_press, R.drawable.ic_order_press, R.drawable.mine, R.drawable.more};
		int[] images = {R.id.image_shopcar, R.id.image_order, R.id.image_mine, R.id.image_more};
		Class<?>[] fragments = {ShopCarFragment.class, OrderFragment.class, MineFragment.class, MoreFragment.class};
		for (int i = 0; i < layouts.length; i++) {
			click(activity.getWindow().getDecorView(), layouts[i]);
			// Applies any queued fragment transaction, so the checks see the tab that was just
			// chosen.
			activity.getSupportFragmentManager().executePendingTransactions();
			assertEquals(main, color(activity, texts[i]));
			// Home's label must lose the highlight once any other tab is selected.
			assertFalse(main == color(activity, R.id.text_view_home));
			ImageView image = (ImageView) activity.findViewById(images[i]);
			// getCreatedFromResId gives the drawable resource the icon was loaded from. The Mine
			// and More tabs are expected to use the plain mine and more drawables.
			assertEquals(icons[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			boolean shown = false;
			// Fragments from earlier tabs can stay in the manager, so the loop accepts any visible
			// instance of the expected class rather than checking only the container.
			for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
				if (fragments[i].isInstance(f) && f.isVisible()) {
					shown = true;
				}
			}
			assertTrue(fragments[i].getSimpleName(), shown);
		}
	}

	@Test
	public void comeFromOpensCartOrMine() {
		// come_from 2 must open on the cart tab, and come_from 4 must open on Mine.
		Intent cart = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("come_from", 2);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, cart).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof ShopCarFragment);
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("come_from", 4);
		activity = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof MineFragment);
	}

	@Test
	public void backOnceWarnsAndStays() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A single Back key-down, sent straight to onKeyDown, must show the warning toast and
		// leave the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(activity.isFinishing());
	}
}
