/*
 * Product list screen for one menu. On every resume it clears proList and requests products for
 * menuId; the server's "list" is parsed with Gson and appended to proList. The grid's
 * MyBaseAdapter reads proList directly and loads each product's first photo through Volley's
 * ImageLoader. Tapping a product opens ProductBuyActivity with that product serialized into the
 * intent, then closes this screen. The phone number and session id are read from SysConfig once,
 * in onCreate, and reused by every request.
 */
package com.pelreren.beauty.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.AppMenuResponse;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.net.BitmapCache;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

//商品列表
public class ProductActivity extends BaseActivity {

    private final String TAG = "ProductActivity";

    /**
     * phoneStr and sessionId stay null when SysConfig is null; menuId comes from the intent or
     * from performGetProductMenuId.
     */
    private String phoneStr, sessionId, menuId;

    private List<ProductListResponse> proList = new ArrayList<ProductListResponse>();

    private GridView productGirdView;

    /**
     * Receives the server's error message when a request reports failure.
     */
    private MyHandler myHandler = null;

    SysConfig config = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        config = BeautyApplication.getSysConfig();

        myHandler = new MyHandler(this);

        if (config != null) {
            phoneStr = config.getPhoneNum();
            sessionId = config.getSessionId();
        }

        // May be null; onResume falls back to "1" when it is empty.
        menuId = getIntent().getStringExtra("menuId");

        initHeader();
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only changes menuId; the new id is used by the next onResume request.
     */
    public void performGetProductMenuId(AppMenuResponse response) {
        menuId = response.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing proList before each request makes every resume reload the list instead of
        // appending the same products again.
        proList.clear();
        if (StringUtil.isEmpty(menuId)) {
            menuId = "1";
        }
        reqestProductList(menuId);
    }

    // 商品列表
    private void reqestProductList(String menuId) {

        // Sends the session values and menuId, with the fixed arguments "10" and "0".
        RequestApiImp.getInstance().funProductList(phoneStr, sessionId,
                menuId, "10", "0", ProductActivity.this,
                new RequestListener() {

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

                            List<ProductListResponse> proListData = gson
                                    .fromJson(proListStr, listType);

                            if (proListData != null) {
                                Iterator<ProductListResponse> iterator = proListData
                                        .iterator();

                                while (iterator.hasNext()) {
                                    ProductListResponse proListRes = iterator.next();

                                    proList.add(proListRes);
                                    // initView builds a new adapter over proList and reattaches it
                                    // to the grid; this rebuild is how the grid picks up each
                                    // newly added item.
                                    initView();
                                }
                            }

                            // After the loop, as initView sets the fixed title.
                            setHeaderTitle(json.optString("seller_name"));

                        } else {

                            Message msg = myHandler.obtainMessage();
                            msg.obj = statueDesc;
                            // dispatchMessage runs the handler at once on the calling thread
                            // instead of queueing the message.
                            myHandler.dispatchMessage(msg);
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        // Errors are only logged, so the grid stays as empty as the cleared
                        // proList.
                        Log.i(TAG, e.toString());

                    }
                });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
        setHeaderTitle(R.string.product_name);
        productGirdView = (GridView) findViewById(R.id.product_view);
        MyBaseAdapter myAdapter = new MyBaseAdapter(this);

        // 设置适配器
        productGirdView.setAdapter(myAdapter);
        productGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ProductActivity.this, ProductBuyActivity.class);
                Bundle bundle = new Bundle();
                // position indexes proList directly, so the adapter must keep reading this same
                // list.
                bundle.putSerializable("product", proList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing removes the list from the back stack, so returning from
                // ProductBuyActivity does not come back here.
                finish();
            }
        });
    }

    @Override
    public void loadData() {

    }

    class MyBaseAdapter extends BaseAdapter {

        private RequestQueue mQueue;
        private ImageLoader mImageLoader;
        private Context mContext;

        public MyBaseAdapter(Context context) {
            mContext = context;
            // Uses the application-wide request queue; each adapter instance creates its own
            // ImageLoader and BitmapCache.
            mQueue = BeautyApplication.getRequestQueue();
            // 创建ImageLoader对象
            mImageLoader = new ImageLoader(mQueue, new BitmapCache());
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

            LayoutInflater inflater = LayoutInflater.from(ProductActivity.this);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_product, null);
                holder.productDescText = (TextView) convertView
                        .findViewById(R.id.product_desc_text);
                holder.productPriceText = (TextView) convertView
                        .findViewById(R.id.product_price_text);
                holder.productImg = (ImageView) convertView
                        .findViewById(R.id.product_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置默认图片
            ImageLoader.ImageListener listener = ImageLoader
                    .getImageListener(holder.productImg,
                            R.drawable.ic_launcher,
                            R.drawable.ic_launcher);

            // getPhotoList must not be null. Only the first photo is shown, and an empty list
            // falls back to the launcher icon, as background and image.
            if (proList.get(position).getPhotoList()
                    .size() > 0) {

                // 加载图片
                String proImg = RequestApiImp.HTTP_SERVER_ADDR
                        + (proList.get(position).getPhotoList()
                        .get(0))
                        .getPhoto();

                // The URL is HTTP_SERVER_ADDR followed by the first photo's path; for example, a
                // path p becomes HTTP_SERVER_ADDR + p. The listener shows the launcher icon while
                // the image loads and again if loading fails.
                mImageLoader.get(proImg, listener);

            } else {

                holder.productImg
                        .setBackgroundResource(R.drawable.ic_launcher);
                holder.productImg.setImageResource(R.drawable.ic_launcher);
            }

            // The price is concatenated after the yuan sign; for example, a price of 99 shows as
            // "￥99".
            String proPrice = "￥"
                    + proList.get(position)
                    .getPrice();

                holder.productDescText
                        .setText(proList
                                .get(position).getInfo());

                holder.productPriceText.setText(proPrice);

            return convertView;
        }

        class ViewHolder {
            TextView productDescText, productPriceText;
            ImageView productImg;
        }
    }

}
