/*
 * Shows a product list as one full-width gallery row holding up to three product images: the first
 * product in a large left image, the second and third in right top and right bottom images. The
 * item count is only ever 0 or 1, so binding works on position 0 and reads the other products by
 * fixed index. Each image tap opens ProductBuyActivity for its product, while an optional
 * OnItemClickLitener receives taps on the whole row. The context must be an Activity, because
 * creating a holder reads the screen width through it.
 */
package com.pelreren.beauty.adapter;

import com.pelreren.beauty.model.RequestApiImp;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.ui.product.ProductBuyActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CenterGalleryAdapter extends
		RecyclerView.Adapter<CenterGalleryAdapter.ViewHolder> {

	/**
	 * Product list held as given by the caller; only its first three entries are ever shown.
	 */
	private List<ProductListResponse> mDatas;

	private LayoutInflater mInflater;
	private Context mContext;
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public CenterGalleryAdapter(Context context, List<ProductListResponse> datats) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = datats;
		this.mContext = context;
	}

	@Override
	public int getItemCount() {
		// Collapses the whole list into a single row: with 5 products the count is 1 and products
		// 3 and 4 are never shown; with an empty list it is 0 and no row is created.
		return mDatas.size() <= 0 ? 0 : 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		View view = mInflater.inflate(
				R.layout.item_activity_home_centergallery, viewGroup, false);
		// The row's minimum width is set to the display width in pixels, so the single gallery
		// item spans the screen; the cast throws ClassCastException if the adapter was built with
		// a non-Activity context.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		view.findViewById(R.id.item_homecenter_root_layout).setMinimumWidth(
				screenWidth);

		ViewHolder holder = new ViewHolder(view);

		holder.mImgLeftBig = (ImageView) view.findViewById(R.id.product_img1);
		holder.mImgRightTop = (ImageView) view.findViewById(R.id.product_img3);
		holder.mImgRightBottom = (ImageView) view.findViewById(R.id.product_img2);

		return holder;
	}

	/**
	 * A tap opens ProductBuyActivity with the product at position under the "product" key. The
	 * catch only logs a failure.
	 */
	private void setListener(final ImageView imageView, final int position)
			throws Exception {

		// The listener captures the index passed in, so a tap opens the product at that fixed
		// index in the list at tap time.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(mContext,
							ProductBuyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("product", mDatas.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the first photo of the product at position, appended to the server address; a null
	 * product, a null photo list or an empty one leaves the view as it was.
	 */
	private void getPhoto(int position, ImageView view, ViewHolder viewHolder)
			throws Exception {
		if (mDatas.get(position) != null) {
			if (mDatas.get(position).getPhotoList() != null
					&& mDatas.get(position).getPhotoList().size() > 0)
				
				ImageLoader.getInstance().displayImage(
						RequestApiImp.HTTP_SERVER_ADDR
								+ mDatas.get(position).getPhotoList().get(0)
										.getPhoto(), view);
			 
			
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

		// position is always 0 here, so the left image shows the first product's first photo.
		if (mDatas.get(position).getPhotoList() != null
				&& mDatas.get(position).getPhotoList().size() > 0)


			ImageLoader.getInstance().displayImage(
					RequestApiImp.HTTP_SERVER_ADDR
							+ mDatas.get(position).getPhotoList().get(0)
									.getPhoto(), viewHolder.mImgLeftBig);


		try {
			viewHolder.mImgRightTop.setScaleType(ScaleType.FIT_XY);
			viewHolder.mImgRightBottom.setScaleType(ScaleType.FIT_XY);

			// Example: with 2 products only the right top image is filled, with product 1; with 3
			// or more, right top gets product 1 and right bottom product 2. With 1 product neither
			// right image is touched.
			if (mDatas.size() == 2) {
				viewHolder.mImgRightTop.setVisibility(View.VISIBLE);
				getPhoto(1, viewHolder.mImgRightTop, viewHolder);
				setListener(viewHolder.mImgRightTop, 1);
			} else if (mDatas.size() >= 3) {
				viewHolder.mImgRightTop.setVisibility(View.VISIBLE);
				getPhoto(1, viewHolder.mImgRightTop, viewHolder);
				setListener(viewHolder.mImgRightTop, 1);

				viewHolder.mImgRightBottom.setVisibility(View.VISIBLE);
				getPhoto(2, viewHolder.mImgRightBottom, viewHolder);
				setListener(viewHolder.mImgRightBottom, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			setListener(viewHolder.mImgLeftBig, position);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The row listener is attached only if one was registered before this bind.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(viewHolder.itemView,
							position);
				}
			});
		}
		
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		/** 左边大图片 */
		ImageView mImgLeftBig;

		/** 右上 */
		ImageView mImgRightTop;
		/** 右下 */
		ImageView mImgRightBottom;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
