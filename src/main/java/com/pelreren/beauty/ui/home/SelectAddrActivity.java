/*
 * Lets the user choose an address from a paged list of saved addresses or from the located
 * address, add a new saved address, or delete one with a long press. Choosing an address stores it
 * in SysConfig, posts an AddressEvent and finishes. onResume starts location again and reloads the
 * list from offset 0. getDatas asks for 10 rows at mCurrentNum, appends them, and moves the offset
 * forward only when a full page comes back. Pull-to-refresh and load-more drive the same method
 * after a 500 ms delay, and the request callbacks and the adapter all share mListData.
 */
package com.pelreren.beauty.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.MyAMapLocation;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.AddressEvent;
import com.pelreren.beauty.model.eventbus.MyLocationEvent;
import com.pelreren.beauty.model.response.CommonAddressResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIHandle;
import com.pelreren.beauty.tools.UIUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * @Description:选择地址界面
 */
public class SelectAddrActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * Holds the pages in the order they were fetched. It is cleared on resume, on refresh and
	 * after a successful save, each time just before getDatas runs.
	 */
	private ArrayList<CommonAddressResponse> mListData = new ArrayList<CommonAddressResponse>();
	
	private EditText search_content;
	private Button ibRightBtn;
	private XListView mListView;
	private MyBaseAdapter myAdapter;
	/**
	 * False until the first MyLocationEvent arrives. The tap handler on textView checks it.
	 */
	private boolean isLoction;
	private TextView textView;
	
	private MyHandler myHandler = null;
	private MyAMapLocation mapLocation;
	private SysConfig config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address_my);
		initHeader();
		initView();
		// Subscribes getLocationM by name for MyLocationEvent, and onDestroy unregisters it.
		EventBus.getDefault().register(this, "getLocationM", MyLocationEvent.class);
		textView = (TextView) findViewById(R.id.gpsresult);
		// Kept in a field because setCommonAddress writes the chosen address through it.
		config = BeautyApplication.getSysConfig();
		// Once a location has arrived, tapping the located address selects it the same way a saved
		// one is selected. setCommonAddress never reads the position argument.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLoction){
					setCommonAddress(textView.getText().toString(),0);
				}
			}
		});
	}
	public void getLocationM(MyLocationEvent evLocation){
		isLoction = true;
		// Shows the event's address field. Each later event replaces the one shown before.
		textView.setText(evLocation.address);
	}

	private void initBaidu() {
		mapLocation = new MyAMapLocation();
		// A new instance is made on every resume, using the activity as its context.
		mapLocation.init(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapLocation.onPauseUpates();
		
	}
	@Override
	public void onClick(View v) {
		// Acts only when the search field holds text. Saving happens only after the user confirms
		// the dialog, and the dialog's second listener is passed as null.
		if(!StringUtil.isEmpty(search_content.getText().toString())){
			UIHandle.showMessageDialog(this, "提示", "是否保存该地址？", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					saveCommonAddress();
				}
			}, null);
		}
	}
	
	/**
	 * The trimmed text is sent. On success the list is read again from offset 0, so the new row
	 * carries the server's id. The server message is shown whether or not the save succeeded.
	 */
	private void saveCommonAddress(){
		final String contentString = search_content.getText().toString().trim();
		SysConfig cofig = BeautyApplication.getSysConfig();
		RequestApiImp.getInstance().funAddCommonAddressList(cofig.getPhoneNum(), cofig.getSessionId(), cofig.getBuyerId(), contentString, this,new RequestListener() {
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("------------",json.toString());
				boolean statueResp = json.optBoolean("success");
				String statueDesc = json.optString("message");
				UIUtils.showToastSafe(statueDesc);
				if(statueResp){
					// Resetting to the first page before getDatas makes the list match the server
					// again, including the newly added row.
					mListData.clear();
					mCurrentNum = 0;
					hasMore = false;
					getDatas();
				}
			}

			@Override
			public void requestError(final VolleyError e) {
				MyL.e("error",e.toString());
				// The error toast is posted to the button's message queue, so it runs on the UI
				// thread.
				ibRightBtn.post(new Runnable() {
					@Override
					public void run() {
						toast(e.toString());
					}
				});
			}
		});
	}
	
	@Override
	public void initView() {
		setHeaderTitle("选择地址");
		ibRightBtn = (Button) findViewById(R.id.ib_header_right);
		mListView = (XListView)findViewById(R.id.my_addr_list);
		// Both pull gestures are enabled, and the list reports them to onRefresh and onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		search_content = (EditText) findViewById(R.id.search_content);
		// The save button is visible only while the search field has focus.
		search_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					ibRightBtn.setVisibility(View.VISIBLE);
				}else{
					ibRightBtn.setVisibility(View.INVISIBLE);
				}
			}
		});
		ibRightBtn.setVisibility(View.INVISIBLE);
		ibRightBtn.setText("保存");
		myAdapter = new MyBaseAdapter(this);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// List positions are shifted down by one before use as an mListData index. For
				// example, a long press at position 3 targets mListData.get(2).
				deleteAddressDiaglog(position-1);
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int i = position-1;
				MyL.d("onItemClick", String.valueOf(i));
				// Uses the same one-down shift as the long-press handler.
				setCommonAddress(mListData.get(i).getAddress(),i);
			}
		});
		myHandler = new MyHandler(this);
	}
	@Override
	public void loadData() {
		
	}
	
	/**
	 * position is captured so that a successful delete can remove the same row locally without
	 * fetching again. The server's message is shown whether or not the delete succeeded.
	 */
	private void deleteCommonAddress(String commomAddress_id, final int position){
		SysConfig cofig = BeautyApplication.getSysConfig();
		RequestApiImp.getInstance().funDeleteCommonAddressList(cofig.getPhoneNum(), cofig.getSessionId(), commomAddress_id, this,new RequestListener() {
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("------------",json.toString());
				boolean statueResp = json.optBoolean("success");
				String statueDesc = json.optString("message");
				UIUtils.showToastSafe(statueDesc);
				if(statueResp){
					// Removing by index shifts every later row down by one.
					mListData.remove(position);
					myAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				MyL.e("error",e.toString());
				UIUtils.showToastSafe(e.toString());
			}
		});
	}
	
	private void setCommonAddress(String address, final int position){
		// The address is set on the shared config and then persisted by saveAddress before the
		// event is posted.
		config.setAddress(address);
		config.saveAddress();
		AddressEvent addressEvent = new AddressEvent();
		addressEvent.address = address;
		EventBus.getDefault().post(addressEvent);
		UIUtils.showToastSafe("保存成功！");
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location starts on each resume, as onPause stops it.
		initBaidu();
		// Clearing before getDatas keeps the first page from being appended a second time to the
		// rows already shown.
		mListData.clear();
		// the list is reloaded from the first page
		mCurrentNum = 0;
		hasMore = false;
		getDatas();
	}
	
	/**
	 * Set to true only after a full page of 10 rows arrives. onLoadMore sets it back to false
	 * before fetching, so a second pull made while that request is still pending only shows the
	 * toast.
	 */
	protected boolean hasMore;
	/**
	 * Offset of the next page to request. It grows by 10 only when a full page is returned.
	 */
	private int mCurrentNum = 0;
	public void getDatas(){
		SysConfig cofig = BeautyApplication.getSysConfig();
		// The page size and offset are sent as strings. For example, the first call asks for
		// offset 0. If 10 rows come back, hasMore becomes true and mCurrentNum becomes 10. The
		// next load-more then asks for offset 10, and if 4 rows come back, hasMore stays false and
		// mCurrentNum stays at 10.
		RequestApiImp.getInstance().funGetCommonAddressList(cofig.getPhoneNum(), cofig.getSessionId(),cofig.getBuyerId(), "10",mCurrentNum+"", this,new RequestListener() {
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("------------",json.toString());
				boolean statueResp = json.optBoolean("success");
				String statueDesc = json.optString("message");
				if(statueResp){
					String menuListStr = json.optString("list");
					if(!StringUtil.isEmpty(menuListStr)){
						Gson gson = new Gson();
	                    //介绍  典型: ParameterizedType
	                    //这是 GSON 中的一个类型转义神器
	                    //说白了，就是让泛型可以通过运行时传入
						Type listType = new TypeToken<ArrayList<CommonAddressResponse>>(){}.getType();
	                    List<CommonAddressResponse> menuListData = gson.fromJson(menuListStr, listType);
	                    if(menuListData!=null){
	                    	for (CommonAddressResponse item : menuListData) {
	                    		mListData.add(item);
	                    	}
	                    	// A short page leaves hasMore false and the offset unchanged, so the
	                    	// next load-more only shows a toast.
	                    	if(menuListData.size()>=10){
	                    		hasMore=true;
	                    		mCurrentNum += 10;
	                    	}
	                    }		
	                    myAdapter.notifyDataSetChanged();
					}
				}else{
					// When "success" is false, the server's message is shown and no rows are
					// added.
					UIUtils.showToastSafe(statueDesc);
				}
			}

			@Override
			public void requestError(final VolleyError e) {
				MyL.e("error",e.toString());
				ibRightBtn.post(new Runnable() {
					@Override
					public void run() {
						toast(e.toString());
					}
				});
			}
		});
	}
	private void deleteAddressDiaglog(final int position){
		// position is already an mListData index, because the caller has shifted it. The row's id
		// is read only when the user confirms.
		UIHandle.showMessageDialog(this, "删除提示", "是否删除该地址？",new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteCommonAddress(mListData.get(position).getId(), position);
			}
		}, null);
	}
	/**
	 * Stops both the refresh and the load-more animations and sets the refresh-time label.
	 */
	private void onLoad() {  
		mListView.stopRefresh();  
		mListView.stopLoadMore();  
		mListView.setRefreshTime("刚刚");  
	}
	
	@Override
	public void onRefresh() {
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The spinner is stopped before the reload starts. The notify call right after
				// getDatas shows the cleared list until the response appends the new rows.
				onLoad();
				mCurrentNum = 0;
				mListData.clear();
				hasMore = false;
				getDatas();
				myAdapter.notifyDataSetChanged();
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
				}else{
					// hasMore is cleared before the request. The request reuses the mCurrentNum
					// value that the previous full page advanced.
					hasMore = false;
					getDatas();
					myAdapter.notifyDataSetChanged();
				}
			}
		}, 500);
	}

	class MyBaseAdapter extends BaseAdapter{

		public MyBaseAdapter(Context context){
		}
		
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(SelectAddrActivity.this);
			ViewHolder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_my_addr, null);
				holder = new ViewHolder();
				holder.amount = (TextView) convertView.findViewById(R.id.addr_value_text);
				holder.addr_radio_btn = (ImageView) convertView.findViewById(R.id.addr_radio_btn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first row shows the radio image. Visibility is set in both branches because
			// a recycled view keeps whatever state it had before.
			if(position == 0){
				holder.addr_radio_btn.setVisibility(View.VISIBLE);
			}else{
				holder.addr_radio_btn.setVisibility(View.INVISIBLE);
			}
			holder.amount.setText(mListData.get(position).getAddress());
			return convertView;
		}
		/**
		 * getView fills and reads only amount and addr_radio_btn.
		 */
		class ViewHolder{
			TextView rechargeFavoured;
			TextView dateValidity;
			Button rechargeBtn;
			TextView amount;
			ImageView addr_radio_btn;
		}
	}
}
