/*
 * Builds the home tab: onCreateView inflates the layout, wires the city picker, search box and
 * phone buttons, sets up an ad pager and three horizontal lists, and asks the server for ads. Each
 * list (menu, recommended products, recommended works) is a field that its adapter reads directly.
 * A network callback appends parsed items to that field and calls notifyDataSetChanged on the
 * adapter. onResume requests menu, products and works only while their list is empty, so data kept
 * by the fragment across a recreated view is not fetched again. City picks arrive through
 * EventBus, registered in initView and released in onDestroyView.
 */
package com.pelreren.beauty.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.adapter.AppMenuAdapter;
import com.pelreren.beauty.adapter.BottomGalleryAdapter;
import com.pelreren.beauty.adapter.CenterGalleryAdapter;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.base.MyPosterOnClick;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.CityEvent;
import com.pelreren.beauty.model.response.AdvertisementResponse;
import com.pelreren.beauty.model.response.AppMenuResponse;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.tools.Utils;
import com.pelreren.beauty.tools.ViewUtils;
import com.pelreren.beauty.ui.home.CitySelectActivity;
import com.pelreren.beauty.ui.home.ImageFrament;
import com.pelreren.beauty.ui.order.MyFragmentPagerAdapter;
import com.pelreren.beauty.ui.product.ProductListActivity;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页界面
 */
