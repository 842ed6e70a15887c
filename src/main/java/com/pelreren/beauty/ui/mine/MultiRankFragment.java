/*
 * Shows the signed-in buyer's collected works as a grid and lets the user open or remove one.
 * onCreateView copies phone and session from SysConfig into fields, builds the grid, then asks the
 * server for the collected works. The success callback fills the shared worksList, which the
 * adapter reads by position. A tap opens the work, or the login screen when no phone number is
 * stored. A long press offers a dialog whose first item sends a delete request and, on success,
 * drops that entry and refreshes the grid.
 */
package com.pelreren.beauty.ui.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.net.BitmapCache;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MultiRankFragment extends Fragment {
	
	private String TAG = "MultiRankFragment";
	
	private GridView allOrderListView;
	private MyBaseAdapter myAdapter;
	/**
	 * Single data source for the grid: the adapter's count, items and rows read it, and the tap,
	 * long-press and delete paths index it by grid position, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<WorksListResponse> worksList = new ArrayList<WorksListResponse>();

	private View multiRankLayout;
    /**
     * Copied from SysConfig once in onCreateView and passed with each request below; both stay
     * null when the app has no config.
     */
    private String phone;
    private String sessionId;
	@Override
	public View onCreateView(LayoutInflater inflater,  @Nullable  ViewGroup container,
			@Nullable  Bundle savedInstanceState) {
		multiRankLayout = inflater.inflate(R.layout.fragment_ta_works,null);
		SysConfig config = BeautyApplication.getSysConfig();
        if (config != null) {
            config.loadConfig();
            phone = config.getPhoneNum();
            sessionId = config.getSessionId();
        }
		
		// initView must run before the request, because the success callback calls
		// myAdapter.notifyDataSetChanged and myAdapter is created in initView.
		initView();
		requestServerWork();
		return multiRankLayout;
	}
	
    /**
     * Fetches the collected works for the buyer id stored in SysConfig, passing the fixed strings
     * "50" and "0". Without a config no request is sent and the grid stays empty.
     */
    private void requestServerWork() {
    	SysConfig config = BeautyApplication.getSysConfig();
        if (config != null) {
        	RequestApiImp.getInstance().funWorkCollectList(phone, sessionId, config.getBuyerId(), "50", "0",
                  getActivity(), new RequestListener() {
  	               @Override
  	               public void requestSuccess(JSONObject json) {
  	            	 Log.i(TAG, json.toString());
  	            	 // optBoolean gives false when "success" is missing, so such a reply takes the
  	            	 // error branch; optString then gives an empty string if "message" is missing
  	            	 // too.
  	            	 boolean statueRes = json.optBoolean("success");
  	 				 String statueDesc = json.optString("message");
  	            	 if(statueRes){
  	            		String worksStr = json.optString("list");
                         // A missing or empty "list" leaves the grid unchanged. The answer is
                         // the whole first page, so it replaces what a former view loaded.
                         if (StringUtil.isNotEmpty(worksStr)) {
                             Gson gson = new Gson();
                             // The anonymous TypeToken subclass keeps the generic element type at
                             // runtime, so Gson builds WorksListResponse objects rather than plain
                             // maps.
                             Type listType = new TypeToken<ArrayList<WorksListResponse>>() {
                             }.getType();
                             List<WorksListResponse> worksListData = gson.fromJson(worksStr,
                                     listType);
                             worksList.clear();
                             for (WorksListResponse proListRes : worksListData) {
                             	worksList.add(proListRes);
                             }
                             myAdapter.notifyDataSetChanged();
                         }
  	            	 }else {
  	            		UIUtils.showToastSafe(statueDesc);
  	            	 }
  	            
  	               }

  	               @Override
  	               public void requestError(VolleyError e) {
  	            	 Log.i(TAG, e.toString());
 	            	 UIUtils.showToastSafe(e.toString());
  	               }
  	           }
  	       );
        }
	
       
    }
    
    
    /**
     * Binds the grid to a new adapter over worksList and wires tap and long-press handling; config
     * is read once here and used by every later tap.
     */
    private void initView() {
		
    	allOrderListView = (GridView) multiRankLayout.findViewById(R.id.product_view);
    	myAdapter = new MyBaseAdapter(getActivity());
    	allOrderListView.setAdapter(myAdapter);
    	final SysConfig config = BeautyApplication.getSysConfig();
    	allOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The login check happens at tap time, so an empty stored phone number sends the
				// user to LoginActivity instead of opening the work.
				if(StringUtil.isEmpty(config.getPhoneNum())){
	            	startActivity(new Intent(getActivity(),LoginActivity.class));
	            }else{
	            	WorksListResponse rep = worksList.get(position);
	    			Intent intent = new Intent(getActivity(),ProgrammeWorkActivity.class);
	    			// The whole response object goes into the extra, which needs WorksListResponse
	    			// to be Serializable or Parcelable for putExtra to accept it.
	    			intent.putExtra("WorksListResponse",rep);
	    			startActivity(intent);
	            }
			}
    	});
    	allOrderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				initDeleView(position);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
			
		});
	}
    /**
     * Builds a two-item dialog: item 0 is labelled with the work's name and deletes it, item 1
     * only closes the dialog. position is final because the label and the later delete both read
     * worksList by it.
     */
    private void initDeleView(final int position){
    	String items[] = {"删除:"+worksList.get(position).getName(),"取消"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
	    builder.setTitle("提示");  
	    builder.setItems(items,new DialogInterface.OnClickListener() {   
	  
	        @Override
	        public void onClick(DialogInterface dialog, int item) { 
	        	switch (item) {
				case 0:
					// The entry's server id is sent, while position is kept to remove the local
					// row once the server confirms.
					delCollection(worksList.get(position).getId(),position);
		        	dialog.dismiss(); 
					break;
				case 1:
					dialog.dismiss(); 
					break;
				default:
					break;
				}
	        	
	        }  
	  
	    });  
	    AlertDialog alert = builder.create();  
	    alert.show(); 
	}
    
    
    
    /**
     * Only a reply with success true removes the row locally; otherwise the grid is unchanged and
     * the server's message is shown. For example, deleting position 2 of five entries leaves four,
     * and the entries after it shift down by one.
     */
    private void delCollection(String collectionId,final int position){
    	SysConfig config = BeautyApplication.getSysConfig();
        if (config != null) {
        	RequestApiImp.getInstance().funDelWorkCollect(phone, sessionId, collectionId,
                  getActivity(), new RequestListener() {
  	               @Override
  	               public void requestSuccess(JSONObject json) {
  	            	 Log.i(TAG, json.toString());
  	            	 boolean statueRes = json.optBoolean("success");
  	 				 String statueDesc = json.optString("message");
  	            	 if(statueRes){
  	            		 // An int argument selects List.remove(int), so this removes by index, not
  	            		 // by object.
  	            		 worksList.remove(position);
  	            		 myAdapter.notifyDataSetChanged();
  	            	 }else {
  	            		UIUtils.showToastSafe(statueDesc);
  	            	 }
  	            
  	               }

  	               @Override
  	               public void requestError(VolleyError e) {
  	                 Log.i(TAG, e.toString());
	            	 UIUtils.showToastSafe(e.toString());
  	               }
  	           }
  	       );
        }
	
       
    }
	/**
	 * Each adapter makes its own image loader on the app's request queue, backed by a BitmapCache.
	 */
	class MyBaseAdapter extends BaseAdapter {
		
		private Context mContext;
		private RequestQueue mQueue;
	    private ImageLoader mImageLoader;
		public MyBaseAdapter(Context context) {
			mContext = context;
			mQueue = BeautyApplication.getRequestQueue();
	        mImageLoader = new ImageLoader(mQueue,new BitmapCache());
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
			// The row index doubles as the id, so an id is not tied to a work across deletions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Rows are recycled: a new view is inflated and its children cached in a ViewHolder
			// tag only when convertView is null. Every field is set again below, so nothing from
			// the row a reused view showed before is left.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_ta_works, null);
				holder.workImg = (ImageView) convertView.findViewById(R.id.work_img);
				holder.workDescText = (TextView) convertView.findViewById(R.id.work_desc_text);
				holder.sellNumText = (TextView) convertView.findViewById(R.id.sell_num_text);
				holder.workPriceText = (TextView) convertView.findViewById(R.id.work_price_text);
			
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
		    // The listener shows loading_bg while the image loads and ic_launcher if loading
		    // fails.
		    ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.workImg,
		            R.drawable.loading_bg, R.drawable.ic_launcher);

		    // The stored image path is relative and is appended to the fixed server base. A null
		    // path shows the placeholder instead of loading an image.
		    if(worksList.get(position).getImg() != null){
				String workImg = RequestApiImp.HTTP_SERVER_ADDR + worksList.get(position).getImg();
			    mImageLoader.get(workImg, listener);
		    }else {
				holder.workImg.setBackgroundResource(R.drawable.ic_launcher);
				holder.workImg.setImageResource(R.drawable.ic_launcher);
			}
			
			
			holder.workDescText.setText(worksList.get(position).getSpecial_describe());
			// The price gets a currency sign in front, so a real price of 88 shows as ￥88.
			String realPrice = "￥"+worksList.get(position).getReal_price();
			holder.workPriceText.setText(realPrice);
			// The sell_num string resource is used as a format pattern, filled with the work count
			// as an Integer.
			String workNumStr = String.format(getResources().getString(R.string.sell_num), Integer.valueOf(worksList.get(position).getWorkNum()));
			holder.sellNumText.setText(workNumStr);
		
			return convertView;
		}
		
		/**
		 * Caches the four child views of one row so a reused row needs no further findViewById
		 * calls.
		 */
		class ViewHolder {
			ImageView workImg;
			TextView workDescText;
			TextView sellNumText;
			TextView workPriceText;
		}
	}
}
