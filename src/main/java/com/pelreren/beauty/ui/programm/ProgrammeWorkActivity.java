/*
 * Shows one service programme passed in through the intent, lets the user pick a future service
 * time and an address, and hands programme, time and address to the payment screen on confirm. The
 * programme arrives as the serializable "WorksListResponse" extra and fills the header views once,
 * during initView. The time comes from a date-time dialog, and the address arrives later as an
 * AddressEvent through EventBus, which is registered in onCreate and unregistered in onDestroy.
 * Choosing an address and confirming both need a non-empty session id; otherwise the login screen
 * opens. The collect button sends a collect request for the programme's server id and toasts the
 * reply.
 */
package com.pelreren.beauty.ui.programm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.date.DateTimePickerDialog;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.AddressEvent;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.home.SelectAddrActivity;
import com.pelreren.beauty.ui.order.ProgramToPayActivity;
import com.pelreren.beauty.ui.product.ProductDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class ProgrammeWorkActivity extends BaseActivity {
	private Button confirmBtn;
	private ImageButton selectServiceTimeBtn,selectServiceAddrBtn;
	private RelativeLayout serviceTimeLayout,serviceAddrLayout;
	private RelativeLayout programmeProductLayout;
	/**
	 * Set only by getAddressMainThread; confirm refuses to continue while it is empty.
	 */
	String address;
	/**
	 * Formatted service time, assigned only when the picked time is not in the past.
	 */
	private String datString;
	/**
	 * Stays null if the intent lacks the extra; the header views then keep their layout defaults.
	 */
	private WorksListResponse response;
	@Override
	public void loadData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programme_work);
		initView();
		// Under EventBus's name-based registration, AddressEvent posts go to the method named
		// "getAddress" plus a thread-mode suffix, here getAddressMainThread, so the views are
		// updated on the UI thread.
		EventBus.getDefault().register(this, "getAddress", AddressEvent.class);
	}

	private void initData() {
		if (getIntent() != null) {
			response = (WorksListResponse) getIntent().getSerializableExtra("WorksListResponse");
		}
		if (response!=null) {
			ImageView iv = (ImageView)this.findViewById(R.id.product_img);
			// The image field holds a path relative to the server, so the server address is
			// prefixed to form the URL.
			ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR+response.getImg(), iv);
			TextView tv = (TextView)this.findViewById(R.id.product_price_text);
			TextView tv_people = (TextView)this.findViewById(R.id.sell_num_text);
			// Concatenating "" turns the numeric price into text for setText.
			tv.setText(response.getReal_price()+"");
			tv_people.setText(response.getWorkNum()+"人做过");
			findViewByIdAndSetValue(R.id.price_in_mall_value, response.getPrivilege_price()+"");
			findViewByIdAndSetValue(R.id.tip_value, response.getOther_describe());
			findViewByIdAndSetValue(R.id.product_desc_text, response.getSpecial_describe());
			findViewByIdAndSetValue(R.id.service_time, response.getUsertime());
			TextView titleText = (TextView)this.findViewById(R.id.tv_title);
			titleText.setText(response.getName());
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				ProgrammeWorkActivity.this.finish();
				}
			});
		}

	}

	@Override
	public void initView() {
		findViewById(R.id.collect).setOnClickListener(this);
		serviceTimeLayout = (RelativeLayout)findViewById(R.id.service_time_layout);
		serviceAddrLayout = (RelativeLayout)findViewById(R.id.service_addr_layout);
		selectServiceTimeBtn = (ImageButton)findViewById(R.id.select_service_time_btn);
		selectServiceAddrBtn = (ImageButton)findViewById(R.id.select_service_addr_btn);
		programmeProductLayout = (RelativeLayout)findViewById(R.id.programme_product_layout);
		confirmBtn = (Button)findViewById(R.id.confirm_btn);
		initData();
		serviceTimeLayout.setOnClickListener(this);
		serviceAddrLayout.setOnClickListener(this);
		selectServiceTimeBtn.setOnClickListener(this);
		selectServiceAddrBtn.setOnClickListener(this);
		programmeProductLayout.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}
	/**
	 * Receives the address chosen on SelectAddrActivity; it shows the address and keeps it for the
	 * confirm check.
	 */
	public void getAddressMainThread(AddressEvent event) {
		
		findViewByIdAndSetValue(R.id.service_addr_text, ""+event.address);
		address = event.address;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events being delivered to an activity that is already destroyed.
		EventBus.getDefault().unregister(this);
	}
	public void showDialog() {
		// The picker opens at the current time.
		DateTimePickerDialog dialog = new DateTimePickerDialog(this,
				System.currentTimeMillis());

		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				String picked = getStringDate(date);
				// Raw milliseconds are compared, so any moment before now is rejected, e.g.
				// picking 09:59 at 10:00 shows the error toast and leaves datString unchanged.
				if(date < System.currentTimeMillis()){
					UIUtils.showToastSafe("您输入的时间有误，请核对时间！：" + picked);
				}else {
					datString = picked;
					UIUtils.showToastSafe("您输入的日期是：" + datString);
					findViewByIdAndSetValue(R.id.service_time_text, ""+datString);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Formats epoch milliseconds in the default time zone, e.g. 0 gives "1970-01-01 00:00" under
	 * UTC; a new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		return formatter.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.service_time_layout:
		case R.id.select_service_time_btn:
			showDialog();
			break;
		case R.id.service_addr_layout:
		case R.id.select_service_addr_btn:
			// Address selection needs a logged-in user; an empty session id sends the user to
			// login instead.
			SysConfig sysConfig = BeautyApplication.getSysConfig();
			if(StringUtil.isEmpty(sysConfig.getSessionId())){
				Intent it=new Intent(this,LoginActivity.class);
				// The come_from value tells LoginActivity which screen sent the user.
				it.putExtra("come_from", 99);
				startActivity(it);
				
			}else{
				Intent it2 = new Intent(this,SelectAddrActivity.class);
				startActivity(it2);
			}
			break;
			case R.id.collect:
				collectProgram(response.getServer_id());
				break;
		case R.id.programme_product_layout:
			Intent its = new Intent(this,ProductDetailActivity.class);
			startActivity(its);
			break;
		case R.id.confirm_btn:
			// Checks run in order (time, then address, then login), and the first missing item
			// shows a toast and stops.
			if(StringUtil.isEmpty(datString)) {
				UIUtils.showToastSafe("请选择送货时间");
				return;
			}
			if(StringUtil.isEmpty(address)) {
				UIUtils.showToastSafe("请选择送货地址");
				return;
			}
			sysConfig = BeautyApplication.getSysConfig();
			if(StringUtil.isEmpty(sysConfig.getSessionId())){
				Intent it=new Intent(this,LoginActivity.class);
				it.putExtra("come_from", 99);
				startActivity(it);
				
			}else {
				Intent itIntent = new Intent(this,ProgramToPayActivity.class);
				// The whole programme object goes on as a serializable extra, so the payment
				// screen needs no lookup.
				itIntent.putExtra("program", response);
				itIntent.putExtra("time", datString);
				itIntent.putExtra("address", address);
				startActivity(itIntent);
			}
			break;
		default:
			break;
		}
	}
	//收藏方案
	private void collectProgram(String server_id) {
		// The request carries phone number, session id and buyer id from SysConfig; on success the
		// reply's "message" field is toasted, or an empty string if it is absent.
		SysConfig cofig = BeautyApplication.getSysConfig();
		RequestApiImp.getInstance().funServerCollect(cofig.getPhoneNum(),
				cofig.getSessionId(), cofig.getBuyerId(), server_id,
				this, new RequestListener() {
					@Override
					public void requestSuccess(JSONObject json) {
						Log.i("------------", json.toString());
						String statueDesc = json.optString("message");
						UIUtils.showToastSafe(statueDesc);
					}

					@Override
					public void requestError(VolleyError e) {
						MyL.e("error", e.toString());
						UIUtils.showToastSafe(e.toString());
					}
		});		
	}
	/**
	 * The id must refer to a TextView, or the cast fails.
	 */
	private void findViewByIdAndSetValue(int Id,String value){
		TextView tv = (TextView)this.findViewById(Id);
		tv.setText(value);
	}

}
