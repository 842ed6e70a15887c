/*
 * Shows the signed-in user's collected service workers in a pull-to-refresh list, loading them
 * from the server in pages of ten and letting a long press remove one. onResume fetches the first
 * page when crafterManList is empty. Each successful response appends to that list, and
 * MyBaseAdapter renders straight from it, so the list is the state that loading, deletion and
 * display all share. mCurrentPage and hasMore carry paging between onLoadMore calls, and onRefresh
 * resets them. Taps open WaiterActivity with the chosen WaiterResponse; long presses open a
 * confirm dialog that calls delCollection.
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
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.base.xlistview.XListView;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.WaiterResponse;
import com.pelreren.beauty.net.BitmapCache;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.product.WaiterActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CrafterManMultiSortFragment extends Fragment implements XListView.IXListViewListener
{
	private String TAG = "CrafterManMultiSortFragment";
	private View crafterManMultiRankLayout;
	private XListView mListView;
	private MyBaseAdapter myAdapter;
	private MyHandler myHandle = new MyHandler(getActivity());
	private ArrayList<String> list = new ArrayList<String>();
	private List<WaiterResponse> crafterManList = new ArrayList<WaiterResponse>();
	/**
	 * Offset sent as the page argument. It starts at 0 and grows by 10 after each full page, e.g.
	 * 0, 10, 20.
	 */
	private int mCurrentPage;
	/**
	 * True only after a response returned a full page of ten. onLoadMore clears it before
	 * requesting, so it allows one further request per full page.
	 */
	private boolean hasMore;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		crafterManMultiRankLayout = inflater.inflate(
				R.layout.fragment_list_view, null);
		initView();
		setListener();
		return crafterManMultiRankLayout;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Fetches only when nothing is loaded yet, so returning to the fragment keeps the list and
		// its paging position instead of fetching again.
		if(crafterManList.size()<=0)
		{
			requestCrafterManList(mCurrentPage+"");
		}
	}
	private void setListener()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Any exception here, such as a position outside the list, is printed and the tap
				// does nothing.
				try
				{
					MyL.d("onItemClick", position+"");
					Intent it = new Intent(getActivity(),
							WaiterActivity.class);
					// The list position minus one is the data index; a tap at position 0 gives
					// get(-1), which throws and is swallowed by the catch below.
					it.putExtra("WaiterResponse",
							crafterManList.get(position - 1));
					startActivity(it);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Uses the same position-to-index shift as the tap handler; returning true
				// consumes the long press so no click follows it.
				initDeleView(position - 1);
				return true;
			}
		});
	}
	private void initDeleView(final int position)
	{
		// The index is captured here and reused by the delete callback, so it must still point at
		// the same entry when the server replies.
		String[] items={"删除:"+crafterManList.get(position).getName(),"取消"};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setItems(items,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				switch (item)
				{
				case 0:
					delCollection(crafterManList.get(position).getId(), position);
					dialog.dismiss();
					break;
				// Cancel dismisses and falls through to default, which does nothing more.
				case 1:
					dialog.dismiss();
				default:
					break;
				}
			}
		});
		AlertDialog alert= builder.create();
		alert.show();
	}
	
	private void delCollection(String collectId, final int position)
	{
		SysConfig config = BeautyApplication.getSysConfig();
		if(config != null)
		{
			RequestApiImp.getInstance().funDelServerCollect(
					config.getPhoneNum(), config.getSessionId(),collectId, getActivity(),
					new RequestListener()
					{
						@Override
						public void requestSuccess(JSONObject json)
						{
							Log.i(TAG, json.toString());
							boolean statueRes = json.optBoolean("success");
							String statueDesc = json.optString("message");
							if(statueRes)
							{
								// Removes by the index captured when the dialog opened, then
								// redraws; on failure the list is unchanged and the server's
								// message is shown.
								crafterManList.remove(position);
								myAdapter.notifyDataSetChanged();
							}
							else
							{
								UIUtils.showToastSafe(statueDesc);
							}
						}

						@Override
						public void requestError(VolleyError e)
						{
							Log.i(TAG, e.toString());
							UIUtils.showToastSafe(e.toString());
						}
					});
		}
	}
	private void requestCrafterManList(String mPage)
	{
		SysConfig config = BeautyApplication.getSysConfig();
		if(config != null)
		{
			// Asks for ten entries starting at mPage, sending the stored phone, session and buyer
			// id; with no SysConfig nothing is requested and the list stays as it is.
			RequestApiImp.getInstance().funServerCollectList(
					config.getPhoneNum(), config.getSessionId(),config.getBuyerId(),"10", mPage, getActivity(),
					new RequestListener()
					{
						@Override
						public void requestSuccess(JSONObject json)
						{
							Log.i(TAG, json.toString());
							boolean statueRes = json.optBoolean("success");
							String statueDesc = json.optString("message");
							if(statueRes)
							{
								String crafterManStr = json.optString("list");
								// optString returns "" for a missing list, which Gson parses to null
								if(crafterManStr != null && crafterManStr.length() > 0)
								{
									Gson gson = new Gson();
									Type listType = new TypeToken<ArrayList<WaiterResponse>>(){}.getType();
									List<WaiterResponse> waiterListData = gson.fromJson(crafterManStr, listType);
									// New entries are appended, so onRefresh must clear the list
									// before asking for offset 0, or the first page would appear
									// twice.
									crafterManList.addAll(waiterListData);
									// A short page, e.g. 7 entries, leaves mCurrentPage where it
									// was and hasMore false, so the next pull shows the
									// no-more-data toast.
									if(waiterListData.size()>=10)
									{
										mCurrentPage = mCurrentPage + 10;
										hasMore = true;
									}
									myAdapter.notifyDataSetChanged();
								}
								else
								{
									UIUtils.showToastSafe("你的收藏列表为空哦！");
								}
							}
							else
							{
								UIUtils.showToastSafe(statueDesc);
							}
						}
						@Override
						public void requestError(VolleyError e)
						{
							Log.i(TAG, e.toString());
							UIUtils.showToastSafe(e.toString());
						}
					});
		}
	}
	private void initView()
	{
		mListView = (XListView) crafterManMultiRankLayout
				.findViewById(R.id.crafter_man_multi_sort_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		myAdapter = new MyBaseAdapter(getActivity());
		mListView.setAdapter(myAdapter);
	}
	class MyBaseAdapter extends BaseAdapter
	{
		private Context mContext;
		private RequestQueue mQueue;
		private ImageLoader mImageLoader;
		public MyBaseAdapter(Context context)
		{
			this.mContext = context;
			// Each adapter instance has its own image cache on the app's request queue.
			mQueue = BeautyApplication.getRequestQueue();
			mImageLoader = new ImageLoader(mQueue,new BitmapCache());
		}
		
		@Override
		public int getCount()
		{
			return crafterManList.size();
		}
		@Override
		public Object getItem(int position)
		{
			return crafterManList.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(CrafterManMultiSortFragment.this.getActivity());
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_crafter_man_multi_sort,
								null);
				holder.crafterManImg = (ImageView) convertView.findViewById(R.id.crafter_man_img);
				holder.crafterManName = (TextView) convertView.findViewById(R.id.crafter_man_name);
				holder.crafterManScore= (TextView) convertView.findViewById(R.id.crafter_man_score);
				holder.crafterManServiceNum = (TextView) convertView.findViewById(R.id.crafter_man_service_num);
				holder.crafterManAveragePrice=(TextView) convertView.findViewById(R.id.crafter_man_average_price);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The score view is hidden for every row; only service count, name, avatar and price
			// are filled in.
			holder.crafterManScore.setVisibility(View.GONE);
			String serviceNum = (crafterManList.get(position).getSerivceNum())+"";
			holder.crafterManServiceNum.setText(serviceNum);
			holder.crafterManName.setText(crafterManList.get(position).getName());
			// The listener shows ic_launcher while the image loads and again if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.crafterManImg,R.drawable.ic_launcher, R.drawable.ic_launcher);
			if(StringUtil.isNotEmpty(crafterManList.get(position).getHead_img()))
			{
				// head_img is a path that is appended to the server address to form the image URL.
				String crafterManImg = RequestApiImp.HTTP_SERVER_ADDR+ crafterManList.get(position).getHead_img();
				mImageLoader.get(crafterManImg, listener);
			}
			else
			{
				// Rows without an avatar path show the launcher icon as both background and image.
				holder.crafterManImg.setBackgroundResource(R.drawable.ic_launcher);
				holder.crafterManImg.setImageResource(R.drawable.ic_launcher);
			}
			// Price text is the yen sign followed by getCurrentNum, e.g. ￥128.
			String averagePrice = "￥"+crafterManList.get(position).getCurrentNum();
			holder.crafterManAveragePrice.setText(averagePrice );
			return convertView;
		}
		
		class ViewHolder
		{
			ImageView crafterManImg;
			TextView  crafterManName;
			TextView  crafterManScore;
			TextView  crafterManServiceNum;
			TextView  crafterManAveragePrice;
		}
	}
	@Override
	public void onRefresh()
	{
		// The work runs after 500 ms on the list's UI thread. The pull header is stopped first,
		// then paging state is reset and offset 0 is requested.
		mListView.postDelayed(new Runnable(){
			@Override
			public void run()
			{
				onLoad();
				mCurrentPage = 0;
				hasMore = false;
				crafterManList.clear();
				requestCrafterManList(mCurrentPage+"");
				// Redraws the now empty list at once; rows reappear when the response's own
				// notifyDataSetChanged runs.
				myAdapter.notifyDataSetChanged();
			}
		}, 500);
	}
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onLoadMore()
	{
		mListView.postDelayed(new Runnable(){
			@Override
			public void run()
			{
				onLoad();
				if (!hasMore)
				{
					UIUtils.showToastSafe("暂无更多数据！");
				}
				else
				{
					// Cleared before the request, so a second pull during the wait shows the toast
					// instead of asking for the same offset again; a full page sets it back to
					// true.
					hasMore = false;
					requestCrafterManList(mCurrentPage + "");
					myAdapter.notifyDataSetChanged();
				}
			}
		}, 500);
	}
	
}
