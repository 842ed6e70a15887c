/*
 * Binds a list of works to RecyclerView cells that show only each work's image, loaded from the
 * server address joined with the work's image path. A listener set through setOnItemClickLitener
 * receives the clicked cell and its position. The adapter keeps the list it was given and reads it
 * for both the item count and binding.
 */
package com.pelreren.beauty.adapter;

import com.pelreren.beauty.model.RequestApiImp;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.tools.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BottomGalleryAdapter extends
		RecyclerView.Adapter<BottomGalleryAdapter.ViewHolder> {
	private List<WorksListResponse> mDatas;
	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;
	private Context mContext;

	public static class ViewHolder extends RecyclerView.ViewHolder {

		ImageView mImg;
		ImageView mImg2;

		public ViewHolder(View arg0) {
			super(arg0);
		}

	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public BottomGalleryAdapter(Context context, List<WorksListResponse> datats) {
		mInflater = LayoutInflater.from(context);
		mDatas = datats;
		mContext = context;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
		// 实例化展示的view
		View v = mInflater.inflate(R.layout.item_activity_home_bottomgallery,
				viewGroup, false);
		// 实例化viewholder
		ViewHolder viewHolder = new ViewHolder(v);
		viewHolder.mImg = (ImageView) v.findViewById(R.id.programme_work_img1);
		// The maximum and minimum width are both half the screen width from ViewUtils, for example
		// 360 pixels on a 720-pixel-wide screen.
		viewHolder.mImg.setMaxWidth(ViewUtils.getScreenWidth(mContext) / 2);
		viewHolder.mImg
				.setMinimumWidth(ViewUtils.getScreenWidth(mContext) / 2);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int i) {
		final int position = i;
		ImageLoader.getInstance().displayImage(
				RequestApiImp.HTTP_SERVER_ADDR + mDatas.get(i).getImg(), viewHolder.mImg);
		// No listener is attached when none was set before binding, so clicks on such cells do
		// nothing.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,
							position);
				}
			});
		}

	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

}
