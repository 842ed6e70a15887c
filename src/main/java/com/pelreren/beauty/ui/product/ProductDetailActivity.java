/*
 * Shows the details of one product: a horizontal strip of photos and several text fields filled
 * from a product info request. onCreate first builds the views and registers for a sticky
 * ProductIdEvent that may set pro_id. It then sets up the gallery over photoList and requests info
 * for pro_id, falling back to "1" when it is empty. The success callback appends the photos to the
 * list shared with the gallery adapter and posts the text update to the view queue. The event
 * registration is released in onDestroy.
 */
package com.pelreren.beauty.ui.product;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.adapter.ProductGalleryAdapter;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.ProductIdEvent;
import com.pelreren.beauty.model.response.PhotoListResponse;
import com.pelreren.beauty.model.response.ProductInfoResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 	producet detail gallery view 
 */
public class ProductDetailActivity extends BaseActivity {
		
	private ProductGalleryAdapter mCenterGalleryAdapter;
	private List<PhotoListResponse> photoList = new ArrayList<PhotoListResponse>();
	
	/**
	 * Kept in a field so the runnable posted from the callback can read the parsed response.
	 */
	private ProductInfoResponse pInfoResponse;
	private TextView proName;
	private TextView proContent;
	private TextView proBrandContent;
	private TextView proapplyCrowdContent;
	private TextView proFuncContent;
	private TextView proMadeinContent;
	private TextView proSpecContent;
	private TextView proOtherContent;
	/**
	 * Set by a sticky ProductIdEvent delivered during initView; stays empty when no event was
	 * posted.
	 */
	private String pro_id;
	private MyHandler myHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		initHeader();
		// initView must run first so a sticky event can set pro_id. initPhotoList must precede the
		// request because the callback notifies mCenterGalleryAdapter.
		initView();
		initPhotoDatas();
		initPhotoList();
		setProductIdAndGetDatas();
	}
	
	private void initPhotoDatas()
	{
		
	}
	private void initPhotoList()
	{
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_imgs);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProductDetailActivity.this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The adapter receives the same photoList instance, so addAll in the callback followed by
		// notifyDataSetChanged is enough to show new photos.
		mCenterGalleryAdapter = new ProductGalleryAdapter(this, photoList);
		mRecyclerView.setAdapter(mCenterGalleryAdapter) ;
	}
	
	private void setProductIdAndGetDatas()
	{
		// With no event received, pro_id is empty and the request is made for product "1".
		if (StringUtil.isEmpty(pro_id))
		{
			pro_id = "1";
		}
		initProductDatas(pro_id);
	}
	@Override
	public void initView() {
		
		setHeaderTitle(R.string.product_detail_title);
		proName = (TextView) findViewById(R.id.pro_name);
		proContent = (TextView) findViewById(R.id.pro_content);
		proBrandContent = (TextView) findViewById(R.id.pro_brand_content);
		proapplyCrowdContent = (TextView) findViewById(R.id.proapply_crowd_content);
		proFuncContent = (TextView) findViewById(R.id.pro_func_content);
		proMadeinContent = (TextView) findViewById(R.id.pro_madein_content);
		proSpecContent = (TextView) findViewById(R.id.pro_spec_content);
		proOtherContent = (TextView) findViewById(R.id.pro_other_content);
		// The subscriber is named by the string "performGetProId". Renaming that method silently
		// stops delivery. A sticky event posted before this call is delivered here, before the
		// request.
		EventBus.getDefault().registerSticky(this, "performGetProId", ProductIdEvent.class);
		myHandler = new  MyHandler(this);
	}
	
	/**
	 * Only stores the id. An event arriving after onCreate changes pro_id but does not start a new
	 * request.
	 */
	public void performGetProId(ProductIdEvent event) {
		 pro_id = event.id;
			
		}
	private void initProductDatas(String pro_id)
	{
		SysConfig cofig = BeautyApplication.getSysConfig();
		RequestApiImp.getInstance().funProductInfo(cofig.getPhoneNum(),cofig.getSessionId(), pro_id, this,
				new RequestListener() {

					@Override
					public void requestSuccess(JSONObject json) {
						Log.i("-----initProductDatas-----", json.toString());
						boolean statueResp = json.optBoolean("success");
						final String statueDesc = json.optString("message");
						if (statueResp) {
							Gson gson = new Gson();
							// The whole response object is parsed, so the product fields sit at
							// the top level of the JSON.
							pInfoResponse = gson.fromJson(json.toString(),
									ProductInfoResponse.class);
							// Photos are appended to the existing list rather than replacing it.
							photoList.addAll(pInfoResponse.getPhotoList());
							mCenterGalleryAdapter.notifyDataSetChanged();
							// Text updates are posted through a view so they run on the UI
							// thread's queue.
							proName.post(new Runnable() {
								public void run() {
									setViewDatas(pInfoResponse);
								}
							});
							
						} else {
							Message msg = myHandler.obtainMessage();
							msg.obj = statueDesc;
							// dispatchMessage handles the message synchronously on the callback's
							// thread.
							myHandler.dispatchMessage(msg);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						MyL.e("error", e.toString());
						toast(e.toString());
					}
				});
		
	}
	
	public void setViewDatas(ProductInfoResponse pResponse) {
	
		proName.setText(pResponse.getTitle());
		proContent.setText(pResponse.getInfo());
		proBrandContent.setText(pResponse.getBrand());
		proapplyCrowdContent.setText(pResponse.getCrowd());
		proFuncContent.setText(pResponse.getEffect());
		proMadeinContent.setText(pResponse.getProducing_area());
		proSpecContent.setText(pResponse.getStandard());
		// The "other" field is always cleared; no response value feeds it.
		proOtherContent.setText("");
	}
	
	
	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerSticky in initView, so this activity stops receiving ProductIdEvent
		// once destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
