/*
 * Shows one product handed over in the launching intent under "product": its description, its
 * price, a pager of its photos and a grid of waiters fetched for the product's seller. onCreate
 * reads that extra first, then builds the views, then the pager and one photo fragment per photo,
 * and last requests the waiters. The request callback appends into waiterList, which the grid
 * adapter and the item click handler also read by position. The cart, buy and order buttons each
 * open LoginActivity when the session id is empty. Otherwise they commit a one-item cart, open the
 * delivery list with the product, or send the collect request.
 */
package com.pelreren.beauty.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.adapter.FragmentViewPagerAdapter;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.base.MyPosterOnClick;
import com.pelreren.beauty.base.MyPosterView;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.ShopCarEvent;
import com.pelreren.beauty.model.request.ShopCarProduct;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.WaiterResponse;
import com.pelreren.beauty.net.BitmapCache;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.home.ImageFrament;
import com.pelreren.beauty.ui.order.DiliverymanListActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/*
 *  产品购买
 */
public class ProductBuyActivity extends BaseActivity implements MyPosterOnClick, ViewPager.OnPageChangeListener{
	private GridView waiterGirdView;
	private ViewPager viewPager;
	private String TAG = "ProductBuyActivity";
	private TextView productDescText;
	private TextView productPriceText;
	private ImageButton backImgBtn;
	/**
	 * Set only from the "product" extra in onCreate; the view setup, the photo pager, the waiter
	 * request and every button action read it.
	 */
	private ProductListResponse proListResp;
	
