/*
 * Lets the user pick a city, either from a list fetched from the server or from the city a
 * location event reports, then posts the choice as a CityEvent on EventBus and closes. onCreate
 * builds the views and subscribes getLocationM to MyLocationEvent. onResume fetches the list while
 * it is still empty and starts location again, and onPause pauses location updates. mListData is
 * shared by the request callback, which appends to it, and the adapter, which reads it. Both ways
 * of choosing post the same kind of event and call finish().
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.ActivityContainer;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.model.MyAMapLocation;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.CityEvent;
import com.pelreren.beauty.model.eventbus.MyLocationEvent;
import com.pelreren.beauty.model.response.CityInfoResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * @todo 选择城市
 */
public class CitySelectActivity extends BaseActivity implements View.OnLongClickListener{

	private ListView cityListView;
	private Button ib_header_right;
	/**
	 * Rows are appended by initCityInfo and read directly by MyBaseAdapter. Because onResume
	 * fetches only while this is empty, returning to the screen after a successful load does not
	 * add the cities a second time.
	 */
	private ArrayList<CityInfoResponse> mListData = new ArrayList<CityInfoResponse>();
	
	private MyBaseAdapter myAdapter;
	/**
	 * Stays false until the first MyLocationEvent arrives. onClick checks it so the initial text
	 * of gpsConfirmResult is never posted as a city.
	 */
	private boolean isLoction = false;
	private TextView gpsConfirmResult;
	private MyAMapLocation mapLocation;
	private MyHandler myHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityContainer.addActivity(this);
		setContentView(R.layout.activity_city_select);
		initHeader();
		initView();
		// Subscribes getLocationM by name for MyLocationEvent only. It runs after initView, so
		// gpsConfirmResult already exists, and onDestroy unregisters it.
		EventBus.getDefault().register(this, "getLocationM", MyLocationEvent.class);
		
	}
	/**
	 * Every event overwrites the shown city, so a tap always sends the latest one.
	 */
	public void getLocationM(MyLocationEvent evLocation){
		isLoction = true;
		gpsConfirmResult.setText(evLocation.city);
	}
	@Override
	public void onClick(View v) {
		if(isLoction){
			CityEvent cityEvent = new CityEvent();
			cityEvent.city = gpsConfirmResult.getText().toString();
			EventBus.getDefault().post(cityEvent);
			finish();
		}
	}
	
	private void initLocation(){
		// A new instance is made on every resume, using the application context rather than the
		// activity.
		mapLocation = new MyAMapLocation();
		mapLocation.init(getApplicationContext());
	}
	@Override
	protected void onPause() {
		super.onPause();
		// mapLocation is set in onResume, which always runs before onPause.
		mapLocation.onPauseUpates();
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		if(mListData.size() <= 0){
			initCityInfo();
		}
		// Location starts on each resume, as onPause stops it.
		initLocation();
		super.onResume();
	}
	
	@Override
	public void initView() {
		setHeaderTitle(R.string.select_city);
		gpsConfirmResult = (TextView)findViewById(R.id.gps_confirm_result);
		cityListView = (ListView)findViewById(R.id.city_listview);
		// The adapter reads mListData itself, so callers only need notifyDataSetChanged after
		// changing the list.
		myAdapter = new MyBaseAdapter(this);
		cityListView.setAdapter(myAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("22222222222222");
				// The list has no offset here, so position is used directly as the mListData
				// index.
				setCityInfo(position);
			}
		});
		myHandler = new MyHandler(this);
		gpsConfirmResult.setOnClickListener(this);
	}

	@Override
	public void loadData() {

	}
	
	private void initCityInfo(){
		SysConfig cofig = BeautyApplication.getSysConfig();
		// The request carries the phone number and session id from SysConfig, and the outcome
		// arrives through the two callbacks below.
		RequestApiImp.getInstance().funCityInfo(cofig.getPhoneNum(), cofig.getSessionId(), this,new RequestListener() {
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i("------initCityInfo------",json.toString());
				boolean statueResp = json.optBoolean("success");
				String statueDesc = json.optString("message");
				// When "success" is false, the server's message is shown and the list is left
				// untouched.
				if(statueResp){
					String menuListStr = json.optString("list");
					// The "list" value is a JSON string. An empty one leaves the rows as they are
					// and skips the adapter refresh.
					if(!StringUtil.isEmpty(menuListStr)){
						Gson gson = new Gson();
	                    //介绍  典型: ParameterizedType
	                    //这是 GSON 中的一个类型转义神器
	                    //说白了，就是让泛型可以通过运行时传入
						Type listType = new TypeToken<ArrayList<CityInfoResponse>>(){}.getType();
	                    List<CityInfoResponse> menuListData = gson.fromJson(menuListStr, listType);
	                    if(menuListData!=null){
	                    	for (CityInfoResponse item : menuListData) {
	                    		// Rows are added after any existing ones rather than replacing
	                    		// them.
	                    		mListData.add(item);
	                    	}
	                    }
	                    myAdapter.notifyDataSetChanged();
					}
				}else{
					UIUtils.showToastSafe(statueDesc);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// On failure mListData stays as it was. If it is still empty, the next onResume
				// requests it again.
				MyL.e("error",e.toString());
				UIUtils.showToastSafe(e.toString());
			}
		});
	}
	
	private void setCityInfo(int position){
		CityEvent cityEvent = new CityEvent();
		// position comes straight from the list click, and only the city name is carried in the
		// event.
		cityEvent.city = mListData.get(position).getS_CITYNAME();
		EventBus.getDefault().post(cityEvent);
		finish();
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
			LayoutInflater inflater = LayoutInflater.from(CitySelectActivity.this);
			ViewHolder holder;
			// Rows are inflated only when there is no view to recycle. Recycled views get their
			// ViewHolder back from the tag, which saves repeated findViewById lookups.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_home_city_select, null);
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
			holder.amount.setText(mListData.get(position).getS_CITYNAME());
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

	@Override
	public boolean onLongClick(View v) {
		// Returning false reports the long click as not consumed.
		return false;
	}
}
