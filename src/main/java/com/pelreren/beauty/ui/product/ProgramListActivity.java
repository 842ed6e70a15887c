/*
 * Lists works fetched from the server as rows of two, ten per request, in an XListView with
 * pull-to-refresh and load-more. onResume fetches the first batch when nothing is loaded.
 * reqestProductList appends each response to proList as pairs and notifies MyBaseAdapter, which
 * draws one pair per row. mCurrentPage is the offset sent with each request, and hasMore gates
 * onLoadMore; onRefresh resets both, and the request callbacks advance or restore them. Tapping a
 * cell opens ProgrammeWorkActivity with that work and closes this list.
 */
package com.pelreren.beauty.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.AppMenuResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品列表显示界面
 *
 */
public class ProgramListActivity extends BaseActivity implements XListView.IXListViewListener{
	private final String TAG = "ProductActivity";
	/**
	 * Each element is one row holding one or two works in server order; the adapter's row count is
	 * this list's size.
	 */
	private List<List<WorksListResponse>> proList = new ArrayList<List<WorksListResponse>>();//adapter的数量
	private XListView mListView;
	private MyBaseAdapter mBottomGalleryAdapter;
	private String phoneStr, sessionId,menuId;
	/**
	 * Despite its name, this is an item offset: it starts at 0 and grows by 10 after each full
	 * batch, giving 0, 10, 20 and so on.
	 */
	private int mCurrentPage;
	/**
	 * True only while another load-more may succeed: after a full batch, or after a failure so the
	 * user can pull again.
	 */
	private boolean hasMore;
	
