/*
 * Fills a ListView with cart entries, one row per ShopCarListResponse, showing the wrapped
 * product's first photo, its info text and its price. Rows reuse the recycled view and the holder
 * stored in its tag, so child views are looked up only when a row is first inflated.
 */
package com.pelreren.beauty.adapter;

import com.pelreren.beauty.model.RequestApiImp;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.ShopCarListResponse;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyProductAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShopCarListResponse> mDatas;// 数据

	public MyProductAdapter(Context context, List<ShopCarListResponse> Datas) {
		super();
		inflater = LayoutInflater.from(context);
		this.mDatas = Datas;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views cached in a holder kept as the view's tag; a
		// recycled row gets that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_confirm_order, null);
			holder = new ViewHolder();
			holder.imageView = ViewUtils.findViewById(convertView,
					R.id.product_img_view);
			holder.detailView = ViewUtils.findViewById(convertView,
					R.id.product_info_text);
			holder.amount = ViewUtils.findViewById(convertView,
					R.id.pro_price_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// The image is loaded only when the product has at least one photo with a non-empty
			// name; any exception here is logged and the texts below are still set.
			if (mDatas.get(position).getProduct().getPhotoList() != null
					&& mDatas.get(position).getProduct().getPhotoList().size() > 0
					&& StringUtil.isNotEmpty(mDatas.get(position).getProduct()
							.getPhotoList().get(0).getPhoto())) {
				String url = RequestApiImp.HTTP_SERVER_ADDR
						+ mDatas.get(position).getProduct().getPhotoList()
								.get(0).getPhoto();
				ImageLoader.getInstance().displayImage(url, holder.imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.detailView.setText(mDatas.get(position).getProduct().getInfo());
		// The price becomes text by string concatenation, so a numeric price shows in its default
		// text form.
		holder.amount.setText(""+mDatas.get(position).getProduct().getPrice()+"");
		
		
		return convertView;
	}

	class ViewHolder {// 自定义控件集合
		/** 日期 */
		TextView dateValidity;
		TextView detailView;
		TextView amount;
		/** 优惠金额 */
		TextView rechargeFavoured;
		/** 充值按钮 */
		Button rechargeBtn;

		ImageView imageView;
	}
}
