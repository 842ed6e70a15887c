/*
 * Fills a ListView with orders, one row per OrderInfoResponse, showing work name, price, service
 * time, address, technician name, a status label and a product image. Each row wires four actions:
 * the advice button opens ProgramAdviceActivity for the order's server, the reorder button and the
 * row body both rebuild a WorksListResponse from the order, store the order's address in the
 * shared SysConfig and open ProgramToPayActivity, and the delete button asks for confirmation
 * before calling the server and dropping the row. The list given to the constructor is kept by
 * reference, so removing an order here also removes it from the caller's list.
 */
package com.pelreren.beauty.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.OrderInfoResponse;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.UIHandle;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.tools.ViewUtils;
import com.pelreren.beauty.ui.mine.ProgramAdviceActivity;
import com.pelreren.beauty.ui.order.ProgramToPayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 各个订单显示列表的adapter，不同的状态不同的展示
 */
public class BaseOrderAdapter extends BaseAdapter {
	protected List<OrderInfoResponse> mDatas;
	protected LayoutInflater inflater;
	/**
	 * Used to start the advice and payment screens; mActivity is used only as the owner of the
	 * delete confirmation dialog.
	 */
	private Context mContent;
	private Activity mActivity;

	public BaseOrderAdapter(Context context, List<OrderInfoResponse> datas,
			Activity activity) {
		super();
		inflater = LayoutInflater.from(context);
		mContent = context;
		mDatas = datas;
		mActivity = activity;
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
		ViewHolder holder = null;
		// A new row is inflated only when none is reused; texts, listeners, the advice button's
		// visibility and the image are set below for this position either way.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_all_order, null);
		}
		{
			holder = new ViewHolder();
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.product_img_view);
			// Each text is rebuilt from the order at this position; a null field is concatenated
			// as the text "null".
			holder.textViewName = textViewFindViewByIdAndSetValue(convertView,
					R.id.order_name_text,
					"作品：" + mDatas.get(position).getWork_name());
			holder.priceTextView = textViewFindViewByIdAndSetValue(convertView,
					R.id.order_price_text,
					"价格：￥" + mDatas.get(position).getPrice());
			holder.textViewServiceTime = textViewFindViewByIdAndSetValue(
					convertView, R.id.apply_time_text,
					"服务时间：" + mDatas.get(position).getServiceTime());
			holder.addressView = textViewFindViewByIdAndSetValue(convertView,
					R.id.apply_addr_value,
					"" + mDatas.get(position).getServiceAddress());
			// The extra-charge field always shows a fixed zero amount, and the paid amount repeats
			// the order price.
			holder.excessPriceTextView = textViewFindViewByIdAndSetValue(
					convertView, R.id.more_amount_value, "￥：0");
			holder.reallyPriceTextView = textViewFindViewByIdAndSetValue(
					convertView, R.id.pay_amount_value,
					"￥：" + mDatas.get(position).getPrice());
			holder.person_name_value = textViewFindViewByIdAndSetValue(
					convertView, R.id.person_name_value,
					"" + mDatas.get(position).getServer_name());

			holder.oderStateButton = (Button) convertView
					.findViewById(R.id.finish_btn);