	/**
	 * Shared list: the seller request appends to it, MyBaseAdapter counts and draws from it, and
	 * the grid click handler indexes it by position.
	 */
	private List<WaiterResponse> waiterList = new ArrayList<WaiterResponse>();
	private MyBaseAdapter myAdapter;
	private MyPosterView posterView;
	private BitmapDrawable[] _photoDrawables = new BitmapDrawable[1];
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	/**
	 * The same list instance is handed to the pager adapter, so adding fragments and calling
	 * notifyDataSetChanged is enough to show them.
	 */
	private ArrayList<Fragment> fragmentsList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_buy);
		
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			proListResp = (ProductListResponse) bundle.get("product");
		}
		
		initHeader();
		initView();
		
		// initViewPage must run before loadAdvertiseImg because it creates fragmentsList and the
		// pager adapter. Any exception from either is printed and skipped, so the activity still
		// goes on to the waiter request.
		try {
			initViewPage();
			loadAdvertiseImg();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs after initView, so myAdapter already exists when the response callback calls
		// notifyDataSetChanged.
		requestWaiterList();
	}
	
	private void requestWaiterList() {
		String sellerId = proListResp.getSeller_id();
				
		RequestApiImp.getInstance().funGetInfoBySellerId(sellerId, "50", "0", this, new RequestListener() {

			@Override
			public void requestSuccess(JSONObject json) {
				Log.i(TAG, json.toString());
				boolean statueRes = json.optBoolean("success");
				String statueDesc = json.optString("message");
				
				// The "success" flag picks the branch: on true the "list" array is parsed; on
				// false the server's "message" is shown as a toast.
				if(statueRes) {
					String infoList = json.optString("list");
					
					Gson gson = new Gson();
					// The TypeToken keeps the generic element type, so Gson builds WaiterResponse
					// objects and not plain maps.
					Type listType = new TypeToken<ArrayList<WaiterResponse>>(){}.getType();
					List<WaiterResponse> waiterListData = gson.fromJson(infoList, listType);
					// If Gson yields null, the callback returns early and the grid keeps its
					// current rows.
					if (waiterListData == null) {
						return ;
					}
					Iterator<WaiterResponse> itIterator = waiterListData.iterator();
					while (itIterator.hasNext()) {
						WaiterResponse waiterListRes = itIterator.next();
						// Entries are appended to what is already there and not swapped in, then
						// the adapter is told to redraw once after the loop.
						waiterList.add(waiterListRes);
					}
					
					myAdapter.notifyDataSetChanged();
				}else {
					UIUtils.showToastSafe(statueDesc);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// Failures are only logged; the grid simply stays as it was.
				Log.i(TAG, e.toString());
			}
		});
	}
	
	/**
	 * This adapter reads the activity's waiterList directly and keeps, on the app's Volley queue, a
	 * bitmap-cached ImageLoader for head images.
	 */
	class MyBaseAdapter extends BaseAdapter {
		
		private Context mContext;
		private RequestQueue mQueue;
		private ImageLoader mImageLoader;
		public MyBaseAdapter(Context context) {
            mContext = context;
            mQueue = BeautyApplication.getRequestQueue(); 
            // The loader and its BitmapCache are built once per adapter, so cached head images
            // live as long as this adapter does.
            mImageLoader  = new ImageLoader(mQueue, new BitmapCache());
		}
		
		@Override
		public int getCount() {
			return waiterList.size();
		}

		@Override
		public Object getItem(int position) {
			return waiterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since the entries carry no id the adapter uses.
			return position;
		}

		class ViewHolder {
			TextView waiterNameText;
			ImageView waiterImg;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ProductBuyActivity.this);
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_waiter, null);
				holder.waiterImg = (ImageView)convertView.findViewById(R.id.waiter_img);
				holder.waiterNameText = (TextView) convertView.findViewById(R.id.waiter_name_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.waiterNameText.setText(waiterList.get(position).getName());
			
			// The launcher icon serves as both the placeholder while loading and the image shown
			// on a load error.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.waiterImg, R.drawable.ic_launcher, R.drawable.ic_launcher);
			if (waiterList.get(position).getHead_img() != null) {
				// head_img is a relative path and is appended to the server address constant to
				// form the request URL.
				String proImg = RequestApiImp.HTTP_SERVER_ADDR + waiterList.get(position).getHead_img();
				mImageLoader.get(proImg, listener);
			} else {
				// With no head image, the launcher icon is set explicitly, which also replaces
				// whatever a recycled row showed before.
				holder.waiterImg.setBackgroundResource(R.drawable.ic_launcher);
				holder.waiterImg.setImageResource(R.drawable.ic_launcher);
			}
			
			
			return convertView;
		}
	}
	
	/**
	 * Builds one ImageFrament per product photo, passing "-1" and the photo's full URL. If the
	 * photo list is null, the call throws here and the catch in onCreate leaves the pager empty.
	 */
	protected void loadAdvertiseImg() throws Exception {
		// 生成动态数组，加入数据
		List<ProductListResponse.PhotoList> photoList = proListResp.getPhotoList();
		_photoDrawables = new BitmapDrawable[photoList.size()];
		for (int i = 0; i < photoList.size(); i++) {
			fragmentsList.add(new ImageFrament("-1", RequestApiImp.HTTP_SERVER_ADDR + photoList.get(i).getPhoto()));
		}
		fragmentPagerAdapter.notifyDataSetChanged();
		// The first page is selected only when at least one photo exists. For example, three
		// photos give three fragments and page 0 is shown.
		if(fragmentsList.size()>0){
			viewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onMyclick(int position) {
	}

	/**
	 * The three purchase actions share one gate: an empty session id sends the user to
	 * LoginActivity with "come_from" set to 99 instead of acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img_btn:
			finish();
			break;
		
		case R.id.add_shopcar_layout:
			if(StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())){
				Intent it = new Intent(this, LoginActivity.class);
				it.putExtra("come_from", 99);
				startActivity(it);
			}else{
				addShopcar(proListResp);
			}
			
			break;
			
		case R.id.buy_layout:
			if(StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())){
				Intent it = new Intent(this, LoginActivity.class);
				it.putExtra("come_from", 99);
				startActivity(it);
			}else{
				Intent itIntent = new Intent(this, DiliverymanListActivity.class);
				// The product is passed on under the same "product" key this activity reads from
				// its own intent.
				itIntent.putExtra("product", proListResp);
				startActivity(itIntent);
			}
			
			break;
			
		case R.id.order_layout:
			
			if(StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())){
				Intent it = new Intent(this, LoginActivity.class);
				it.putExtra("come_from", 99);
				startActivity(it);
			}else{
				
				// Only the product id is needed by orderProduct.
				orderProduct(proListResp.getId());
			}
			
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Creates fragmentsList and the pager adapter over it; loadAdvertiseImg depends on both
	 * existing.
	 */
	void initViewPage() {
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		fragmentsList = new ArrayList<Fragment>();
		fragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
		viewPager.setAdapter(fragmentPagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initView() {
		waiterGirdView = (GridView)findViewById(R.id.waiter_view);
		productDescText = (TextView)findViewById(R.id.product_desc_text);
		productPriceText = (TextView)findViewById(R.id.product_price_text);
		backImgBtn = (ImageButton)findViewById(R.id.back_img_btn);
		
		// Needs proListResp from the intent. The price is prefixed with the yuan sign, so a price
		// of 128 shows as "￥128".
		productDescText.setText(proListResp.getInfo());
		String proPrice = "￥" + proListResp.getPrice();
		productPriceText.setText(proPrice);
		backImgBtn.setOnClickListener(this);
		findViewById(R.id.order_layout).setOnClickListener(this);
		findViewById(R.id.add_shopcar_layout).setOnClickListener(this);
		findViewById(R.id.buy_layout).setOnClickListener(this);
		// The adapter is attached here, before requestWaiterList runs, so the grid starts empty
		// and fills in when the response arrives.
		myAdapter = new MyBaseAdapter(ProductBuyActivity.this);
		waiterGirdView.setAdapter(myAdapter);
		waiterGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(ProductBuyActivity.this, WaiterActivity.class);
				// The clicked position indexes waiterList directly, and the chosen WaiterResponse
				// travels to WaiterActivity as an extra.
				intent.putExtra("WaiterResponse", waiterList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageSelected(int arg0) {}	
	
	/**
	 * Wraps the product in a one-element list with quantity "1" and the buyer id from SysConfig.
	 * It serializes that list to a JSON array and sends it with the phone number and session id.
	 * On success it posts a ShopCarEvent on the default EventBus for any subscribers; both
	 * outcomes show the server message.
	 */
	public void addShopcar(ProductListResponse productListResponse) {
		SysConfig cofig = BeautyApplication.getSysConfig();

		ShopCarProduct product = new ShopCarProduct();
		product.setBuyerId(cofig.getBuyerId());
		// Concatenating with "" turns whatever getPrice returns into its string form, for example
		// 128 becomes "128".
		product.setPrice(productListResponse.getPrice()+"");		
		product.setProductId(productListResponse.getId());
		product.setTotalCount("1");

		List<ShopCarProduct> prolist = new ArrayList<ShopCarProduct>();

		prolist.add(product);
		System.out.println(cofig.getBuyerId() + "," + cofig.getAddress());
		RequestApiImp.getInstance().funCommitOrderInfo(cofig.getPhoneNum(),
				cofig.getSessionId(), new Gson().toJson(prolist), this,
				new RequestListener() {

					@Override
					public void requestSuccess(JSONObject json) {
						Log.i("------------", json.toString());
						boolean statueResp = json.optBoolean("success");
						String statueDesc = json.optString("message");
						if (statueResp) {

							UIUtils.showToastSafe(statueDesc);
							EventBus.getDefault().post(new ShopCarEvent());
						} else {
							UIUtils.showToastSafe(statueDesc);
							
						}
					}

					@Override
					public void requestError(VolleyError e) {
						MyL.e("error", e.toString());
						UIUtils.showToastSafe(e.toString());
					}
				});
	}
	
	/**
	 * Sends the collect request for productId with phone, session and buyer id from SysConfig.
	 * Success toasts go through backImgBtn.post so they run on the UI thread's queue. The failure
	 * message is dispatched to a MyHandler built on the spot.
	 */
	public void orderProduct(String productId){
		SysConfig cofig = BeautyApplication.getSysConfig();
		
		
		RequestApiImp.getInstance().funProductCollect(cofig.getPhoneNum(),
				cofig.getSessionId(),cofig.getBuyerId(),
				productId, this,
				new RequestListener() {

					@Override
					public void requestSuccess(JSONObject json) {
						Log.i("------------", json.toString());
						boolean statueResp = json.optBoolean("success");
						final String statueDesc = json.optString("message");
						if (statueResp) {

							backImgBtn.post(new Runnable() {
								public void run() {
									toast(statueDesc);
								}
							});
						} else {
							MyHandler handler = new MyHandler(ProductBuyActivity.this);
							Message msg = handler.obtainMessage();
							msg.obj = statueDesc;
							// dispatchMessage handles the message at once on the calling thread
							// and does not queue it.
							handler.dispatchMessage(msg);
						}
					}

					@Override
					public void requestError(final VolleyError e) {
						MyL.e("error", e.toString());
						// Posting through a view runs the toast on the main thread, whatever
						// thread delivered the error.
						backImgBtn.post(new Runnable() {
							public void run() {
								toast(e.toString());
							}
						});
					}
				});
		}
	
	private static final int MSG_PRODUCT_SUCCESS = 0;
}
