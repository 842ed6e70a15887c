/*
 * Shows products in a pull-to-refresh list with two products per row, loading them page by page
 * from one of three server calls. refreshData picks the call: a keyword search, a menu's product
 * list sent with the stored phone number and session id, or an ad product list when no menu id is
 * given. Each success handler parses the "list" field with Gson, appends the items to proList in
 * pairs and moves mCurrentPage forward, and the next request sends that value. proList,
 * mCurrentPage and hasMore are shared by the handlers, onRefresh, onLoadMore and the adapter,
 * which draws one row per pair and opens ProductBuyActivity for the tapped product.
 */
package com.pelreren.beauty.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the XListView listener, so a pull down reaches onRefresh and a pull up
 * reaches onLoadMore.
 */
public class ProductListActivity extends BaseActivity implements XListView.IXListViewListener {
    private final String TAG = "ProductActivity";
    private XListView mListView;
    private MyBaseAdapter mBottomGalleryAdapter;
    /**
     * Each inner list is one row holding one or two products, so the adapter's count is the number
     * of rows, not the number of products.
     */
    private List<List<ProductListResponse>> proList = new ArrayList<List<ProductListResponse>>();
    
    private String phoneStr;
    private String sessionId;
    private String menuId;
    SysConfig config = null;
    private boolean isSearchPage = false;
    /**
     * Item count asked for in each request, sent as a string; because it is even, a full page
     * fills whole rows with no lone item.
     */
    private int pageNum = 6;
    /**
     * Sent with each request and raised by pageNum only when a full page arrives, so it goes 0, 6,
     * 12. After a short page or a failure it stays put, and a retry asks for the same items.
     */
    private int mCurrentPage;
    /**
     * This is true only after a response returns at least pageNum items, or after a request
     * failed, so that the same page can be asked for again. It tells onLoadMore whether another
     * request is worth sending.
     */
    private boolean hasMore;
    private DisplayImageOptions options;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prgramlist);

        // If there is no config, phoneStr and sessionId stay null; only reqestProductList sends
        // them.
        config = BeautyApplication.getSysConfig();
        if (config != null) {
            phoneStr = config.getPhoneNum();
            sessionId = config.getSessionId();
        }
        // A missing menuId extra leaves menuId null, which refreshData routes to the ad list
        // unless isSearchPage is set.
        if (getIntent() != null) {
            menuId = getIntent().getStringExtra("menuId");
            isSearchPage = getIntent().getBooleanExtra("isSearchPage", false);
            System.out.println("menuId=" + menuId + ",isSearchPage=" + isSearchPage);
            keyword = getIntent().getStringExtra("keyword");
            mCurrentPage = 0;
        }
        // Images are cached in memory and on disc, decoded smaller by an integer sample factor,
        // and stored as RGB_565 at two bytes per pixel; loading_bg is shown on a failed load and
        // for a null URI, which getView passes for products without photos.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnFail(R.drawable.loading_bg)
        .showImageForEmptyUri(R.drawable.loading_bg)
        .build();
        // initView creates the adapter that every response handler notifies; the first request is
        // sent later, from onResume.
        initHeader();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when there are no rows, which covers the first start; coming back from
        // ProductBuyActivity with rows shown keeps them and the current offset.
        if (proList.size() <= 0) {
            mCurrentPage = 0;
            refreshData();
        }
    }

    /**
     * All three requests append to proList at mCurrentPage, so a full reload must clear both
     * first, as onRefresh does.
     */
    private void refreshData() {
        if (isSearchPage) {
            requestSearchContent();
        } else {
            if (StringUtil.isEmpty(menuId)) {
                reqestAdProductList();
            } else {
                reqestProductList();
            }
        }
    }

    private void requestSearchContent() {
        // The numbers are turned into strings by concatenation; the activity is passed with the
        // request, and onRefresh cancels queued requests tagged with it.
        RequestApiImp.getInstance().getProListByKeyWord(keyword,pageNum+"", mCurrentPage+"", this, new RequestListener() {

            @Override
            public void requestSuccess(JSONObject json) {

                Log.i(TAG + "reqestProductList--", json.toString());
                // A missing "success" reads as false, so such a reply takes the failure branch and
                // shows the "message" text, or an empty string if that is missing too.
                boolean statueRes = json.optBoolean("success");
                String statueDesc = json.optString("message");
                if (statueRes) {
                    String proListStr = json.optString("list");
                    System.out.println("title=" + json.optString("seller_name"));
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ProductListResponse>>() {
                    }.getType();
                    // proListData may be null when "list" is missing or empty, and both the loop
                    // and the page check test for it, leaving proList unchanged.
                    List<ProductListResponse> proListData = gson.fromJson(proListStr, listType);
                    ArrayList<ProductListResponse> itemData = null;
                    // Starts a new row at each even index: 5 items give rows [0,1], [2,3] and [4].
                    // Since i restarts at 0 for each response, a row never mixes items from two
                    // responses.
                    for (int i = 0; proListData != null && i < proListData.size(); i++) {
                        if (i % 2 == 0) {
                        	itemData = new ArrayList<ProductListResponse>();
                        	proList.add(itemData);
                        }
                        itemData.add(proListData.get(i));
                    }
                    // A short page, such as 4 items of 6, leaves hasMore false, so the next pull
                    // up only shows the no-more toast.
                    if (proListData != null && proListData.size() >= pageNum) {
                    	mCurrentPage += pageNum;
                    	hasMore = true;
                    }
                    mBottomGalleryAdapter.notifyDataSetChanged();
                } else {
                    // The offset is unchanged here, so setting hasMore lets the next pull up retry
                    // the same items.
                    hasMore = true;
                    UIUtils.showToastSafe(statueDesc);
                }
            }

            @Override
            public void requestError(VolleyError e) {

                Log.i(TAG, e.toString());
                hasMore = true;
                UIUtils.showToastSafe(e.toString());
            }
        });
	}

	private void reqestProductList() {

        // Same parsing as the search call; this one also sends the phone number, session id and
        // menu id.
        RequestApiImp.getInstance().funProductList(phoneStr, sessionId, menuId,pageNum+"", mCurrentPage+"", this, new RequestListener() {

            @Override
            public void requestSuccess(JSONObject json) {

                Log.i(TAG + "reqestProductList--", json.toString());
                boolean statueRes = json.optBoolean("success");
                String statueDesc = json.optString("message");
                if (statueRes) {
                    String proListStr = json.optString("list");
                    System.out.println("title=" + json.optString("seller_name"));
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ProductListResponse>>() {
                    }.getType();
                    List<ProductListResponse> proListData = gson.fromJson(proListStr, listType);
                    ArrayList<ProductListResponse> itemData = null;
                    for (int i = 0; proListData != null && i < proListData.size(); i++) {
                        if (i % 2 == 0) {
                        	itemData = new ArrayList<ProductListResponse>();
                        	proList.add(itemData);
                        }
                        itemData.add(proListData.get(i));
                    }
                    // As in the search call, only a full page moves the offset and allows another
                    // load.
                    if (proListData != null && proListData.size() >= pageNum) {
                    	mCurrentPage += pageNum;
                    	hasMore = true;
                    }
                    mBottomGalleryAdapter.notifyDataSetChanged();
                } else {
                    hasMore = true;
                    UIUtils.showToastSafe(statueDesc);
                }
            }

            @Override
            public void requestError(VolleyError e) {

                Log.i(TAG, e.toString());
                hasMore = true;
                UIUtils.showToastSafe(e.toString());
            }
        });
    }

    private void reqestAdProductList() {

        // The ad list sends only the page size and offset, with no user or menu values.
        RequestApiImp.getInstance().funGetAdProductList(pageNum+"", mCurrentPage+"", this, new RequestListener() {

            @Override
            public void requestSuccess(JSONObject json) {

                Log.i(TAG, json.toString());
                boolean statueRes = json.optBoolean("success");
                String statueDesc = json.optString("message");
                if (statueRes) {
                    String proListStr = json.optString("list");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ProductListResponse>>() {
                    }.getType();
                    List<ProductListResponse> proListData = gson.fromJson(proListStr, listType);
                    ArrayList<ProductListResponse> itemData = null;
                    // Pairs items into rows the same way as the other two handlers.
                    for (int i = 0; proListData != null && i < proListData.size(); i++) {
                        if (i % 2 == 0) {
                        	itemData = new ArrayList<ProductListResponse>();
                        	proList.add(itemData);
                        }
                        itemData.add(proListData.get(i));
                    }
                    if (proListData != null && proListData.size() >= pageNum) {
                    	mCurrentPage += pageNum;
                    	hasMore = true;
                    }
                    mBottomGalleryAdapter.notifyDataSetChanged();
                } else {
                    hasMore = true;
                    UIUtils.showToastSafe(statueDesc);
                }
            }

            @Override
            public void requestError(VolleyError e) {

                Log.i(TAG, e.toString());
                hasMore = true;
                UIUtils.showToastSafe(e.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
        setHeaderTitle("产品列表");
        mListView = (XListView) findViewById(R.id.menu_scroll_layout);

        mBottomGalleryAdapter = new MyBaseAdapter(this);
        mListView.setAdapter(mBottomGalleryAdapter);
        // Turns on both gestures; each then calls back into this activity through the listener set
        // below.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onRefresh() {
        // The work runs 500 ms later, posted through the list view, so it runs on the UI thread.
        mListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Stops the pull indicators at once; the new rows appear only when a handler
                // notifies the adapter.
                onLoad();
                // All paging state is reset and rows are cleared before the request, and a request
                // still pending is cancelled. The list stays empty until the response arrives.
                BeautyApplication.getRequestQueue().cancelAll(ProductListActivity.this);
                hasMore = false;
                mCurrentPage = 0;
                proList.clear();
            	refreshData();
                mBottomGalleryAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    /**
     * Hides both the refresh header and the load footer and sets the refresh time label, so each
     * pull callback ends its own spinner.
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
                // hasMore starts false and only becomes true after a full page or a failure, so a
                // pull up before that shows this toast.
                if (!hasMore) {
                    UIUtils.showToastSafe("暂无更多数据！");
                } else {
                    // hasMore is cleared before requesting so a second pull cannot fire another
                    // load. A full page or a failure sets it back to true.
                    hasMore = false;
                	refreshData();
                    // This only redraws the rows already held; the appended rows are drawn when
                    // the response handler notifies.
                    mBottomGalleryAdapter.notifyDataSetChanged();
                }
            }
        }, 500);
    }

    /**
     * Caches the child views of both halves of a row so a recycled row skips the lookups.
     */
    class ViewHolder {
        RelativeLayout cViewOne;
        RelativeLayout cViewTwo;
        TextView productDescText;
        TextView productPriceText;
        ImageView productImg;
        TextView productDescText2;
        TextView productPriceText2;
        ImageView productImg2;
    }

    /**
     * Reads proList directly, so it always draws the activity's current rows.
     */
    class MyBaseAdapter extends BaseAdapter {
        private Context mContext;

        public MyBaseAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return proList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's list of one or two products, not a single product.
            return proList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(ProductListActivity.this);
            // Both halves use the same child ids, so each lookup is scoped to cViewOne or cViewTwo
            // to get the right view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_product_bigtwo, null);
                holder.cViewOne = (RelativeLayout) convertView.findViewById(R.id.p1);
                holder.cViewTwo = (RelativeLayout) convertView.findViewById(R.id.p2);
                holder.productDescText = (TextView) holder.cViewOne.findViewById(R.id.product_desc_text);
                holder.productPriceText = (TextView) holder.cViewOne.findViewById(R.id.product_price_text);
                holder.productImg = (ImageView) holder.cViewOne.findViewById(R.id.product_img);
                holder.productImg.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.productDescText2 = (TextView) holder.cViewTwo.findViewById(R.id.product_desc_text);
                holder.productPriceText2 = (TextView) holder.cViewTwo.findViewById(R.id.product_price_text);
                holder.productImg2 = (ImageView) holder.cViewTwo.findViewById(R.id.product_img);
                holder.productImg2.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set on every call because a recycled view may now show another
            // position; each reads proList when clicked and takes index 0 or 1 of that row.
            holder.cViewOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("==============--");
                    Intent intent = new Intent(ProductListActivity.this, ProductBuyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", proList.get(position).get(0));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.cViewTwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("---holder.cViewTwo---------");
                    Intent intent = new Intent(ProductListActivity.this, ProductBuyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", proList.get(position).get(1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            List<ProductListResponse> itemList = proList.get(position);
            // INVISIBLE keeps the right half's space, so a lone product keeps its half-width place
            // on the left, and content left over from a recycled row stays hidden.
            if (itemList.size() <= 1) {
            	holder.cViewTwo.setVisibility(View.INVISIBLE);
            } else {
            	holder.cViewTwo.setVisibility(View.VISIBLE);
            }
            try {
				// Rows hold at most two products, so case 0 fills the left half and case 1 fills
				// the right.
				for (int i = 0; i < itemList.size(); i++) {
					switch (i) {
				  	    case 0:
							if (itemList.get(0).getPhotoList() != null
									&& itemList.get(0).getPhotoList().size() > 0) {
								// The first photo's path is appended to a fixed base URL. A
								// product with no photos gets the empty-URI image.
								ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR + itemList.get(0).getPhotoList().get(0).getPhoto(), holder.productImg, options);
							} else {
								ImageLoader.getInstance().displayImage(null, holder.productImg, options);
							}
							// The price is shown with a yuan sign in front of the value from
							// getPrice.
							String proPrice = "￥"+itemList.get(0).getPrice();
							holder.productPriceText.setText(proPrice);
							holder.productDescText.setText(itemList.get(0).getInfo());
							break;
						case 1:
							// Same steps as case 0, for the right half's views.
							if (itemList.get(1).getPhotoList() != null
									&& itemList.get(1).getPhotoList().size() > 0) {
								ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR + itemList.get(1).getPhotoList().get(0).getPhoto(), holder.productImg2, options);
							} else {
								ImageLoader.getInstance().displayImage(null, holder.productImg2, options);
							}
							String proPrice2 = "￥"+itemList.get(1).getPrice();
							holder.productPriceText2.setText(proPrice2);
							holder.productDescText2.setText(itemList.get(1).getInfo());
							break;
                    }
                }
            } catch (Exception e) {
				// An exception while filling the row is printed, and the view is still returned
				// with whatever was set before it.
				e.printStackTrace();
			}
            return convertView;
        }

    }

}