			holder.advice_btn = (Button) ViewUtils.findViewById(convertView,
					R.id.advice_btn);
			ViewUtils.findViewById(convertView, R.id.advice_btn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes the order's server id under "serverId" for the advice screen.
							Intent it = new Intent(mContent,
									ProgramAdviceActivity.class);
							it.putExtra("serverId",
									mDatas.get(position).getServer_id());
							mContent.startActivity(it);
						}
					});
			ViewUtils.findViewById(convertView, R.id.reapply_btn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println(position);
							Intent itIntent = new Intent(mContent,
									ProgramToPayActivity.class);
							// The payment screen is given a WorksListResponse under "program",
							// assembled from the order's work id, work name, price as real price,
							// server id and server name; the service time goes separately under
							// "time".
							WorksListResponse response = new WorksListResponse();
							MyL.d("p="
									+ mDatas.get(position).getPrice(),
									"a="
											+ mDatas.get(position)
													.getServiceAddress());
							MyL.d("id="
									+ mDatas.get(position).getServer_id(),
									"a=" + mDatas.get(position).getId());
							response.setId(mDatas.get(position).getWorks_id());
							response.setServer_name(mDatas.get(position)
									.getServer_name());
							response.setName(mDatas.get(position).getWork_name());
							response.setReal_price(mDatas.get(position).getPrice());
							response.setServer_id(mDatas.get(position).getServer_id());
							itIntent.putExtra("program", response);
							itIntent.putExtra("time", mDatas.get(position).getServiceTime());
							// The address travels through SysConfig rather than the intent: it is
							// set and written to preferences with saveAddress before the new
							// screen starts.
							BeautyApplication.getSysConfig().setAddress( mDatas.get(position).getServiceAddress());
							BeautyApplication.getSysConfig().saveAddress();
							mContent.startActivity(itIntent);
						}
					});
			ViewUtils.findViewById(convertView, R.id.order_layout)
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(position);
					Intent itIntent = new Intent(mContent,
							ProgramToPayActivity.class);
					WorksListResponse response = new WorksListResponse();
					MyL.d("p="
							+ mDatas.get(position).getPrice(),
							"a="
									+ mDatas.get(position)
											.getServiceAddress());
					MyL.d("id="
							+ mDatas.get(position).getServer_id(),
							"a=" + mDatas.get(position).getId());
					response.setId(mDatas.get(position).getWorks_id());
					response.setServer_name(mDatas.get(position)
							.getServer_name());
					response.setName(mDatas.get(position).getWork_name());
					response.setReal_price(mDatas.get(position).getPrice());
					response.setServer_id(mDatas.get(position).getServer_id());
					itIntent.putExtra("program", response);
					itIntent.putExtra("time", mDatas.get(position).getServiceTime());
					BeautyApplication.getSysConfig().setAddress( mDatas.get(position).getServiceAddress());
					BeautyApplication.getSysConfig().saveAddress();
					mContent.startActivity(itIntent);
				}
			});
			// Only orders with status "2" show the advice button; the else branch is needed
			// because a reused row may still have it visible from an earlier order.
			if ("2".equals(mDatas.get(position).getOrderStatus())) {
				holder.advice_btn.setVisibility(View.VISIBLE);
			} else {
				holder.advice_btn.setVisibility(View.GONE);
			}

			ViewUtils.findViewById(convertView, R.id.del_order_btn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							System.out.println(position);
							UIHandle.showMessageDialog(mActivity, "提示",
									"是否删除该订单？", new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											System.out.println(position);
											SysConfig sysConfig = BeautyApplication
													.getSysConfig();
											// Sends the stored phone and session id, this order's
											// id and the fixed value "2", together with the
											// adapter and a listener for the reply.
											RequestApiImp
													.getInstance()
													.deleteOrderCommon(
															sysConfig
																	.getPhoneNum(),
															sysConfig
																	.getSessionId(),
															mDatas.get(
																	position)
																	.getId(),
															"2",
															BaseOrderAdapter.this,
															new RequestListener() {
																@Override
																public void requestSuccess(
																		JSONObject json) {
																	Log.i(
																	"------------",
																	json.toString());
																	boolean statueResp = json
																			.optBoolean("success");
																	String statueDesc = json
																			.optString("message");
																	UIUtils.showToastSafe(statueDesc);
																	// The row is removed only when the server reports
																	// success; the server message is toasted either way.
																	if (statueResp) {
																		// position is the one captured when the row was
																		// bound; notifyDataSetChanged then rebinds every
																		// row, so later clicks capture the shifted
																		// positions.
																		mDatas.remove(position);
																		BaseOrderAdapter.this
																				.notifyDataSetChanged();
																	}
																}

																@Override
																public void requestError(
																		VolleyError e) {
																	MyL.e(
																	"error",
																	e.toString());
																	// On a request error the list is left unchanged and
																	// the error text is toasted.
																	UIUtils.showToastSafe(e.toString());
																}
															});
										}

									}, null, false, true);

						}
					});

			// The button shows the label that getOrderStatue gives for the order's status code.
			holder.oderStateButton.setText(getOrderStatue(mDatas.get(position)
					.getOrderStatus()));
			// The URL is the server address joined with the order's relative image path; no
			// display options are passed, so the loader's defaults apply.
			ImageLoader
					.getInstance()
					.displayImage(
							RequestApiImp.HTTP_SERVER_ADDR + mDatas.get(position).getImg(),
							holder.mImg);
			convertView.setTag(holder);
		}
		return convertView;
	}

	/**
	 * Maps status codes "1" to "8" to labels for the status button, for example "2" gives 支付完成 and
	 * "4" gives 取消订单; any other code gives 未知错误. Each comparison calls equals on the literal, so a
	 * null code reaches the last branch instead of throwing.
	 */
	private String getOrderStatue(String order_statue) {

		String statueStr = "";
		if ("1".equals(order_statue)) {
			statueStr = "确认提交未支付";
		} else if ("2".equals(order_statue)) {
			statueStr = "支付完成";
		} else if ("3".equals(order_statue)) {
			statueStr = "支付失败";
		} else if ("4".equals(order_statue)) {
			statueStr = "取消订单";
		} else if ("5".equals(order_statue)) {
			statueStr = "未发货";
		} else if ("6".equals(order_statue)) {
			statueStr = "已发货";
		} else if ("7".equals(order_statue)) {
			statueStr = "商家已取消";
		} else if ("8".equals(order_statue)) {
			statueStr = "商家已删除";
		}
		else
			statueStr="未知错误";
		
		return statueStr;

	}

	public static class ViewHolder {
		RelativeLayout mLay;
		ImageView mImg;
		TextView textViewName;
		TextView priceTextView;
		TextView textViewServiceTime;
		TextView addressView;
		TextView excessPriceTextView;// 额外费用
		TextView reallyPriceTextView;// 实付款
		TextView person_name_value;// 技师名字
		Button oderStateButton;
		Button del_order_btn;
		Button advice_btn;
		Button reapply_btn;
	}

	protected void setViewListener(final List<OrderInfoResponse> datas,
			final ViewHolder holder, final int position) {
		String order_statue = datas.get(position).getOrderStatus();

	}

	/**
	 * Looks up a TextView by id in the row, sets its text and returns it; if the id is not in the
	 * row's layout the lookup yields null and setText throws.
	 */
	private TextView textViewFindViewByIdAndSetValue(View converView, int id,
			String value) {
		TextView tView = (TextView) converView.findViewById(id);
		tView.setText(value);
		return tView;
	}
}
