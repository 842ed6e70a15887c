/*
 * Binds a list of menu entries to RecyclerView rows, each showing the entry's name and an icon
 * loaded from the server address joined with the entry's photo path. The image options are built
 * once in the constructor and reused for every row, so all icons share memory and disk caching and
 * fall back to the photo drawable on a failed load or an empty path. A listener registered through
 * setOnItemClickLitener receives the clicked row view and its position.
 */
package com.pelreren.beauty.adapter;

import com.pelreren.beauty.model.RequestApiImp;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.AppMenuResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AppMenuAdapter extends
		RecyclerView.Adapter<AppMenuAdapter.ViewHolder> {

	private List<AppMenuResponse> appMenuList;
	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
    private DisplayImageOptions options;
    private Context mContext;
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mAppIcon;
		TextView mAppName;
		ImageView mAppIconBottom;
		TextView mAppNameBottom;

		public ViewHolder(View arg0) {
			super(arg0);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * The context must be an Activity, because onCreateViewHolder casts it to read the screen
	 * metrics.
	 */
	public AppMenuAdapter(Context context, List<AppMenuResponse> appMenuList) {
		this.mInflater = LayoutInflater.from(context);
		this.appMenuList = appMenuList;
		mContext=context;
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
        // transparency.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnFail(R.drawable.photo)
        .showImageForEmptyUri(R.drawable.photo)
        .build();

	}

	@Override
	public int getItemCount() {
		return appMenuList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// 实例化展示的view
		View v = mInflater.inflate(R.layout.item_appmenu, viewGroup, false);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(
		dm);
		int screenWidth = dm.widthPixels;
		View view= v.findViewById(R.id.item_appmenu_root_layout);
		// Each row is at least a fifth of the screen width; on a 1080-pixel-wide screen that is
		// 216 pixels.
		view.setMinimumWidth(screenWidth/5);
		// 实例化viewholder
		ViewHolder viewHolder = new ViewHolder(v);
		viewHolder.mAppIcon = (ImageView) v.findViewById(R.id.imgdetail);
		viewHolder.mAppName = (TextView) v.findViewById(R.id.menu_name);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) 
	{
		final int position= i;
		viewHolder.mAppName.setText(appMenuList.get(i).getName());
		ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR+appMenuList.get(i).getPhotoUrl(), viewHolder.mAppIcon, options);
		
		// The listener is attached only if one was set before this row was bound; setting it later
		// affects only rows bound afterwards.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,position);
				}
			});
		}

	}

}