public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener,MyPosterOnClick  {
	/**
	 * Root of the inflated layout; every findViewById here goes through it, so it must be set
	 * before any init method runs.
	 */
	private View homeLayout;
	// 本地城市
	private RelativeLayout cityLayout;
	// 本地城市选择按钮
	private ImageButton citySelectBtn;
	// 本地城市地址
	private TextView citySelectText;

	// 上半部分广告
	private ViewPager viewPager;

	/**
	 * Pages for the ad pager, created empty by initTopView for each new view and filled by
	 * loadAdvertiseImg.
	 */
	private ArrayList<Fragment> fragmentsList;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private static final int MSG_SUCCESS = 0;
	private AppMenuAdapter mAppMenuAdapter;
	private BottomGalleryAdapter mBottomGalleryAdapter;
	private CenterGalleryAdapter mCenterGalleryAdapter;
	private static final float APP_PAGE_SIZE = 5.0f;
	private RecyclerView mRecyclerView;

	private String TAG = "HomeFragment";
	/**
	 * Receives server failure text in msg.obj; callers use dispatchMessage, which runs the handler
	 * at once on the calling thread instead of queueing.
	 */
	private MyHandler myHandler = new MyHandler(BeautyApplication.getContext());
	// 首页产品列表数据
	private List<ProductListResponse> proList = new ArrayList<ProductListResponse>();
	// 首页菜单列表数据
	private List<AppMenuResponse> appMenuList = new ArrayList<AppMenuResponse>();
	/**
	 * Ads from the latest successful response, cleared before each refill.
	 */
	private List<AdvertisementResponse> advertisementList = new ArrayList<AdvertisementResponse>();

	// 首页作品列表数据
	private List<WorksListResponse> mGalleryDatas = new ArrayList<WorksListResponse>();
	String uri, workUri, proUri;
	BitmapDrawable bt, workBt, proBt;

	/**
	 * Order matters: the pager, adapter and lists must exist before getAdvertisement and the
	 * onResume requests, because their callbacks add to fragmentsList and notify these adapters.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		homeLayout = inflater.inflate(R.layout.activity_home, container, false);
		initView();
		initTopView();
		getAdvertisement();
		initAppMenuView();
		initCenterGalleryView();

		initBottomGalleryView();
		return homeLayout;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the register call in initView (run by onCreateView), so the bus stops holding
		// this fragment and a view created again registers it afresh.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a warning; the requests below are still sent when there is no network.
		if (!Utils.isNetworkAvailable(getActivity())) {

			Utils.showLongToast(getActivity(),
					"网络不给力，请检查你的网络设置！");
		}

		// The lists live as long as the fragment, so after a view is recreated the new adapters
		// show the kept items and only empty lists are requested again.
		if (proList.size() <= 0) {
			initCenterGalleryDatas();

		}
		if (mGalleryDatas.size() <= 0) {
			initBottomGalleryDatas();

		}
		if (appMenuList.size() <= 0) {
			initAppMenuDatas();

		}

	}

	/**
	 * A new page list and adapter per view, so pages from an earlier view are dropped with it.
	 */
	private void initTopView() {
		viewPager = (ViewPager) homeLayout.findViewById(R.id.viewPager);
		fragmentsList = new ArrayList<Fragment>();
		fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentsList);
		viewPager.setAdapter(fragmentPagerAdapter);
		// The three page-change callbacks below have empty bodies.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 首页菜单
	 */
	private void initAppMenuView() {
		final RecyclerView mAppMenuRecyclerView = (RecyclerView) homeLayout
				.findViewById(R.id.menu_scroll_layout);
		// Two spans in horizontal orientation: menu items fill two rows that scroll sideways.
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
				2, OrientationHelper.HORIZONTAL);
		mAppMenuRecyclerView.setLayoutManager(mLayoutManager);

		mAppMenuAdapter = new AppMenuAdapter(getActivity(), appMenuList);
		mAppMenuRecyclerView.setAdapter(mAppMenuAdapter);

		mAppMenuAdapter
				.setOnItemClickLitener(new AppMenuAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						Intent it = new Intent(getActivity(),
								ProductListActivity.class);
						// position indexes appMenuList, the same list the adapter shows, so the id
						// sent is the tapped item's.
						it.putExtra("menuId", appMenuList.get(position).getId());
						startActivity(it);

					}
				});
	}

	/**
	 * 推荐商品
	 */
	private void initCenterGalleryView() {
		// This field holds the product list; initBottomGalleryView uses a local of the same name,
		// so the field is not overwritten there.
		mRecyclerView = (RecyclerView) homeLayout
				.findViewById(R.id.home_product);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		mCenterGalleryAdapter = new CenterGalleryAdapter(
				getActivity(), proList);
		mRecyclerView.setAdapter(mCenterGalleryAdapter);

	}

	/**
	 * 推荐商品列表数据
	 */
	private void initCenterGalleryDatas() {
		// The two string arguments are passed as given; the result is appended to proList.
		RequestApiImp.getInstance().funRecommendProductList("10", "0",
				getActivity(), new RequestListener() {

					@Override
					public void requestSuccess(JSONObject json) {

						Log.i(TAG + "获取推荐商品列表", json.toString());
						boolean statueRes = json.optBoolean("success");
						String statueDesc = json.optString("message");

						if (statueRes) {

							// optString yields an empty string when "list" is missing, and Gson
							// returns null for empty input, hence the null check below.
							String proListStr = json.optString("list");
							Gson gson = new Gson();

							Type listType = new TypeToken<ArrayList<ProductListResponse>>() {
							}.getType();

							List<ProductListResponse> proListData = gson
									.fromJson(proListStr, listType);

							// Items are appended, not swapped in; onResume asks only while proList
							// is empty, so a normal run fills it once.
							if (proListData != null)
								for (Iterator<ProductListResponse> iterator = proListData
										.iterator(); iterator.hasNext();) {
									ProductListResponse proListRes = iterator.next();
									proList.add(proListRes);
								}

							mCenterGalleryAdapter.notifyDataSetChanged();

						} else {

							// Shows the server's own message text when success is false.
							UIUtils.showToastSafe(statueDesc);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Log.i(TAG, e.toString());
					}
				});

	}

	/**
	 * 推荐作品
	 */
	private void initBottomGalleryView() {

		// Local variable shadowing the product RecyclerView field.
		RecyclerView mRecyclerView = (RecyclerView) homeLayout
				.findViewById(R.id.id_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		mBottomGalleryAdapter = new BottomGalleryAdapter(getActivity(),
				mGalleryDatas);
		mRecyclerView.setAdapter(mBottomGalleryAdapter);
		mBottomGalleryAdapter
				.setOnItemClickLitener(new BottomGalleryAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						MyL.d("mBottomGalleryAdapter", "dddddd");
						Intent it = new Intent(getActivity(),
								ProgrammeWorkActivity.class);

						// The whole work item travels as an extra, which requires
						// WorksListResponse to be Serializable or Parcelable.
						it.putExtra("WorksListResponse", mGalleryDatas.get(position));

						startActivity(it);

					}
				});
	}

	/**
	 * 推荐作品列表数据
	 */
	private void initBottomGalleryDatas() {
		// Same parsing path as the product request, but results go to mGalleryDatas and the bottom
		// adapter.
		RequestApiImp.getInstance().funRecommendWorksList("10", "0",
				getActivity(), new RequestListener() {
					@Override
					public void requestSuccess(JSONObject json) {
						Log.i(TAG + "推荐作品列表", json.toString());
						boolean statueRes = json.optBoolean("success");
						String statueDesc = json.optString("message");
						if (statueRes) {
							String shopCarListStr = json.optString("list");
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<WorksListResponse>>() {
							}.getType();
							List<WorksListResponse> advListData = gson.fromJson(
									shopCarListStr, listType);
							if (advListData != null)
								for (Iterator<WorksListResponse> iterator = advListData
										.iterator(); iterator.hasNext();) {
									WorksListResponse advListRes = iterator.next();
									mGalleryDatas.add(advListRes);
								}

							Log.i(TAG + "推荐作品shopCarListStr", shopCarListStr);

							mBottomGalleryAdapter.notifyDataSetChanged();
						} else {
							// The failure text goes to myHandler and is handled before this
							// callback returns.
							Message msg = myHandler.obtainMessage();
							msg.obj = statueDesc;
							myHandler.dispatchMessage(msg);
						}
					}

					@Override
					public void requestError(VolleyError e) {
					}
				});
	}

	// 获取广告
	private void getAdvertisement() {
		// Called once per onCreateView rather than from onResume, so ads are requested again each
		// time the view is rebuilt.
		RequestApiImp.getInstance().funGetAdvertisement(getActivity(),
				new RequestListener() {
					@Override
					public void requestSuccess(JSONObject json) {
						Log.i(TAG + "广告", json.toString());
						boolean statueRes = json.optBoolean("success");
						String statueDesc = json.optString("message");
						if (statueRes) {
							String shopCarListStr = json.optString("list");
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<AdvertisementResponse>>() {
							}.getType();
							List<AdvertisementResponse> advListData = gson.fromJson(
									shopCarListStr, listType);
							// A view created again asks again: the kept ads are replaced, not added to.
							advertisementList.clear();
							if (advListData != null)
								for (Iterator<AdvertisementResponse> iterator = advListData
										.iterator(); iterator.hasNext();) {
									AdvertisementResponse advListRes = iterator.next();
									advertisementList.add(advListRes);
								}
							// Builds pages from everything in advertisementList, which now holds
							// this response's items.
							loadAdvertiseImg(advertisementList);
						} else {
							UIUtils.showToastSafe(statueDesc);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Log.i(TAG, e.toString());
					}
				});
	}

	// 轮播图片
	protected void loadAdvertiseImg(List<AdvertisementResponse> advertisementList) {
		// 将图片装载到数组中
		for (int i = 0; i < advertisementList.size(); i++) {
			// One page per ad: its type plus a full image URL made by prefixing the server address
			// to the relative photo path.
			fragmentsList.add(new ImageFrament(advertisementList.get(i)
					.getType(), RequestApiImp.HTTP_SERVER_ADDR
					+ advertisementList.get(i).getPhotoUrl()));
		}
		// 通知适配器，数据层发生了改变
		fragmentPagerAdapter.notifyDataSetChanged();

		// Jumps to the first page only when any page exists; with zero ads the pager stays empty.
		if (fragmentsList.size() > 0) {
			viewPager.setCurrentItem(0);
		}

	}

	/**
	 * 菜单
	 */
	private void initAppMenuDatas() {
		// The menu request passes "1" through unchanged.
		RequestApiImp.getInstance().funAppMenu("1", getActivity(),
				new RequestListener() {

					@Override
					public void requestSuccess(JSONObject json) {

						Log.i(TAG + "------------", json.toString());
						boolean statueResp = json.optBoolean("success");
						String statueDesc = json.optString("message");

						if (statueResp) {

							String menuListStr = json.optString("list");

							Gson gson = new Gson();

							Type listType = new TypeToken<ArrayList<AppMenuResponse>>() {
							}.getType();

							List<AppMenuResponse> menuListData = gson.fromJson(
									menuListStr, listType);

							if (menuListData != null)
								for (Iterator<AppMenuResponse> iterator = menuListData
										.iterator(); iterator.hasNext();) {
									AppMenuResponse menuListRes = iterator.next();
									appMenuList.add(menuListRes);
								}

							mAppMenuAdapter.notifyDataSetChanged();

						} else {

							// Besides showing the message, the text is handed to isSessionLost.
							Message msg = myHandler.obtainMessage();
							msg.obj = statueDesc;
							myHandler.dispatchMessage(msg);
							BeautyApplication.getSysConfig().isSessionLost(
									statueDesc);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Log.i(TAG, e.toString());
					}
				});

	}

	// 选择城市之后的回调
	public void performCityTextMainThread(CityEvent response) {
		// Updates the city label with the picked city; EventBus reaches this method through the
		// name prefix given at registration.
		System.out.println("222222222222222");
		citySelectText.setText(response.city);

	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {

		cityLayout = (RelativeLayout) homeLayout.findViewById(R.id.city_layout);
		citySelectBtn = (ImageButton) homeLayout.findViewById(R.id.city_select_btn);
		citySelectText = (TextView) homeLayout.findViewById(R.id.city_select_text);
		homeLayout.findViewById(R.id.ib_home_header_right).setOnClickListener(
				this);

		// Registers by method-name prefix; in this EventBus style the MainThread suffix on
		// performCityTextMainThread makes delivery happen on the main thread.
		EventBus.getDefault().register(this, "performCityText",
				CityEvent.class);

		citySelectBtn.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		homeLayout.findViewById(R.id.home_phone_layout)
				.setOnClickListener(this);
		homeLayout.findViewById(R.id.ib_home_header_right).setOnClickListener(
				this);

		// Starting a search needs only the keyboard's search action; there is no search button.
		final EditText searchText= (EditText) ViewUtils.findViewById(homeLayout, R.id.search_content);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning false for other actions or an empty keyword leaves them to default
				// handling, so nothing starts.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 按下的是搜索键
					String keyword= searchText.getText().toString();

					if(StringUtil.isEmpty(keyword))
						return false;
					((InputMethodManager) searchText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					Intent it = new Intent(getActivity(), ProductListActivity.class);
					it.putExtra("keyword", keyword);
					// Opens the same ProductListActivity that menu taps open, with a keyword and
					// isSearchPage instead of menuId.
					it.putExtra("isSearchPage", true);
					startActivity(it);
					return true;    //已处理
				}
				return false;
			}
		});


	}

	@Override
	public void onClick(View v) {
		// Both city views open the picker; the phone layout and the header-right button both show
		// the call popup.
		switch (v.getId()) {
		case R.id.city_layout:
		case R.id.city_select_btn:
			Intent intent = new Intent(getActivity(), CitySelectActivity.class);
			startActivity(intent);
			break;

		case R.id.home_phone_layout:
		case R.id.ib_home_header_right:
			MyL.d("home_phone_layout", "------------");
			
			// The constructor shows the popup itself; no reference is kept, and its buttons
			// dismiss it.
			new MyPopupWindow(getActivity(),citySelectBtn);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Required by MyPosterOnClick; the body is empty.
	 */
	@Override
	public void onMyclick(int position) {

	}

	/**
	 * 自定义PopupWindow
	 */
	public class MyPopupWindow extends PopupWindow {
		View view;

		/**
		 * Fills the window and slides from the bottom; on older platforms a PopupWindow reacts to
		 * outside touches and the back key only when a background is set.
		 */
		@SuppressWarnings("deprecation")
		public MyPopupWindow(Context mContext, View parent) {

			view = View.inflate(mContext, R.layout.item_two_popupwindows, null);

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Anchored to parent's window; the view passed only supplies the window token.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			MyL.d("home_phone_layout2", "------------");

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);

			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					 // ACTION_CALL places the call directly rather than opening the dialer, which
					 // needs the CALL_PHONE permission.
					 Intent intent = new Intent(Intent.ACTION_CALL,
					 Uri.parse("tel:" +  "12345678900"));
					 getActivity().startActivity(intent);
					dismiss();
				}
			});

			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// On finger-up, dismisses when the touch lies above the ll_popup panel: with its top
			// at 800 px, a tap at y 300 closes the popup while a tap at y 900 keeps it open.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					int height = view.findViewById(R.id.ll_popup).getTop();
					int y = (int) event.getY();
					switch (action) {
					case MotionEvent.ACTION_UP:
						if (y < height) {
							dismiss();
						}
						break;
					}
					// Always consumes the touch, so nothing under the popup receives it.
					return true;
				}
			});
		}
	}
}
