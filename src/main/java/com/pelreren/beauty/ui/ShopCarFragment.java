/*
 * Shows the shopping cart for a logged-in buyer, or a phone-and-password login form when no
 * session is stored. onCreateView finds the views and subscribes to ShopCarEvent. Each onResume
 * reloads the session from SysConfig and may call getOrderInfo. A successful response rebuilds one
 * card per group, each with its own ListView, and refills four parallel per-group lists. The group
 * checkboxes, row checkboxes, select-all button and pay button all read and write those lists,
 * together with the selection map allMap and the running BigDecimal total. Pay posts the selected
 * rows as a sticky ProductListEvent before opening the order confirmation screen.
 */
package com.pelreren.beauty.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.MainActivity;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.ShopCarEvent;
import com.pelreren.beauty.model.eventbus.LoginBackEvent;
import com.pelreren.beauty.model.eventbus.ProductListEvent;
import com.pelreren.beauty.model.response.LoginResponse;
import com.pelreren.beauty.model.response.NumberOneProdcutListResponse;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.model.response.ShopCarListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIHandle;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.tools.Utils;
import com.pelreren.beauty.tools.ViewUtils;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.order.ConfirmOrderActivity;
import com.pelreren.beauty.ui.order.product.ProductOrderListActivity;
import com.pelreren.beauty.ui.product.ProductBuyActivity;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopCarFragment extends Fragment implements View.OnClickListener {

	private String TAG = "ShopCarFragment";
	private View shopcarLayout;
	private LinearLayout shopCarListLayout;
	private List<ShopCarListResponse> shopCarList = new ArrayList<ShopCarListResponse>();

	private SysConfig config;
	private MyHandler myHandler = null;
	private boolean isCheck = false;
	private Button shopcarTopayBtn;
	private RelativeLayout outLoginLayout;
	private RelativeLayout inLoginLayout;
	private EditText phoneEdit;
	private EditText pwdEdit;
	private TextView forgetPwdBtn;
	private Button loginBtn;

	private TextView shopcar_title_text;

	private TextView total_value_text;
	private ImageButton all_select_btn;
	private TextView to_recharge_text;
	/**
	 * Running total of the selected rows. Only the row checkbox listener changes it. It goes back
	 * to zero when the groups are rebuilt or when a product row is clicked.
	 */
	private BigDecimal price = BigDecimal.ZERO;// 总价格

	private LayoutInflater inflater;
	private List<ShopCarAdapter> mAdapters = new ArrayList<ShopCarFragment.ShopCarAdapter>();
	private List<List<ShopCarListResponse>> mProductDatas = new ArrayList<List<ShopCarListResponse>>();
	/**
	 * One checked flag per group. getView copies the flag to every row of that group, so changing
	 * a flag and then notifying the adapter is how a group check reaches its rows.
	 */
	private List<Boolean> mBooleans = new ArrayList<Boolean>();
	private List<CheckBox> mCheckBoxs = new ArrayList<CheckBox>();
	private boolean isAllCheck = false;
	/**
	 * Selected rows keyed by getKey. Its size is sent as the item count, and its values become the
	 * product list of the order.
	 */
	private Map<Integer, ShopCarListResponse> allMap = new HashMap<Integer, ShopCarListResponse>();// 选择产品集合
	private String phone;
	private String sessionId;
	private String buyerId;
	private List<NumberOneProdcutListResponse> mNumberOneDatas;
	/**
	 * Set by EventBus when a ShopCarEvent arrives. While it is non-null, the next onResume forces
	 * a reload and the event is used as the request tag. A successful response clears it.
	 */
	ShopCarEvent mEvent;
	private NumberOneProdcutListResponse numb;


	/**
	 * Views must be found here before onResume touches them. Registration names the handler method
	 * by string, so renaming getUpdateShopCar stops delivery silently.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shopcarLayout = inflater.inflate(R.layout.activity_shopcar, container,
				false);

		initFindView();

		EventBus.getDefault().register(this, "getUpdateShopCar",ShopCarEvent.class);
		return shopcarLayout;
	}
	/**
	 * Only stores the event; the reload itself waits for the next onResume.
	 */
	public void getUpdateShopCar(ShopCarEvent event) {
		mEvent = event;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!Utils.isNetworkAvailable(getActivity())) {
			UIUtils.showToastSafe(R.string.network_isnot_available);
		}
		// The session is re-read on every resume, so a login made on another screen shows up here
		// without recreating the fragment.
		config = BeautyApplication.getSysConfig();
		if (config != null) {
			config.loadConfig();
			sessionId = config.getSessionId();
			phone = config.getPhoneNum();
			buyerId = config.getBuyerId();
		}
		myHandler = new MyHandler(getActivity());

		if (StringUtil.isNotEmpty(sessionId) && StringUtil.isNotEmpty(phone)
				&& StringUtil.isNotEmpty(buyerId) && shopCarList.size() <= 0) {
			getOrderInfo();
		}
		// Reloads after a ShopCarEvent even when rows are already loaded. The request needs a
		// session, a phone and a buyer id together.
		if(StringUtil.isNotEmpty(sessionId) && StringUtil.isNotEmpty(phone)
				&& StringUtil.isNotEmpty(buyerId) && mEvent != null) {
			shopCarList.clear();
			getOrderInfo();
		}

		// initView creates inflater only when a session exists, which is the same condition that
		// lets getOrderInfo send a request; dealCarListResponse depends on that inflater.
		initView();
	}

	
	private void getOrderInfo() {
		// The request is tagged with the pending event when there is one, otherwise with this
		// fragment.
		Object tag = mEvent == null?this : mEvent;
		RequestApiImp.getInstance().funGetOrderInfo(phone,sessionId,buyerId,tag,new RequestListener() {
			@Override
			public void requestSuccess(JSONObject json) {
				Log.i(TAG, json.toString());
				boolean statueResp = json.optBoolean("success");
				String statueDesc = json.optString("message");
				if (statueResp) {
					try {
						mEvent = null;
						dealCarListResponse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// When the server reports failure, its message goes to SysConfig.isSessionLost
					// instead of being shown, and the current cards stay as they are.
					config.isSessionLost(statueDesc);
				}
			}
			private void dealCarListResponse(JSONObject json) throws Exception {
				// Selection and total are reset here, where the groups they belong to are rebuilt
				// from the server response; until then the groups shown keep theirs.
				total_value_text.setText("");
				allMap.clear();
				price = BigDecimal.ZERO;
				// mCheckBoxs, mProductDatas, mAdapters and mBooleans are parallel lists indexed by
				// group, so all four are emptied before rebuilding.
				isAllCheck = false;
				mBooleans.clear();
				mCheckBoxs.clear();
				mProductDatas.clear();
				mAdapters.clear();
				shopCarListLayout.removeAllViewsInLayout();
				// "list" is parsed as an array of groups, each carrying a display name and its own
				// list of cart rows. TypeToken keeps the generic element type for Gson.
				String shopCarListStr = json.optString("list");
				Log.e("ShopCar", shopCarListStr);
				
				Gson gson = new Gson();
				Type listType = new  TypeToken<ArrayList<NumberOneProdcutListResponse>>() {}.getType();
				List<NumberOneProdcutListResponse> proListData = gson.fromJson(shopCarListStr, listType);
				
				for(NumberOneProdcutListResponse shopCarListRes : proListData){
					mProductDatas.add(shopCarListRes.getList());
				}
				
				// Counts rows across all groups for the title; for groups of 2 and 3 rows the
				// title reads 购物车（5）.
				int size = 0;
				for (int i = 0; i < mProductDatas.size(); i++) {
					size += mProductDatas.get(i).size();
					final List<ShopCarListResponse> mItemData = mProductDatas.get(i);
					final int pos = i;
					View view = inflater.inflate(R.layout.item_shopcar_big_listview, null);
					ListView liteView = (ListView) view.findViewById(R.id.charge_form_list);
					CheckBox checkBox = (CheckBox) ViewUtils.findViewById(view, R.id.pro_select_btn);
					TextView textView = (TextView) ViewUtils.findViewById(view, R.id.pro_name_text);
					textView.setText(proListData.get(i).getName());
					// The checkbox id is the group index, which its listener logs.
					liteView.setId(i + 100);
					checkBox.setId(i);
					
					ShopCarAdapter shopCarAdapter = new ShopCarAdapter(getActivity(), mProductDatas.get(i),pos);
					mAdapters.add(shopCarAdapter);
					mCheckBoxs.add(checkBox);
					mBooleans.add(false);
					liteView.setAdapter(shopCarAdapter);
					ViewUtils.setListViewHeightBasedOnChildren(liteView);
					// Checking a group adds every row of it to allMap and sets its flag. This
					// listener never touches price: the total moves only when the rebind it
					// triggers toggles row checkboxes and their listener runs.
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						    MyL.d("品牌==", "isChecked==="+isChecked+",id="+buttonView.getId());
						    System.out.println("pos="+String.valueOf(pos));
							if (isChecked) {
								for (int j = 0; j < mItemData.size(); j++) {
									allMap.put(getKey(pos,j), mItemData.get(j));
								}
								// The flag has to be set before notifyDataSetChanged, because
								// getView reads it during the rebind.
								mBooleans.set(pos, true);
								mAdapters.get(pos).notifyDataSetChanged();
								
								
							} else {
								mBooleans.set(pos, false);
								for (int j = 0; j < mItemData.size(); j++) {
									if(allMap.containsKey(getKey(pos,j))){
										allMap.remove(getKey(pos, j));
									}
								}
								mAdapters.get(pos).notifyDataSetChanged();
							}
						}
					});
					// position is the row index inside this group, and pos is the group index
					// captured for this card; getKey turns the pair into the map key.
					shopCarAdapter.setOnAdapterItemClickListener(new OnAdapterItemClickListener() {
						
						@Override
						public void onAdapterItemClickListener(boolean isChecked,int position) {
							MyL.d("产品是否被选==", "isChecked==="+isChecked+"，--pos-"+position);
							if (isChecked) {
								allMap.put(getKey(pos,position),mItemData.get(position));
								System.out.println("put "+allMap.toString());
								System.out.println("!isCheck  "+price);
								// The unit price keeps its fraction: a price of 19.9 with count 2
								// adds 39.8. The deselect branch subtracts the same amount, so the
								// two stay symmetric; a whole total shows without decimals.
								price = price.add(BigDecimal.valueOf(mItemData.get(position).getPrice())
										.multiply(BigDecimal.valueOf(mItemData.get(position).getTotal_count())));
								total_value_text.setText("￥" + price.stripTrailingZeros().toPlainString());
							} else{
								// CompoundButton calls its listener only when the checked state
								// really changes, so setChecked with an unchanged value neither
								// adds to nor subtracts from the total.
								allMap.remove(getKey(pos, position));
								System.out.println("remove  "+allMap.toString());
								System.out.println("!isCheck  "+price);
								price = price.subtract(BigDecimal.valueOf(mItemData.get(position).getPrice())
										.multiply(BigDecimal.valueOf(mItemData.get(position).getTotal_count())));
								total_value_text.setText("￥" + price.stripTrailingZeros().toPlainString());
							}
							
							
						}
					});
					shopCarListLayout.addView(view);
				}
				// The count is copied to a final local so the posted Runnable can read it on the
				// UI thread.
				final int mSize = size;
				shopcarTopayBtn.post(new Runnable() {
					
					@Override
					public void run() {
						shopcar_title_text.setText("购物车（" + mSize + "）");
					}
				});
			}

			@Override
			public void requestError(VolleyError e) {
				Log.i(TAG, e.toString());
				Message msg = myHandler.obtainMessage();
				msg.obj = e.getMessage();
				myHandler.dispatchMessage(msg);
				UIHandle.cancelProgressDialog(getActivity());
			}
		});
	}

	// Map key: the row's place in the whole cart, counting the rows of the groups before it.
	private Integer getKey(int pos, int position) {
		// Worked example: with groups of 12 and 3 rows, group 0 row 11 gives 11 and group 1 row 1
		// gives 13, so no two rows share a key. The select-all loop and both checkbox listeners
		// must build keys this same way, or removals miss their entries.
		int key = position;
		// Keys depend on the group sizes at the time of the call, so they are valid only until the
		// next rebuild; dealCarListResponse clears allMap at the same moment the groups change.
		for (int i = 0; i < pos; i++) {
			key += mProductDatas.get(i).size();
		}
		return key;
	}

	/**
	 * Switches between the login form and the cart according to whether a session id is stored.
	 */
	private void initView() {
		if (StringUtil.isEmpty(sessionId)) {
			outLoginLayout.setVisibility(View.VISIBLE);
			inLoginLayout.setVisibility(View.GONE);
		} else {
			outLoginLayout.setVisibility(View.GONE);
			inLoginLayout.setVisibility(View.VISIBLE);
			
			inflater = LayoutInflater.from(getActivity());
		}
	}

	/**
	 * Every view field is looked up once here; the listeners wired below use these references for
	 * the life of the view.
	 */
	private void initFindView() {

		ViewUtils.findViewById(shopcarLayout, R.id.shopcar_news_layout)
				.setOnClickListener(this);

		shopCarListLayout = (LinearLayout) ViewUtils.findViewById(shopcarLayout, R.id.shopCarListLayout);
		shopcarTopayBtn = (Button) shopcarLayout
				.findViewById(R.id.shopcar_topay_btn);
		outLoginLayout = (RelativeLayout) shopcarLayout
				.findViewById(R.id.out_login_layout);
		inLoginLayout = (RelativeLayout) shopcarLayout
				.findViewById(R.id.in_login_layout);

		phoneEdit = (EditText) shopcarLayout.findViewById(R.id.phone_et);
		pwdEdit = (EditText) shopcarLayout.findViewById(R.id.pwd_et);
		forgetPwdBtn = (TextView) shopcarLayout
				.findViewById(R.id.forget_pwd_btn);
		loginBtn = (Button) shopcarLayout.findViewById(R.id.login_btn);

		shopcar_title_text = (TextView) shopcarLayout
				.findViewById(R.id.shopcar_title_text);
		forgetPwdBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);

		total_value_text = (TextView) shopcarLayout
				.findViewById(R.id.total_value_text);
		all_select_btn = (ImageButton) shopcarLayout
				.findViewById(R.id.all_select_btn);
		to_recharge_text = (TextView) shopcarLayout
				.findViewById(R.id.to_recharge_text);

		// The toggle's state is read back from the label text, so the strings 全选 and 取消 act as the
		// state and changing either wording breaks the toggle.
		all_select_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (to_recharge_text.getText().equals("全选")) {
					isCheck = true;
					to_recharge_text.setText("取消");
					all_select_btn.setBackgroundResource(R.drawable.selected);
					// Group i must exist in mBooleans, mCheckBoxs and mAdapters as well as in
					// mProductDatas, so this loop relies on the four lists being rebuilt together.
					for (int i = 0; i < mProductDatas.size(); i++) {
						for (int j = 0; j < mProductDatas.get(i).size(); j++) {
							allMap.put(getKey(i,j), mProductDatas.get(i).get(j));
						}
						mBooleans.set(i, true);
						// When the box was unchecked, this fires the group listener, which puts
						// the same keys again; because map keys are unique, nothing is duplicated.
						mCheckBoxs.get(i).setChecked(true);
						mAdapters.get(i).notifyDataSetChanged();
					}
				} else if (to_recharge_text.getText().equals("取消")) {
					isCheck = false;
					to_recharge_text.setText("全选");
					all_select_btn.setBackgroundResource(R.drawable.select_none);
					
					// Clearing removes only the keys of the current groups and then unchecks each
					// group box, which fires its listener to do the same removal again.
					for (int i = 0; i < mProductDatas.size(); i++) {
						for (int j = 0; j < mProductDatas.get(i).size(); j++) {
							if (allMap.containsKey(getKey(i, j))){
								allMap.remove(getKey(i, j));
							}
						}
						mBooleans.set(i, false);
						mCheckBoxs.get(i).setChecked(false);
						mAdapters.get(i).notifyDataSetChanged();
					}
				}
			}
		});
		shopcarTopayBtn.setOnClickListener(this);
	}

	/**
	 * Dispatches on the id of the clicked view; the select-all button has its own listener and
	 * does not come here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcar_news_layout:
			startActivity(new Intent(getActivity(),ProductOrderListActivity.class));
			break;
		case R.id.shopcar_topay_btn:
			// The session is read fresh from the application config rather than from the field, so
			// a logout since the last resume still sends the user to login.
			if (StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())) {
				EventBus.getDefault().post(new LoginBackEvent(ProgrammeWorkActivity.class));
				startActivity(new Intent(getActivity(),LoginActivity.class));
				return;
			}
			if (allMap.size() <= 0) {
				UIUtils.showToastSafe("请选择商品");
				return;
			}
			Intent itent = new Intent(getActivity(),ConfirmOrderActivity.class);
			// The price extra is the displayed text including the ￥ sign, for example "￥39.8". The
			// num extra counts selected rows, not units: two rows with a count of 3 each give "2".
			itent.putExtra("price", total_value_text.getText().toString());
			itent.putExtra("num", allMap.size()+"");
			ProductListEvent pro = new  ProductListEvent();
			pro.productList = new ArrayList<ShopCarListResponse>();
			// HashMap iteration order follows no key order, so the products may not appear in cart
			// order.
			for(Integer index : allMap.keySet()){
				pro.productList.add(allMap.get(index));
			}
			// The event is posted sticky and before startActivity, so the confirmation screen can
			// pick it up after it has started.
			EventBus.getDefault().postSticky(pro);
			startActivity(itent);
			break;
		// Both fields are trimmed before the empty checks, so input made only of spaces counts as
		// empty. The password is sent as its md5 hash.
		case R.id.login_btn:
			String phoneStr = phoneEdit.getText().toString().trim();
			String pwdStr = pwdEdit.getText().toString().trim();
			if (StringUtil.isEmpty(phoneStr)) {
				Toast.makeText(getActivity(), R.string.phone_not_empty,
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (StringUtil.isEmpty(pwdStr)) {
				Toast.makeText(getActivity(), R.string.pwd_not_empty,
						Toast.LENGTH_SHORT).show();
				break;
			}
			requestLogin(phoneStr, StringUtil.md5(pwdStr));
			break;

		default:
			break;
		}
	}

	/**
	 * On success, the parsed LoginResponse fills and saves SysConfig, and MainActivity is opened
	 * with come_from set to 2. If config is null, nothing is saved but MainActivity still opens.
	 */
	private void requestLogin(String phoneStr, String pwdStr) {
		RequestApiImp.getInstance().funLogin(phoneStr, pwdStr, getActivity(),
				new RequestListener() {
					@Override
					public void requestSuccess(JSONObject json) {
						Gson gson = new Gson();
						LoginResponse loginRes = gson.fromJson(
								json.toString(), LoginResponse.class);
						boolean statueRes = loginRes.isSuccess();
						String messageStr = loginRes.getMessage();
						if (statueRes) {
							if (config != null) {
								config.setPhoneNum(loginRes.getPhone());
								config.setBuyerId(loginRes.getId());
								config.setSessionId(loginRes.getSessionId());
								config.setUserName(loginRes.getName());
								// The head image is stored as the server address followed by the
								// relative path returned by login.
								config.setHeadImg(RequestApiImp.HTTP_SERVER_ADDR+loginRes.getHead_img());
								config.save();
							}
							Intent intent = new Intent(getActivity(),
									MainActivity.class);
							intent.putExtra("come_from", 2);
							startActivity(intent);
						} else {
							if (!"".equals(messageStr)) {
								UIUtils.showToastSafe(messageStr);
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// Network failures show the VolleyError text inside a fixed retry message.
						UIUtils.showToastSafe("操作失败(" + e.toString()
								+ ")!请稍后再试");
					}
				});
	}

	/**
	 * Binds the rows of one group. pos is the group index used to look up that group's flag in
	 * mBooleans.
	 */
	public class ShopCarAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ShopCarListResponse> mDatas;
		private OnAdapterItemClickListener onAdapterItemClickListener;
		private int pos;

		public ShopCarAdapter(Context context,List<ShopCarListResponse> datas,int pos) {
			inflater = LayoutInflater.from(context);
			mDatas = datas;
			this.pos = pos;
		}
		
		public void setOnAdapterItemClickListener(OnAdapterItemClickListener onAdapterItemClickListener) {
			this.onAdapterItemClickListener = onAdapterItemClickListener;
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
			// The row position doubles as the id, so ids are unique only within one group.
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder, so every listener is set again on each bind;
		 * otherwise a recycled row would report the position of the row it showed before.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_shopcar, null);
				holder.shopcarProductSelectBtn = ((CheckBox) convertView
						.findViewById(R.id.shopcar_product_select_btn));

				holder.productImgView = (ImageView) convertView
						.findViewById(R.id.product_img_view);
				holder.proNumText = (TextView) convertView
						.findViewById(R.id.pro_num_text);
				holder.proPriceText = (TextView) convertView
						.findViewById(R.id.pro_price_text);
				holder.productInfoText = (TextView) convertView
						.findViewById(R.id.product_info_text);
				holder.rechargeBtn = (Button) convertView
						.findViewById(R.id.recharge_btn);

				holder.shopcar_product_layout = (RelativeLayout) convertView
						.findViewById(R.id.shopcar_product_layout);
				holder.shopcar_title_layout = (RelativeLayout) convertView
						.findViewById(R.id.shopcar_title_layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			System.out.println("isCheck===" + isCheck);
			
			// Every row in a group takes the group flag from mBooleans, which holds one flag per
			// group shown (a row click resets the flags, keeping their number). setChecked runs
			// before this bind's listener is attached, so any change fires the listener the
			// recycled row already carries.
			try {
				if (mBooleans.size() > 0) {
					holder.shopcarProductSelectBtn.setChecked(mBooleans.get(pos));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// The listener captures this bind's position and forwards each state change to the
			// fragment's row callback.
			holder.shopcarProductSelectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(onAdapterItemClickListener != null){
						onAdapterItemClickListener.onAdapterItemClickListener(isChecked,position);
					}
				}
			});
			
			holder.shopcar_product_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyL.d("产品是否被选==", "isChecked===，--pos-"+position);
							if (getActivity()!=null) {
								// Selection and total are dropped before leaving for the product
								// page; the cart that onResume reloads on return rebuilds them.
								allMap.clear();
								Collections.fill(mBooleans, false);
								price = BigDecimal.ZERO;
								total_value_text.setText("");
								Intent intent = new Intent(getActivity(),ProductBuyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("product", mDatas.get(position).getProduct());
								intent.putExtras(bundle );
								getActivity().startActivity(intent);
							}
						}
					});

			// Count and price are shown as plain concatenation: price 19.9 shows "19.9" and count
			// 2 shows "2".
			holder.proNumText.setText(mDatas.get(position).getTotal_count()
					+ "");
			holder.proPriceText.setText(mDatas.get(position).getPrice() + "");
			holder.productInfoText.setText(mDatas.get(position).getProduct()
					.getInfo());
			try {
				// Only the first photo is shown, as a relative path appended to a fixed base URL.
				// The view is cleared first, so a product without a photo shows none.
				ImageLoader.getInstance().displayImage(null, holder.productImgView);
				if (mDatas.get(position).getProduct().getPhotoList() != null) {
					if (mDatas.get(position).getProduct().getPhotoList().size() > 0) {
						ProductListResponse.PhotoList photo = mDatas.get(position).getProduct()
								.getPhotoList().get(0);
						if(StringUtil.isNotEmpty(photo.getPhoto())){
							String url = RequestApiImp.HTTP_SERVER_ADDR + photo.getPhoto();
							ImageLoader.getInstance().displayImage(url,
									holder.productImgView);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches the child views so that findViewById runs only when a row is first inflated.
		 */
		public class ViewHolder {
			CheckBox shopcarProductSelectBtn;
			ImageView productImgView;
			TextView proNumText;
			TextView proPriceText;
			TextView productInfoText;
			Button rechargeBtn;
			RelativeLayout shopcar_product_layout;
			RelativeLayout shopcar_title_layout;
		}

		/**
		 * Finds a TextView by id, sets its text and returns it for further changes.
		 */
		private TextView textViewFindViewByIdAndSetValue(View converView,
				int id, String value) {
			TextView tView = (TextView) converView.findViewById(id);
			tView.setText(value);
			return tView;
		}
	}

	/**
	 * Takes the first four decimal digits and divides by 1000: 20005 gives "2000", which gives 2.
	 * With fewer than four digits, substring throws.
	 */
	private static Integer getPos(int dInteger) throws Exception{
		String sts = String.valueOf(dInteger).substring(0, 4);
		int i = Integer.parseInt(sts)/1000;
		System.out.println(i+",,,getPos");
		return i;
	}
	/**
	 * Returns the digits after the fourth: 20005 gives "5", which gives 5. With exactly four
	 * digits the remainder is empty, and parseInt throws NumberFormatException.
	 */
	private static Integer getPosition(int dInteger) throws Exception{
		String sts = String.valueOf(dInteger).substring(4);
		int i = Integer.parseInt(sts);
		return i;
	}
	/**
	 * Lets the adapter report a row checkbox change to the fragment, with the row's position
	 * inside its group.
	 */
	public interface OnAdapterItemClickListener {
		public void onAdapterItemClickListener(boolean isChecked,int position);
	}
}
