/*
 * Lists delivery people from a list of DiliveryManReponse items, one row each, showing the head
 * image loaded from the server and a select button whose background reflects the item's check
 * flag. Taps on the button are handed to an onMyClickLitener with the row position, and taps on
 * the whole row to an OnItemClickLitener. The adapter never changes the flag itself, so the caller
 * has to update the item and refresh the list for the drawn state to change.
 */
package com.pelreren.beauty.adapter;

import com.pelreren.beauty.model.RequestApiImp;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.DiliveryManReponse;
import com.pelreren.beauty.tools.MyL;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class DiliverymanAdapter extends
		RecyclerView.Adapter<DiliverymanAdapter.ViewHolder> {

	private List<DiliveryManReponse> mDatas;
	private HashMap<Integer, Boolean> mHashMap;
	private LayoutInflater mInflater;
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	private onMyClickLitenner mOnClickLitener;

	public void setOnMyClickLitener(onMyClickLitenner mOnItemClickLitener) {
		this.mOnClickLitener = mOnItemClickLitener;
	}

	public DiliverymanAdapter(Context context,
			List<DiliveryManReponse> datats, HashMap<Integer, Boolean> hashMap) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = datats;
		this.mHashMap = hashMap;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = mInflater.inflate(R.layout.item_diliveryman, viewGroup,
				false);
		ViewHolder holder = new ViewHolder(view);

		holder.mImg = (ImageView) view.findViewById(R.id.product_img_view);

		holder.imagebutton = (ImageButton) view
				.findViewById(R.id.shopcar_product_select_btn);
		holder.textViewName = (TextView) view
				.findViewById(R.id.product_info_text);
		holder.textViewServiceTime = (TextView) view
				.findViewById(R.id.pro_price_text);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		MyL.d("mBottomGalleryAdapter", "---------------");

		// The head image path is appended to the server address as it is, with no check for a
		// missing path.
		ImageLoader.getInstance().displayImage(
				RequestApiImp.HTTP_SERVER_ADDR
						+ mDatas.get(position).getHead_img(), viewHolder.mImg);

		// Selected drawable when isCheck() is true, select_none otherwise; set on every bind so a
		// reused row never keeps another item's state.
		if (mDatas.get(position).isCheck()) {
			viewHolder.imagebutton.setBackgroundResource(R.drawable.selected);
		} else
			viewHolder.imagebutton
					.setBackgroundResource(R.drawable.select_none);

		viewHolder.imagebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both position and button are passed so the receiver can redraw this button
				// directly; with no listener set the tap does nothing.
				if (mOnClickLitener != null)
					mOnClickLitener.onMyClickLitener(position,
							viewHolder.imagebutton);
			}
		});

		// Row taps reach the listener only if it was set before this bind.
		if (mOnItemClickLitener != null) {
			viewHolder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("--------listener----------");
					mOnItemClickLitener.onItemClick(viewHolder.itemView,
							position);
				}
			});

		}

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg;
		TextView textViewServiceTime, textViewName;
		ImageButton imagebutton;

		public ViewHolder(View itemView) {
			super(itemView);

		}
	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	public static interface onMyClickLitenner {
		void onMyClickLitener(int position, ImageButton view);
	}

}
