/*
 * Shows the works for the menu chosen in the hosting MyCollectProgrammeActivity as a grid, and
 * opens a work on tap. onCreateView reads the phone number and session id from SysConfig, then
 * calls initView, which builds the grid, its adapter and its click listener, and then sends one
 * work-list request. The callback parses the JSON "list" with Gson into worksList, which the inner
 * adapter reads directly. A failed reply shows the server's message as a toast. A tap goes to
 * login when no phone number is stored, otherwise to ProgrammeWorkActivity with the chosen work.
 */
package com.pelreren.beauty.ui.programm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.WorksResponse;
import com.pelreren.beauty.net.BitmapCache;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.Utils;
import com.pelreren.beauty.ui.account.LoginActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  综合排名 Fragment
 */
public class MyMultiRankFragment extends Fragment {
    private String TAG = "MultiRankFragment";
    private View multiRankLayout;
    private GridView allOrderListView;
    private MyBaseAdapter myAdapter;
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * The one data source shared by the request callback, the adapter and the click listener.
     */
    private List<WorksResponse> worksList = new ArrayList<WorksResponse>();
    /**
     * Filled from SysConfig in onCreateView; they stay null when no config is available.
     */
    private String phone,sessionId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        multiRankLayout = inflater.inflate(R.layout.fragment_ta_works,null);
        SysConfig config = BeautyApplication.getSysConfig();
        if (config != null){
            config.loadConfig();
            phone = config.getPhoneNum();
            sessionId = config.getSessionId();
        }
        /**
         * 初始化控件
         */
        initView();

        // Runs after initView, so myAdapter and allOrderListView exist when the callback uses
        // them.
        requestServerWork();

        // The grid starts empty; items appear only once the request callback fills worksList.
        return multiRankLayout;
    }

    /**
     * 请求作品列表
     */
    private void requestServerWork(){
        // The request is sent once per onCreateView, and its result replaces worksList.
        RequestApiImp.getInstance().funServerWorkList(phone, sessionId, ((MyCollectProgrammeActivity) getActivity()).getMenuId(), "10", "0", getActivity(), new RequestListener() {
            @Override
            public void requestSuccess(JSONObject json) {
                Log.i(TAG, json.toString());
                // A missing "success" key reads as false and takes the failure branch.
                boolean statueRes = json.optBoolean("success");
                // Declared final so the Runnable below can capture it.
                final String statueDesc = json.optString("message");
                if (statueRes){
                    String worksStr = json.optString("list");
                    // If "list" is empty or absent, the items already shown are kept and the
                    // adapter is not notified.
                    if (StringUtil.isNotEmpty(worksStr)){
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<WorksResponse>>() {}.getType();
                        List<WorksResponse> worksListData = gson.fromJson(worksStr,listType);
                        // The answer is the whole list, so it replaces what a former view loaded.
                        worksList.clear();
                        // Copying into the existing list keeps the same instance that getCount and
                        // getView read.
                        for (WorksResponse proListRes : worksListData){
                            worksList.add(proListRes);
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    // post queues the toast to run on the view's UI thread.
                    allOrderListView.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showLongToast(getActivity(), statueDesc);
                        }
                    });
                }
            }

            // A network error is only logged; the grid stays as it was.
            @Override
            public void requestError(VolleyError e) {
                Log.i(TAG, e.toString());
            }
        });
    }

    /**
     *初始化控件
     */
    private void initView(){
        allOrderListView = (GridView)multiRankLayout.findViewById(R.id.product_view);
        myAdapter = new MyBaseAdapter(getActivity());
        list = getDatas();
        allOrderListView.setAdapter(myAdapter);
        // The config is captured once here, but getPhoneNum is called on every tap, so the login
        // check uses the value stored at tap time.
        final SysConfig cofig = BeautyApplication.getSysConfig();
        allOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty stored phone number sends the user to LoginActivity instead of opening
                // the work.
                if (StringUtil.isEmpty(cofig.getPhoneNum())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), ProgrammeWorkActivity.class);
                    // The grid has no header row, so position indexes worksList directly.
                    intent.putExtra("WorksListResponse", worksList.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取的数据源
     * @return list
     */
    public ArrayList<String> getDatas(){
        // A new list with four fixed strings is built on each call.
        ArrayList<String> dataStrArrayList = new ArrayList<>();
        dataStrArrayList.add("500");
        dataStrArrayList.add("1000");
        dataStrArrayList.add("500");
        dataStrArrayList.add("1000");
        return dataStrArrayList;
    }

    /**
     * 自定义Adapter
     */
    class MyBaseAdapter extends BaseAdapter{
        private Context mContext;
        /**
         * volley
         */
        private RequestQueue mQueue;
        /**
         * Each adapter builds its own BitmapCache, so image caches are not shared between adapter
         * instances.
         */
        private ImageLoader mImageLoader;
        /**
         * Each adapter loads item images through the app's request queue with its own bitmap cache.
         */
        public MyBaseAdapter(Context context) {
            this.mContext = context;
            mQueue = BeautyApplication.getRequestQueue();
            mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        }

        @Override
        public int getCount() {
            return worksList.size();
        }

        @Override
        public Object getItem(int position) {
            return worksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A cell is inflated only when no recycled view is passed in; otherwise its ViewHolder is
         * taken from the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewHolder holder = null;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_ta_works,null);
                holder.workImg = (ImageView)convertView.findViewById(R.id.work_img);
                holder.workDescText = (TextView)convertView.findViewById(R.id.work_desc_text);
                holder.sellNumText = (TextView)convertView.findViewById(R.id.sell_num_text);
                holder.workPriceText = (TextView)convertView.findViewById(R.id.work_price_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The launcher icon is used both while the image loads and when loading fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.workImg,
                    R.drawable.ic_launcher, R.drawable.ic_launcher);
            // Only a null img skips the request; any other value, even an empty one, is appended
            // to HTTP_SERVER_ADDR.
            if (worksList.get(position).getImg() != null){
                String workImg = RequestApiImp.HTTP_SERVER_ADDR + worksList.get(position).getImg();
                mImageLoader.get(workImg, listener);
            } else {
                holder.workImg.setBackgroundResource(R.drawable.ic_launcher);
                holder.workImg.setImageResource(R.drawable.ic_launcher);
            }
            holder.workDescText.setText(worksList.get(position).getSpecial_describe());
            // The price is shown after a yuan sign; for example, a real price of 128 is shown as
            // "￥128".
            String realPrice = "￥" + worksList.get(position).getReal_price();
            holder.workPriceText.setText(realPrice);
            // The sell_num resource is a format string that receives the work's sales count.
            String workNumStr = String.format(getResources().getString(R.string.sell_num),worksList.get(position).getWorkNum());
            holder.sellNumText.setText(workNumStr);
            return convertView;
        }

        /**
         * Holds a cell's child views, so findViewById runs only when the cell is first inflated.
         */
        class ViewHolder{
            /**
             * 作品图片
             */
            public ImageView workImg;
            /**
             * 作品描述
             */
            public TextView workDescText;
            /**
             * 作品销量
             */
            public TextView sellNumText;
            /**
             * 作品价格
             */
            public TextView workPriceText;
        }
    }
}
