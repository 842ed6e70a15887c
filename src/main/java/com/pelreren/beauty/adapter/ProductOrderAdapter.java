/*
 * Lists orders, one row per ProductOrderInfoResponse, with paid total, creation date, status label
 * and a nested ListView of the order's products through ShopCarAdapter. The detail button packs
 * the order into a sticky ProductListEvent and opens ConfirmOrderActivity. The delete button asks
 * for confirmation, calls the server and, on success, removes the order from the shared list and
 * refreshes. The Activity passed in hosts the confirmation dialog, while the context inflates
 * views and starts activities.
 */
package com.pelreren.beauty.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.ProductListEvent;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.ProductOrderInfoResponse;
import com.pelreren.beauty.model.response.ShopCarListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.UIHandle;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.tools.ViewUtils;
import com.pelreren.beauty.ui.order.ConfirmOrderActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductOrderAdapter extends BaseAdapter {
	/**
	 * Held as given by the caller; a successful delete removes entries from this same list.
	 */
	protected List<ProductOrderInfoResponse> mDatas;
	protected LayoutInflater inflater;
	  
	private Context mContent;
	private Activity mActivity;

	public ProductOrderAdapter(Context context, List<ProductOrderInfoResponse> datas,Activity activity) {
		inflater = LayoutInflater.from(context);
		mContent = context;
		mDatas = datas;
		this.mActivity=activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A view is inflated only when none is reused; texts, status and click handlers are set
		// below for this position either way.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_index_product_order, null);
		}
		{
			// A fresh holder and fresh listeners are made on every call, for new and recycled rows
			// alike, so every view is found again by id each time.
			holder = new ViewHolder();
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.product_img_view);
			
			// The extra amount always shows a fixed zero value.
			holder.excessPriceTextView=textViewFindViewByIdAndSetValue(convertView, R.id.more_amount_value, "￥：0");
			holder.reallyPriceTextView=textViewFindViewByIdAndSetValue(convertView, R.id.pay_amount_value, "￥："+mDatas.get(position).getTotal_money());
			// Keeps the first 11 characters of the creation time; a shorter string throws
			// StringIndexOutOfBoundsException and a null one NullPointerException.
			holder.person_name_value=textViewFindViewByIdAndSetValue(convertView, R.id.person_name_value, mDatas.get(position).getCreateTime().substring(0, 11)+"");
			  
			holder.oderStateButton=(Button) convertView.findViewById(R.id.finish_btn);
			holder.listView=ViewUtils.findViewById(convertView, R.id.list_product_layout);
			
			
			//重新调整按钮 
			final Button reapply=ViewUtils.findViewById(convertView, R.id.reapply_btn);
			reapply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			String order_statue=mDatas.get(position).getOrderStatus();
			holder.oderStateButton.setText(getOrderStatue(order_statue));
			
			ViewUtils.findViewById(convertView, R.id.serchDetail).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println(""+position);
					Intent itent=new Intent(mContent,ConfirmOrderActivity.class);
					itent.putExtra("price", mDatas.get(position).getTotal_money()+"");
					itent.putExtra("num",mDatas.get(position).getProduct_num()+"");
					itent.putExtra("id",mDatas.get(position).getId()+"");
					itent.putExtra("change",1);   
					// Each ProductListResponse is wrapped in a new ShopCarListResponse, so the
					// event carries the products as cart entries; a null product list throws here.
					// Posting sticky keeps the event so ConfirmOrderActivity still receives it
					// when it subscribes after this post.
					ProductListEvent event=new ProductListEvent();
					event.productList=new ArrayList<ShopCarListResponse>();
					for(ProductListResponse item:mDatas.get(position).getProductList()){
						ShopCarListResponse car=new ShopCarListResponse();
						car.setProduct(item);
						event.productList.add(car);
					}
					event.address=mDatas.get(position).getReceiverAddress();
					event.expressName=mDatas.get(position).getExpresser_name();
					event.isChange=true;
					event.time=mDatas.get(position).getServiceTime();
					EventBus.getDefault().postSticky(event);				
					mContent.startActivity(itent);
				}
			});
			
			//删除订单
			ViewUtils.findViewById(convertView, R.id.del_order_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The delete request is sent only from the dialog's confirm listener.
					UIHandle.showMessageDialog(mActivity, "提示", "是否删除该订单？",new OnClickListener() {
						@Override
						public void onClick(View view) {
							deleOrder(position);
						}
					},null, false, true);
				}
				
				private void deleOrder(final int position) {
					final SysConfig sysConfig = BeautyApplication.getSysConfig();
					// The phone number and session id from the app config identify the user; the
					// order id comes from the position captured at bind time.
					RequestApiImp.getInstance().deleteOrderCommon(sysConfig.getPhoneNum(), sysConfig.getSessionId(), mDatas.get(position).getId(), "1", ProductOrderAdapter.this, new RequestListener() {
						@Override
						public void requestSuccess(JSONObject json) {
							Log.i("------------",json.toString());
							// optBoolean yields false and optString an empty string when a key is
							// absent, so a reply without these keys shows an empty toast and
							// removes nothing.
							boolean statueResp=json.optBoolean("success");
							String statueDesc=json.optString("message");
							UIUtils.showToastSafe(statueDesc);
							if(statueResp){
								// The removal changes the caller's list too; notifyDataSetChanged
								// rebinds the rows so their captured positions match the shortened
								// list.
								mDatas.remove(position);
								notifyDataSetChanged();
							}
						}

						@Override
						public void requestError(VolleyError e) {
							// On a network error the order stays in the list and the error text is
							// shown as a toast.
							MyL.e("error", e.toString());
							UIUtils.showToastSafe(e.toString());
							
						}
					});
				}
			});
			
			
			
			                                                         
			convertView.setTag(holder);
		}
				
		try {
			
			// The nested list gets a new ShopCarAdapter on every bind and is then resized to its
			// children. When the product list is null or empty, a reused row's nested list is
			// emptied and given back its own height.
			if(mDatas.get(position).getProductList()!=null&&mDatas.get(position).getProductList().size()>0){
				ShopCarAdapter myProductAdapter=new ShopCarAdapter(mContent, mDatas.get(position).getProductList());
				holder.listView.setAdapter(myProductAdapter); 
				// Sizing from the children lets the nested list show all of its product rows
				// inside the outer row.
				ViewUtils.setListViewHeightBasedOnChildren(holder.listView);
			}else{
				holder.listView.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.listView.setAdapter(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Maps status codes "1" to "8" to fixed labels by string equality; any other value, null
	 * included, gets the last fallback label, since "1".equals(null) is false.
	 */
	private String getOrderStatue(String order_statue) {
		return "1".equals(order_statue)?"确认提交未支付":
				"2".equals(order_statue)?"支付完成":
				"3".equals(order_statue)?"支付失败":
				"4".equals(order_statue)?"取消订单":
				"5".equals(order_statue)?"未发货":
				"6".equals(order_statue)?"已发货":
				"7".equals(order_statue)?"商家已取消":
				"8".equals(order_statue)?"商家已删除":"未知错误";
	}
	

 

	//设置内容
	private TextView textViewFindViewByIdAndSetValue(View converView, int id, String value) {
		// Finds the TextView by id in the given row, sets its text and returns it so the caller
		// can keep it in the holder; an id missing from the layout throws NullPointerException.
		TextView tView=(TextView) converView.findViewById(id);
		tView.setText(value);;
		return tView;
	}
	
	
	
	 public static class ViewHolder {
		TextView reallyPriceTextView;
		TextView excessPriceTextView;
		TextView person_name_value;
		ImageView mImg;
		TextView addressView;
		TextView priceTextView;
		Button oderStateButton;
		Button reapply_btn;
		
		Button del_order_btn;
		/**人*/
		TextView textViewName;
		/**时间*/
		TextView textViewServiceTime;
		RelativeLayout mLay;
		ListView listView;
	}
	
	
	
	
	
}
