/*
 * Fills a ListView with products, one row each showing the price prefixed with the ￥ sign by
 * string concatenation (a price of 12.5 shows as ￥12.5), the info text and the first photo.
 * ProductOrderAdapter builds one per order to show that order's products in a nested list. Rows
 * reuse recycled views and the holder cached in their tag.
 */
package com.pelreren.beauty.adapter;

import com.pelreren.beauty.model.RequestApiImp;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.ui.ShopCarFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
	/**
	 * List held as given by the caller; each getView call reads its current contents.
	 */
	private List<ProductListResponse> mDatas;
	private ShopCarFragment.OnAdapterItemClickListener onAdapterItemClickListener;

	public void setOnAdapterItemClickListener(
			ShopCarFragment.OnAdapterItemClickListener onAdapterItemClickListener) {
		this.onAdapterItemClickListener = onAdapterItemClickListener;
	}

	private LayoutInflater inflater;

	public ShopCarAdapter(Context context, List<ProductListResponse> datas) {
		super();
		inflater = LayoutInflater.from(context);
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int pos;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged, and the row is returned with whatever was set
		// before the failure.
		try {

			ViewHolder holder;
			// A new row is inflated and its views cached in a holder kept as the view's tag; a
			// recycled row gets that holder back, so lookups happen once per view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_product_order_item,
						null);
				holder.productImgView = (ImageView) convertView
						.findViewById(R.id.product_img_view);
				holder.proNumText = (TextView) convertView
						.findViewById(R.id.pro_num_text);
				holder.proPriceText = (TextView) convertView
						.findViewById(R.id.pro_price_text);
				holder.productInfoText = (TextView) convertView
						.findViewById(R.id.product_info_text);
				holder.shopcar_product_layout = (RelativeLayout) convertView
						.findViewById(R.id.shopcar_product_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Setting a listener, even an empty one, makes the layout clickable, so taps on it are
			// handled here and do nothing.
			holder.shopcar_product_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			
			// data
			holder.proPriceText
					.setText("￥" + mDatas.get(position).getPrice() + ""); 
			
			holder.productInfoText.setText(mDatas.get(position).getInfo());
			
			// An image loads only when the first photo name is not empty; otherwise the image view
			// is cleared, so a reused row shows no earlier product's picture.
			if (mDatas.get(position).getPhotoList() != null
					&& mDatas.get(position).getPhotoList().size() > 0
					&& StringUtil.isNotEmpty(mDatas.get(position)
							.getPhotoList().get(0).getPhoto())) {
				String url = RequestApiImp.HTTP_SERVER_ADDR
						+ mDatas.get(position).getPhotoList().get(0).getPhoto();
				ImageLoader.getInstance().displayImage(url, holder.productImgView);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.productImgView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout shopcar_product_layout, shopcar_title_layout;
		ImageView productImgView;
		TextView proNumText, proPriceText, productInfoText;
	}

	/**
	 * Finds a TextView by id in the row, sets its text and returns it; an id missing from the
	 * layout throws NullPointerException.
	 */
	private TextView textViewFindViewByIdAndSetValue(View converView, int id,
			String value) {
		TextView tView = (TextView) converView.findViewById(id);
		tView.setText(value);
		;
		return tView;
	}
}
