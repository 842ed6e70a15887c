/*
 * Lists service providers for the menu chosen in the hosting MyCollectProgrammeActivity, and opens
 * a detail screen for a tapped row. onCreateView reads the phone number and session id from
 * SysConfig, builds the list and its adapter, sends one list request, then attaches the click
 * listener. The request callback parses the JSON "list" with Gson into crafterManList. The inner
 * adapter reads crafterManList directly, so each row reflects that list after
 * notifyDataSetChanged. initView must run before the request, because the callback uses myAdapter.
 */
package com.pelreren.beauty.ui.programm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.WaiterResponse;
import com.pelreren.beauty.net.BitmapCache;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.ui.product.WaiterActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 工匠 Fragment
 */
public class MyCrafterManMultiSortFragment extends Fragment {
    /**
     * Tag for the request and error log lines below.
     */
    private String TAG = "CrafterManMultiSortFragment";
    private View crafterManMultiRankLayout;
    private ListView crafterManMultiSortListView;
    private MyBaseAdapter myAdapter;
    /**
     * Receives the server's failure message when a list request comes back unsuccessful.
     */
    private MyHandler myHandle = new MyHandler(BeautyApplication.getContext());
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * The one data source shared by the request callback, the adapter and the click listener.
     */
    private List<WaiterResponse> crafterManList = new ArrayList<WaiterResponse>();
    /**
     * Both are filled from SysConfig in onCreateView; they stay null when no config is available.
     */
    private String phone,sessionId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout params on the layout's root element are not applied.
        crafterManMultiRankLayout = inflater.inflate(R.layout.fragment_list_view, null);
        SysConfig config = BeautyApplication.getSysConfig();
        if (config != null){
            // The config is loaded before its getters are read, so phone and sessionId come from
            // the loaded values.
            config.loadConfig();
            phone = config.getPhoneNum();
            sessionId = config.getSessionId();
        }
        /**
         * 初始化控件
         */
        initView();
        /**
         * 请求数据
         */
        requestCrafterManList(((MyCollectProgrammeActivity)getActivity()).getMenuId());
        /**
         * 设置监听
         */
        setListener();
        // The list starts empty; rows appear only once the request callback fills crafterManList.
        return crafterManMultiRankLayout;
    }

    private void setListener(){
        crafterManMultiSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyL.d("onItemClick", position + "");
                Intent it = new Intent(getActivity(), WaiterActivity.class);
                // The XListView counts its header row, so one is subtracted to index crafterManList.
                it.putExtra("WaiterResponse",crafterManList.get(position - 1));
                startActivity(it);
            }
        });
    }

    /**
     * 请求工匠列表
     */
    private void requestCrafterManList(String menuId){
        // The request is sent once per onCreateView, and its result replaces crafterManList.
        RequestApiImp.getInstance().funServerList(phone, sessionId, menuId, "20", "0", getActivity(), new RequestListener() {
            @Override
            public void requestSuccess(JSONObject json) {
                Log.i(TAG, json.toString());
                // optBoolean gives false when "success" is missing, so such a reply takes the
                // failure branch.
                boolean statueRes = json.optBoolean("success");
                // optString gives an empty string when "message" is missing.
                String statueDesc = json.optString("message");
                if (statueRes){
                    // optString turns a JSON array into its JSON text, which Gson then parses into
                    // WaiterResponse objects.
                    String crafterManStr = json.optString("list");
                    // If "list" is empty or absent, the rows already shown are kept and the
                    // adapter is not notified.
                    if (StringUtil.isNotEmpty(crafterManStr)){
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<WaiterResponse>>() {}.getType();
                        List<WaiterResponse> waiterListData = gson.fromJson(crafterManStr,listType);
                        // The answer is the whole list, so it replaces what a former view loaded.
                        crafterManList.clear();
                        // Copying into the existing list keeps the same instance that getCount and
                        // getView read.
                        for (WaiterResponse waiterListRes : waiterListData){
                            crafterManList.add(waiterListRes);
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    // dispatchMessage runs the handler's handleMessage right away on the calling
                    // thread instead of queueing the message.
                    Message msg = myHandle.obtainMessage();
                    msg.obj = statueDesc;
                    myHandle.dispatchMessage(msg);
                }
            }

            // A network error is only logged; the list and the screen stay as they were.
            @Override
            public void requestError(VolleyError e) {
                Log.i(TAG, e.toString());
            }
        });
    }

    /**
     * 初始化 view
     */
    private void initView(){
        crafterManMultiSortListView = (ListView)crafterManMultiRankLayout.findViewById(R.id.crafter_man_multi_sort_listview);
        // The adapter takes the host activity as its context.
        myAdapter = new MyBaseAdapter(getActivity());
        crafterManMultiSortListView.setAdapter(myAdapter);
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
        public MyBaseAdapter(Context context) {
            this.mContext = context;
            // Each adapter loads its images through the app's request queue.
            mQueue = BeautyApplication.getRequestQueue();
            mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        }

        @Override
        public int getCount() {
            return crafterManList.size();
        }

        @Override
        public Object getItem(int position) {
            return crafterManList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row is inflated only when no recycled view is passed in; otherwise its ViewHolder is
         * taken from the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewHolder holder = null;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_crafter_man_multi_sort,null);
                holder.crafterManImg = (ImageView)convertView.findViewById(R.id.crafter_man_img);
                holder.crafterManName = (TextView)convertView.findViewById(R.id.crafter_man_name);
                holder.crafterManScore = (TextView)convertView.findViewById(R.id.crafter_man_score);
                holder.crafterManServiceNum = (TextView)convertView.findViewById(R.id.crafter_man_service_num);
                holder.crafterManAveragePrice = (TextView)convertView.findViewById(R.id.crafter_man_average_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The score view is hidden on every bind, so recycled rows never show it.
            holder.crafterManScore.setVisibility(View.GONE);
            // The service_num resource is a format string that receives the item's service count.
            String serviceNum = String.format(getResources().getString(R.string.service_num),crafterManList.get(position).getSerivceNum());
            holder.crafterManServiceNum.setText(serviceNum);
            holder.crafterManName.setText(crafterManList.get(position).getName());

            // The launcher icon is used both while the image loads and when loading fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.crafterManImg,
                    R.drawable.ic_launcher, R.drawable.ic_launcher);
            if(StringUtil.isNotEmpty(crafterManList.get(position).getHead_img())){
                // head_img is a path on the server, so it is appended to HTTP_SERVER_ADDR; for
                // example, "a.jpg" is requested as HTTP_SERVER_ADDR + "a.jpg".
                String crafterManImg = RequestApiImp.HTTP_SERVER_ADDR + crafterManList.get(position).getHead_img();
                mImageLoader.get(crafterManImg, listener);
            } else {
                // With no head_img, no request is made and the placeholder is shown.
                holder.crafterManImg.setBackgroundResource(R.drawable.ic_launcher);
                holder.crafterManImg.setImageResource(R.drawable.ic_launcher);
            }
            String averagePrice;
            // The value is turned into text and parsed as a float before formatting; for example,
            // 88 becomes 88.0 in the average_text string. Text that is not numeric makes
            // parseFloat throw NumberFormatException.
            averagePrice = String.format(getResources().getString(R.string.average_text),Float.parseFloat(crafterManList.get(position).getCurrentNum() + ""));
            holder.crafterManAveragePrice.setText(averagePrice);
            return convertView;
        }

        /**
         * Holds a row's child views, so findViewById runs only when the row is first inflated.
         */
        class ViewHolder{
            /**
             * 工匠图像图片
             */
            public ImageView crafterManImg;
            /**
             *工匠名字
             */
            public TextView crafterManName;
            /**
             * 评分
             */
            public TextView crafterManScore;
            /**
             * 服务数量
             */
            public TextView crafterManServiceNum;
            /**
             * 人均价格
             */
            public TextView crafterManAveragePrice;
        }
    }
}
