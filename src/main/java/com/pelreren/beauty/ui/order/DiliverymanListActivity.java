/*
 * Shows a pageable list of delivery staff for one product's seller and lets the user pick one. The
 * product comes from the "product" intent extra, and the "order" extra decides what a pick does.
 * initExpressManList fetches one page of 10 from offset mCurrentNum and appends the results to
 * mGalleryDatas, which the adapter reads directly. Pull-down refresh resets the offset and list
 * before fetching. Pull-up fetches the next page only while hasMore is set. Picking a row either
 * opens TimeAndAddressActivity or posts a DiliverymanEvent and closes.
 */
package com.pelreren.beauty.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.DiliverymanEvent;
import com.pelreren.beauty.model.response.DiliveryManReponse;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 配送员列表
 * @ClassName:	DiliverymanListActivity
 *
 */
public class DiliverymanListActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Backing list shared by the adapter and the network callback; it only grows until a refresh
	 * clears it.
	 */
	private List<DiliveryManReponse> mGalleryDatas = new ArrayList<DiliveryManReponse>();
	private MyBaseAdapter mBottomGalleryAdapter;
	/**
	 * 0 (also the default when the "order" extra is absent) means continue to the time and address
	 * screen; any other value means report the pick back through EventBus.
	 */
	private int orderExtra = 0;
	private HashMap<Integer, Boolean> mHashMap;
	private ProductListResponse proListResp;
	/**
	 * Id of the staff member last tapped, read from the row's data on each click.
	 */
	String express = null;
	private XListView mListView;
	/**
	 * Offset sent as the page start; it advances by 10 after each full page.
	 */
	private int mCurrentNum = 0;
	/**
	 * True only when the last page came back with at least 10 entries, so another page may exist.
	 */
	private boolean hasMore = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diliverymanlist);
		initRecyclerView();
		if (getIntent() != null) {
			orderExtra = getIntent().getIntExtra("order", 0);
		}
		findViewById(R.id.ib_header_left).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when the list is empty, so coming back from the next screen keeps the list
		// and offset already built.
		if (mGalleryDatas.size() <= 0) {
			try {
				initDatas();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void initRecyclerView() {
		mHashMap = new HashMap<Integer, Boolean>();
		mListView = (XListView) findViewById(R.id.menu_scroll_layout);
		mBottomGalleryAdapter = new MyBaseAdapter(this);
		mListView.setAdapter(mBottomGalleryAdapter);
		//设置上拉加拉加载更多
		mListView.setPullLoadEnable(true);//上拉加载功能
		// Pull-down and pull-up both call back into onRefresh and onLoadMore on this activity.
		mListView.setPullRefreshEnable(true);//下拉刷新功能
		//设置监听
		mListView.setXListViewListener(this);
		
	}
	private void initDatas() throws Exception {
		if (getIntent() != null) {
			proListResp = (ProductListResponse) getIntent().getSerializableExtra("product");
		}
		// Throws NullPointerException when no "product" extra was passed; onResume catches and
		// prints it. The seller id is sent as the request's product_id argument.
		initExpressManList(proListResp.getSeller_id(),mCurrentNum+"");
	}
	class MyBaseAdapter extends BaseAdapter{
 
		private LayoutInflater inflater;

		public MyBaseAdapter(Context context) {
			// The context argument is not used; the inflater is taken from the enclosing activity.
			this.inflater = LayoutInflater.from(DiliverymanListActivity.this);
		}

		@Override
		public int getCount() {
			return mGalleryDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mGalleryDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when none is reused; its image, name and select listener are
			// set below for this position either way.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_diliveryman, null);
			}
			{
				// A fresh holder is built and bound on every call, so a recycled row always shows
				// the data and click target of the current position.
				holder = new ViewHolder();
				holder.mImg = (ImageView) convertView.findViewById(R.id.product_img_view);
				holder.imagebutton = (ImageButton) convertView.findViewById(R.id.shopcar_product_select_btn);
				holder.textViewName= (TextView) convertView.findViewById(R.id.product_info_text);
				holder.textViewServiceTime = (TextView) convertView.findViewById(R.id.pro_price_text);
				holder.mLay = (RelativeLayout) convertView.findViewById(R.id.select_btn);
				holder.imagebutton.setTag(position);
				ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR + mGalleryDatas.get(position).getHead_img(), holder.mImg);
				holder.textViewName.setText(mGalleryDatas.get(position).getName());
				convertView.setTag(holder);
				// The listener captures this position, so a tap acts on the row's entry at bind
				// time.
				holder.imagebutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selected background is set before the null id check, so a row with
						// no id still looks selected.
						v.setBackgroundResource(R.drawable.selected);
						express = mGalleryDatas.get(position).getId();
						if (express == null) {
							UIUtils.showToastSafe("请选择一个配送员!");
							return;
						}
						// With orderExtra 0 the list stays open under TimeAndAddressActivity;
						// otherwise the id and name are posted and this screen closes.
						if (orderExtra == 0) {
							Intent itIntent = new Intent(DiliverymanListActivity.this,TimeAndAddressActivity.class);
							itIntent.putExtra("product", proListResp);
							itIntent.putExtra("express", express);
							startActivity(itIntent);
							
						}else {
							EventBus.getDefault().post(new DiliverymanEvent(express,mGalleryDatas.get(position).getName()));
							finish();
						}
					}
				});
			}
			return convertView;
		}
		public class ViewHolder {
			ImageView mImg;
			ImageButton imagebutton;
			TextView textViewName;
			TextView textViewServiceTime;
			RelativeLayout mLay;
		}
		/**
		 * Not referenced by any code shown here.
		 */
		public class ViewData {
			int position;
			ImageButton image;
		}
	}
	/**
	 * Ends both the refresh and load-more indicators, so it serves either gesture.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_header_left:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void initView() {
		
	}
	/**
	 * Sends the phone number and session id from the app config, a page size of "10" and the
	 * offset, and appends the parsed list on success.
	 */
	private void initExpressManList(String product_id,String currentNum) {
		SysConfig cofig = BeautyApplication.getSysConfig();
		RequestApiImp.getInstance().
		
		funGetWebDiliverymanList(cofig.getPhoneNum(), cofig.getSessionId(), product_id,"10",currentNum, this, 
		new RequestListener() {
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("------------", json.toString());
				boolean statueResp =json.optBoolean("success");
				String statueDesc =json.optString("message");
				// The server message is shown on success and on failure.
				UIUtils.showToastSafe(statueDesc);
				if (statueResp) {
					String deliverymanListStr =json.optString("list");
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<DiliveryManReponse>>(){}.getType();
					// Each entry of the "list" string is parsed into a DiliveryManReponse and
					// appended to mGalleryDatas.
					List<DiliveryManReponse> deliverymanListData = gson.fromJson(deliverymanListStr, listType);
					for (DiliveryManReponse deliveryman : deliverymanListData) {
						mGalleryDatas.add(deliveryman);
					}
					// Example: 10 entries at offset 0 set hasMore and make the offset 10. A later
					// page of 4 leaves hasMore false, so the next pull-up only shows a toast.
					if (deliverymanListData.size()>=10) {
						hasMore = true;
						mCurrentNum +=10;
					}
					mBottomGalleryAdapter.notifyDataSetChanged();
				}			
			}
			@Override
			public void requestError(VolleyError e) {
				MyL.e("error", e.toString());
				UIUtils.showToastSafe(e.toString());
			}
		});
	}
	@Override
	public void loadData() {
		
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Runs 500 ms after the gesture. The indicator is stopped before the request starts, not
		// when it finishes.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				// Resets paging and empties the list before fetching offset 0, so the new page
				// replaces the old one instead of being appended.
				mCurrentNum = 0;
				hasMore = false;
				mGalleryDatas.clear();
				initExpressManList(proListResp.getSeller_id(),mCurrentNum+"");
				// Redraws the now-empty list at once; the callback refreshes it again when data
				// arrives.
				mBottomGalleryAdapter.notifyDataSetChanged();
			}
		}, 500);
	}
	@Override
	public void onLoadMore() {
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				if(!hasMore){
					UIUtils.showToastSafe("暂无更多数据！");
					return;
				}
				// Cleared before the request so a second pull-up cannot ask for the same offset; a
				// full page in the response sets it again.
				hasMore = false;
				initExpressManList(proListResp.getSeller_id(),mCurrentNum+"");
				mBottomGalleryAdapter.notifyDataSetChanged();
			}
		}, 500);
	}
}
