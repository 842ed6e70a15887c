/*
 * Shows product photos in a RecyclerView, one square ImageView per photo built in code with no
 * layout file. Each image is loaded through the universal image loader from the server address
 * joined with the photo's relative path.
 */
package com.pelreren.beauty.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.PhotoListResponse;
import com.pelreren.beauty.tools.ViewUtils;

import java.util.List;

/**
 * 产品详情的横向图片列表,每张图占半个屏幕宽
 */
public class ProductGalleryAdapter extends
		RecyclerView.Adapter<ProductGalleryAdapter.ViewHolder> {

	private List<PhotoListResponse> mDatas;
	private Context mContext;

	public ProductGalleryAdapter(Context context, List<PhotoListResponse> datas) {
		this.mContext = context;
		// The list is held by reference, not copied, so a caller that changes it must notify the
		// adapter before the change shows.
		this.mDatas = datas;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ImageView imageView = new ImageView(mContext);
		// Half the screen width is used for both sides, so on a 1080-pixel-wide screen each cell
		// is 540 by 540 and two fit across.
		int width = ViewUtils.getScreenWidth(mContext) / 2;
		imageView.setLayoutParams(new RecyclerView.LayoutParams(width, width));
		imageView.setScaleType(ScaleType.CENTER_CROP);
		ViewHolder holder = new ViewHolder(imageView);
		holder.mImg = imageView;
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// The URL is a plain concatenation with no separator added, so the relative path must
		// carry any slash it needs.
		ImageLoader.getInstance().displayImage(
				RequestApiImp.HTTP_SERVER_ADDR + mDatas.get(position).getPhoto(),
				viewHolder.mImg);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg;

		public ViewHolder(ImageView itemView) {
			super(itemView);
		}
	}
}