	private MyHandler myHandler = null;
	SysConfig config = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prgramlist);

        config = BeautyApplication.getSysConfig();
        myHandler = new MyHandler(this);
		// Without a config, the phone number and session id stay null.
		if (config != null) {
			phoneStr = config.getPhoneNum();
			sessionId = config.getSessionId();
		}
		
		 // getStringExtra gives null when the caller supplied no "menuId" extra.
		 menuId= getIntent().getStringExtra("menuId");
        initHeader();
        initView();
    }

    @Override
	protected void onDestroy() {
    	// 注销事件
    	EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
    public void performGetProductMenuId(AppMenuResponse menuResponse) {
    	menuId = menuResponse.getId();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Fetching only when no rows exist keeps the loaded rows and the current offset when the
    	// activity resumes again.
    	if(proList.size()<=0){
    		 mCurrentPage=0;
    		 reqestProductList();
    	}
    }
    private void reqestProductList(){
    	//每页10条数据
        RequestApiImp.getInstance().funGetAdWorksList("10",mCurrentPage+"", this, new RequestListener() {
			
			@Override
			public void requestSuccess(JSONObject results) {
				Log.i(TAG, results.toString());
				// optBoolean yields false for a missing key, so a response without "success" takes
				// the error branch.
				boolean statueRes = results.optBoolean("success");
				String statueDesc = results.optString("message");
				if(statueRes){
					String proListStr =results.optString("list");
					// Replaces the placeholder title set in initView.
					setHeaderTitle(results.optString("seller_name"));
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<WorksListResponse>>() {}.getType();
					// Both the pairing loop and the full-batch check below guard against a null
					// result.
					List<WorksListResponse> proListData = gson.fromJson(proListStr,listType);
					ArrayList<WorksListResponse> itemData = null;
					// Even indices open a new row and odd ones complete it, so five items give
					// rows [0,1], [2,3], [4]. A full batch of ten always ends on a complete row,
					// so appended batches start cleanly.
					for(int i=0;proListData!=null&&i<proListData.size();i++){
						if(i%2 ==0){
							itemData = new ArrayList<WorksListResponse>();
							proList.add(itemData);
						}
						itemData.add(proListData.get(i));
					}
					// Fewer than ten items marks the end: the offset stays put and hasMore keeps
					// its value, which load-more has already cleared.
					if(proListData!=null&&proListData.size()>=10){
						mCurrentPage +=10;
						hasMore = true;
					}
					mBottomGalleryAdapter.notifyDataSetChanged();
				}else{
					// A server-side failure leaves the offset unchanged, so the next load-more
					// repeats the same request.
					hasMore = true;
					UIUtils.showToastSafe(statueDesc);
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				//显示 商品列表 获取 失败原因
				Log.i(TAG, error.toString());
				hasMore = true;
				UIUtils.showToastSafe(error.toString());
			}
		});
    }
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void initView() {
		setHeaderTitle("服务列表");
		//设置适配器
		mListView = (XListView)findViewById(R.id.menu_scroll_layout);
		mBottomGalleryAdapter = new MyBaseAdapter(this);
		mListView.setAdapter(mBottomGalleryAdapter);
		// 设置上拉刷新
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}
	
	@Override
	public void loadData() {
		
	}
	
	@Override
	public void onRefresh() {
		// After a 500 ms delay, stops the pull animations and rebuilds the list from offset 0.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The indicators stop as soon as the request is sent, not when its response
				// arrives.
				onLoad();
				// A request still pending would append to the cleared list.
				BeautyApplication.getRequestQueue().cancelAll(ProgramListActivity.this);
				hasMore = false;
				proList.clear();
				mCurrentPage = 0;
				reqestProductList();
				// Empties the visible list at once; the new rows appear when the request callback
				// notifies again.
				mBottomGalleryAdapter.notifyDataSetChanged();
			}
		}, 500);
	}
	
	/**
	 * Ends both the pull-down and pull-up indicators and sets the refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onLoadMore() {
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				if(!hasMore){//是否还有数据
					UIUtils.showToastSafe("暂无更多数据！");
				}else{
					// Cleared before the request, so a second pull during the request shows the
					// no-more toast instead of fetching the same offset twice. A full page or a
					// failure sets it back.
					hasMore = false;
					reqestProductList();
					mBottomGalleryAdapter.notifyDataSetChanged();
				}
			}
		}, 500);
	}
	
	/**
	 * Shows proList one row per pair; each row's two cells are clickable and read their row index
	 * from their own tag.
	 */
	class MyBaseAdapter extends BaseAdapter {
		private Context mContext;
		public MyBaseAdapter(Context context) {
			this.mContext = context;
		}
		@Override
		public int getCount() {
			return proList.size();
		}
		@Override
		public Object getItem(int position) {
			return proList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ProgramListActivity.this);
			ViewHolder holder;
			// The click listeners are created only with a new view and are then shared by every
			// row that reuses it, so they must read the row from the tag instead of capturing
			// position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_program_bigtwo, null);
				//第一个
				holder.cViewOne = (RelativeLayout) convertView.findViewById(R.id.p1);
				holder.cViewTwo = (RelativeLayout) convertView.findViewById(R.id.p2);
				//赋值给第一个item item是两个的
				holder.productDescText=(TextView)holder.cViewOne.findViewById(R.id.number);
				holder.productPriceText=(TextView)holder.cViewOne.findViewById(R.id.product_price_text);
				holder.productImg=(ImageView)holder.cViewOne.findViewById(R.id.product_img);
				//赋值给第二个item
				holder.productDescText2=(TextView)holder.cViewTwo.findViewById(R.id.number2);
				holder.productPriceText2=(TextView)holder.cViewTwo.findViewById(R.id.product_price_text);
				holder.productImg2=(ImageView)holder.cViewTwo.findViewById(R.id.product_img);
				
				//控件和tag绑定
				convertView.setTag(holder);
				//item项1设置监听
				holder.cViewOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//监听事件
						System.out.println("=======cViewOne=======--");
						int position = (Integer)v.getTag();
						//跳转至产品详细信息的页面
						Intent intent = new Intent(ProgramListActivity.this, ProgrammeWorkActivity.class);
						Bundle mBundle = new Bundle();
						//放入bundle对象,返回的参数
						mBundle.putSerializable("WorksListResponse",proList.get(position).get(0));
						intent.putExtras(mBundle);
						startActivity(intent);
						finish();
					}
				});
				holder.cViewTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("---holder.cViewTwo---------");
						int position = (Integer)v.getTag();
						//把数据传递出去 --执行到下一个页面
						Intent intent = new Intent(ProgramListActivity.this, ProgrammeWorkActivity.class);
						Bundle mBundle = new Bundle();
						// The second cell is hidden on one-item rows, so a tap on a visible second
						// cell always has index 1 available.
						mBundle.putSerializable("WorksListResponse",proList.get(position).get(1));
						intent.putExtras(mBundle);
						startActivity(intent);
						finish();
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 复用的控件也要更新当前行的位置
			holder.cViewOne.setTag(position);
			holder.cViewTwo.setTag(position);
			/**
			 * 每个Item显示两张产品，根据position求出商品list
			 */
			List<WorksListResponse> itemList = proList.get(position);
			// A final odd row holds one item. INVISIBLE hides the second cell but keeps its
			// space, so the first cell keeps its width.
			if(itemList.size()<=1){
				holder.cViewTwo.setVisibility(View.INVISIBLE);
			}else{
				holder.cViewTwo.setVisibility(View.VISIBLE);
			}
			// Any exception while binding shows a toast and returns the view partly filled.
			try {
				// Rows hold at most two works, so only cases 0 and 1 ever run.
				for (int i=0;i<itemList.size();i++){
					switch (i) {
					case 0:
						ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR+itemList.get(0).getImg(), holder.productImg);
						// The real price is inserted into the money format string resource.
						String proPrice = String.format(getResources().getString(R.string.money), itemList.get(0).getReal_price());
						holder.productPriceText.setText(proPrice);
						holder.productDescText.setText(itemList.get(0).getWorkNum()+"人做过");
						
						break;
					case 1:
						ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR+itemList.get(1).getImg(), holder.productImg2);
						String proPrice2 = String.format(getResources().getString(R.string.money), itemList.get(1).getReal_price());
						holder.productPriceText2.setText(proPrice2);
						holder.productDescText2.setText(itemList.get(1).getWorkNum()+"人做过");
						break;
					default:
						break;
					}
				}
				return convertView;
			} catch (Exception e) {
				UIUtils.showToastSafe("加载异常，请稍后重试！");
			}
			return convertView;
		}
		class ViewHolder {
			RelativeLayout cViewOne,cViewTwo;//两个
			ImageView productImg,productImg2;
			TextView productDescText,productDescText2,
					productPriceText,productPriceText2;
		}
	}
}
