/*
 * Hosts the app's five bottom tabs, each backed by a fragment placed in tab_content, and runs a
 * one-time version check. onCreate binds the tab views, drops any fragments restored by the
 * system, then selects the tab named by the come_from extra. Tab clicks go through onClick to
 * setTabSelection, which resets all tab styling, hides every existing fragment and shows or adds
 * the chosen one in one transaction. The first onResume starts the version request, and the back
 * key goes through exit, which needs two presses within two seconds to close the app.
 */
package com.pelreren.beauty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelreren.beauty.base.ActivityContainer;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.model.MyAMapLocation;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.ProgressKey;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.service.CheckVersionTask;
import com.pelreren.beauty.service.UpdataInfo;
import com.pelreren.beauty.tools.UIHandle;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.HomeFragment;
import com.pelreren.beauty.ui.MineFragment;
import com.pelreren.beauty.ui.MoreFragment;
import com.pelreren.beauty.ui.OrderFragment;
import com.pelreren.beauty.ui.ShopCarFragment;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private View homeLayout;
    private View shopCarlLayout;
    private View orderLayout;
    private View mineLayout;
    private View moreLayout;

    // tab每个选项的文字
    private TextView homeText;
    private TextView shopCarText;
    private TextView orderText;
    private TextView mineText;
    private TextView moreText;

    // tab每个选项的图标
    private ImageView homeImage;
    private ImageView shopCarImage;
    private ImageView orderImage;
    private ImageView mineImage;
    private ImageView moreImage;

    /**
     * Set in onCreate after initView, so setTabSelection must not run before that point.
     */
    private FragmentManager fragmentManager;

    /**
     * One instance per tab, kept for the life of this activity.
     */
    private HomeFragment homeFragment;
    private ShopCarFragment shopCarFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    private MoreFragment moreFragment;
    
    private ImageButton leftImgBtn;
    
    // 上次点击后退键的时间
    private long exitTime = 0;
    /**
     * Tab to open at start, taken from the come_from extra, which defaults to HOME when absent.
     */
    private int comeFrom;
    private String name = null;
    
    /**
     * Tab ids shared by onClick, onCreate and setTabSelection; come_from values are compared
     * against them.
     */
    private static final int HOME = 1;
    private static final int SHOPCAR = 2;
    private static final int ORDER = 3;
    private static final int MINE = 4;
    private static final int MORE = 5;
    
    /**
     * Set false after the first onResume so the update check is not repeated.
     */
    private boolean isFirest = true;
	private MyAMapLocation mapLocation;
	// 是否在前台运行
	 public static boolean isForeground = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        comeFrom = getIntent().getIntExtra("come_from", HOME);
        initHeader();
        initView();
        fragmentManager = getSupportFragmentManager();
        // 重建时系统恢复的Fragment不在上面的字段里，无法隐藏：先去掉它们，再按come_from添加
        if (savedInstanceState != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.remove(fragment);
            }
            // commitNow finishes the removals synchronously, so the restored copies are gone
            // before the tab transaction below is committed and cannot stay stacked under the new
            // fragment.
            transaction.commitNow();
        }
        // Only SHOPCAR and MINE are honoured; any other come_from, ORDER and MORE included, opens
        // HOME. For example come_from 3 shows the home tab.
        if(comeFrom == SHOPCAR) {
            setTabSelection(SHOPCAR);
        } else if(comeFrom == MINE) {
        	setTabSelection(MINE);
        } else {
        	setTabSelection(HOME);
        }
         // Registered with ActivityContainer, which exit clears before finishing.
         ActivityContainer.addActivity(this);
    }

    private void initLocation() {
    	mapLocation = new MyAMapLocation();
		mapLocation.init(this);
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                // 当点击了首页tab时，选中第1个tab
            	setTabSelection(HOME);
                break;
            case R.id.shopcar_layout:
                // 当点击了购物车tab时，选中第2个tab
                setTabSelection(SHOPCAR);
                break;
            case R.id.order_layout:
                // 当点击了订单tab时，选中第3个tab
                setTabSelection(ORDER);
                break;
            case R.id.mine_layout:
                // 当点击了我的tab时，选中第4个tab
                setTabSelection(MINE);
                break;
            case R.id.more_layout:
                // 当点击了更多tab时，选中第5个tab
                setTabSelection(MORE);
                break;
            default:
                break;
        }
    }
    /**
     * Must run after setContentView and before setTabSelection, which dereferences the image and
     * text fields bound here.
     */
    public void initView() {
        setHeaderLeftBtnDismiss();
        homeLayout = findViewById(R.id.home_layout);
        shopCarlLayout = findViewById(R.id.shopcar_layout);
        orderLayout = findViewById(R.id.order_layout);
        mineLayout = findViewById(R.id.mine_layout);
        moreLayout = findViewById(R.id.more_layout);

        homeImage = (ImageView) findViewById(R.id.image_home);
        shopCarImage = (ImageView) findViewById(R.id.image_shopcar);
        orderImage = (ImageView) findViewById(R.id.image_order);
        mineImage = (ImageView) findViewById(R.id.image_mine);
        moreImage = (ImageView) findViewById(R.id.image_more);

        homeText = (TextView) findViewById(R.id.text_view_home);
        shopCarText = (TextView) findViewById(R.id.text_view_shopcar);
        orderText = (TextView) findViewById(R.id.text_view_order);
        mineText = (TextView) findViewById(R.id.text_view_mine);
        moreText = (TextView) findViewById(R.id.text_view_more);

        homeLayout.setOnClickListener(this);
        shopCarlLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }
    
	//连续点击两次退出程序
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		// Not passing the back key to super means the default back handling does not run here;
		// exit decides whether to close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// exitTime starts at 0, so the first press shows the toast. Example: a press at 10000 ms
		// stores 10000; a second press at 11500 ms gives 1500, not over 2000, and exits, while a
		// press at 12500 ms shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// System.exit ends the whole process, not just this activity.
			ActivityContainer.clear();
	        finish();
	        System.exit(0);
		}
	}
    
    
    
    
    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。1表示首页，2表示购物车，3表示订单，4表示我的，其他表示更多。
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // clearSelection and hideFragments have already reset every tab, so each case only
        // highlights its own icon and text and makes its fragment visible, adding it to
        // tab_content on first use; at most one of the five fragments is left shown.
        switch (index) {
            case HOME:
                // 当点击了首页tab时，改变控件的图片和文字颜色
                homeImage.setImageResource(R.drawable.ic_main_press);
                homeText.setTextColor(getResources().getColor(R.color.main_color));
                // A null field means this tab was never opened in this instance, so add is used;
                // afterwards show is enough because the fragment stays attached while hidden.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.tab_content, homeFragment);
                } else {
                    // 如果HomeFragment不为空，则直接将它显示出来
                    transaction.show(homeFragment);
                }
                break;
            case SHOPCAR:
                // 当点击了购物车tab时，改变控件的图片和文字颜色
                shopCarImage.setImageResource(R.drawable.ic_shopcar_press);
                shopCarText.setTextColor(getResources().getColor(R.color.main_color));
                if (shopCarFragment == null) {
                    shopCarFragment = new ShopCarFragment();
                    transaction.add(R.id.tab_content, shopCarFragment);
                } else {
                    transaction.show(shopCarFragment);
                }
                break;
            case ORDER:
                // 当点击了订单tab时，改变控件的图片和文字颜色
                orderImage.setImageResource(R.drawable.ic_order_press);
                orderText.setTextColor(getResources().getColor(R.color.main_color));
                if (orderFragment == null) {
                	orderFragment = new OrderFragment();
                    transaction.add(R.id.tab_content, orderFragment);
                } else {
                    transaction.show(orderFragment);
                }
                break;
            case MINE:
                // 当点击了我的tab时，改变控件的图片和文字颜色
                mineImage.setImageResource(R.drawable.mine);
                mineText.setTextColor(getResources().getColor(R.color.main_color));
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.tab_content, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
            default:
                // 当点击了更多tab时，改变控件的图片和文字颜色
                moreImage.setImageResource(R.drawable.more);
                moreText.setTextColor(getResources().getColor(R.color.main_color));
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                    transaction.add(R.id.tab_content, moreFragment);
                } else {
                    transaction.show(moreFragment);
                }
                break;
        }
        // commit schedules the transaction rather than applying it at once; the icon and text
        // changes above take effect immediately.
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Normal icons and hint-colored text for all five tabs; setTabSelection restyles the
        // selected one afterwards.
        homeImage.setImageResource(R.drawable.ic_main_normal);
        shopCarImage.setImageResource(R.drawable.ic_shopcar_normal);
        orderImage.setImageResource(R.drawable.ic_order_normal);
        mineImage.setImageResource(R.drawable.ic_mine_normal);
        moreImage.setImageResource(R.drawable.ic_more_normal);
        homeText.setTextColor(getResources().getColor(R.color.hint_text_color));
        shopCarText.setTextColor(getResources().getColor(R.color.hint_text_color));
        orderText.setTextColor(getResources().getColor(R.color.hint_text_color));
        mineText.setTextColor(getResources().getColor(R.color.hint_text_color));
        moreText.setTextColor(getResources().getColor(R.color.hint_text_color));
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fields still null have never been added, so there is nothing to hide for them.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (shopCarFragment != null) {
            transaction.hide(shopCarFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }
    }

	@Override
    protected void  onResume(){
    	// Static, so any class reading MainActivity.isForeground sees that this activity has
    	// resumed.
    	isForeground = true;
        super.onResume();
        // Runs the update check on the first resume of this instance only; returning from other
        // screens does not repeat it, while a recreated activity starts with isFirest true again.
        if(isFirest) {
        	checkUpdate();
        	isFirest = false;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void loadData() {

    }


    public void checkUpdate() {
       // The progress dialog is cancelled here only on failure or request error; on success
       // control passes to doUpdate with the dialog still open.
       UIHandle.initCircleProgressDialog(this, "", "正在检测更新..", true, ProgressKey.HLZ_World_CheckUpdate_KEY);
       RequestApiImp.getInstance().getVersion(BeautyApplication.getContext(), new RequestListener() {
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("TAG", json.toString());
				// optBoolean yields false when success is missing, so such a response takes the
				// failure branch and its message is shown as a toast.
				boolean statueResp = json.optBoolean("success");
				String statueDesc = json.optString("message");
				if(statueResp){
					Gson gson = new Gson();
					UpdataInfo info = gson.fromJson(json.toString(), UpdataInfo.class);
					CheckVersionTask checkVersionTask = new CheckVersionTask();
					// Compares the server's version code, parsed from the response version, with
					// the installed one from the static getVersionCode; server 12 against
					// installed 11 sets isUpdate to 1, equal or lower leaves 0. doUpdate is called
					// either way with the flag.
					int serverVison = checkVersionTask.getVersionCode(info.getVersion());
					// The download address is HTTP_SERVER_ADDR followed by the url from the
					// response.
					checkVersionTask.setmUrl(RequestApiImp.HTTP_SERVER_ADDR+info.getUrl());
					int isUpdate = 0;
					if (serverVison>CheckVersionTask.getVersionCode()) {
						isUpdate = 1;
					}
					checkVersionTask.doUpdate(MainActivity.this, 2, isUpdate, info.getContent(), checkVersionTask.getmUrl());
				}else{
					UIHandle.cancelProgressDialog(MainActivity.this);
					UIUtils.showToastSafe(statueDesc);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// Network or server failures close the progress dialog and show the Volley error
				// text.
				UIHandle.cancelProgressDialog(MainActivity.this);
				UIUtils.showToastSafe(e.toString());
			}
			
		});
    }
    
}
