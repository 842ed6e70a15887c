/*
 * Collects a delivery time and a delivery address for one product order, then opens the payment
 * screen with them. initView1 reads the product and express id from the launching intent, wires
 * the three clickable areas to onClick and registers with EventBus; onDestroy unregisters. The
 * time comes from a date-time picker and must not be earlier than the current time. The address
 * arrives as an AddressEvent. Confirm needs both values and a session id; otherwise it shows a
 * toast or opens login.
 */
package com.pelreren.beauty.ui.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.date.DateTimePickerDialog;
import com.pelreren.beauty.model.eventbus.AddressEvent;
import com.pelreren.beauty.model.eventbus.LoginBackEvent;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;
import com.pelreren.beauty.ui.account.LoginActivity;
import com.pelreren.beauty.ui.home.SelectAddrActivity;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;

/**
 * 填写送货地址和时间
 */
public class TimeAndAddressActivity extends BaseActivity {
    /**
     * Product passed in under "product"; it is never read here, only forwarded to the payment
     * screen.
     */
    private ProductListResponse proListResp;
    /**
     * Set only by getAddressMainThread; confirm refuses to continue while it is empty.
     */
    String address;
    private String expressId;
    /**
     * Picked time as "yyyy-MM-dd HH:mm". A rejected pick leaves the previous value in place.
     */
    private String datString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_address);
        initHeader();
        initView1();

    }
    /**
     * EventBus calls this for each AddressEvent under the "getAddress" name registered in
     * initView1. The address is shown, kept in the field for confirm, and handed to the shared
     * SysConfig and saved there, since it is not put into the payment intent.
     */
    public void getAddressMainThread(AddressEvent event) {
        findViewByIdAndSetValue(R.id.service_addr_text,""+event.address);
        address = event.address;
        SysConfig config =  BeautyApplication.getSysConfig();
        config.setAddress(address);
        config.saveAddress();
    }

    public void showDialog(){
        // The picker opens at the current time.
        final DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                String selectedDate = getStringDate(date);
                // Compared against the clock when the user confirms the pick, not when the picker
                // opened.
                if(date< System.currentTimeMillis()){
                    UIUtils.showToastSafe("您输入的时间有误，请核对时间！："+selectedDate);
                }else{
                    datString = selectedDate;
                    UIUtils.showToastSafe("您输入的日期是："+datString);
                    findViewByIdAndSetValue(R.id.service_time_text,""+datString);
                }

            }
        });
        dialog.show();
    }

    /**
     * Formats epoch milliseconds with the device's default time zone and locale; DateFormat.format
     * accepts the Long as a Number. Each call builds its own formatter, so no SimpleDateFormat is
     * shared between threads.
     */
    public static String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        return formatter.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView1; without it the bus would keep delivering
        // address events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView1(){
        // A missing extra leaves proListResp or expressId null, and they are forwarded to the
        // payment screen as they are.
        if(getIntent()!=null) {
            proListResp = (ProductListResponse) getIntent().getSerializableExtra("product");
            expressId = getIntent().getStringExtra("express");
        }
            setHeaderTitle("选择送货时间和地址");
            // The activity itself is the click listener; onClick dispatches on these three ids.
            findViewById(R.id.service_time_layout).setOnClickListener(this);
            findViewById(R.id.service_addr_layout).setOnClickListener(this);
            findViewById(R.id.confirm_btn).setOnClickListener(this);

        //检测回退接收事件的地址
        EventBus.getDefault().register(this, "getAddress", AddressEvent.class);

        }
    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_addr_layout:
                // Both address and time need a session id. Before login opens, a LoginBackEvent
                // naming ProgrammeWorkActivity is posted for whichever subscriber handles the
                // return after login.
                if (StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())) { //如果没有登陆，打开登陆界面
                    EventBus.getDefault().post(new LoginBackEvent(ProgrammeWorkActivity.class));
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this,SelectAddrActivity.class));
                }
                break;
            case R.id.service_time_layout:
                if(StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())) { //如果是未登陆状态，执行登陆
                    EventBus.getDefault().post(new LoginBackEvent(ProgrammeWorkActivity.class));
                    startActivity(new Intent(this, LoginActivity.class));
                }else {//已登陆状态，执行约定时间操作
                    showDialog();
                }
                break;

            case R.id.confirm_btn:
                // Time is checked before address, so with both missing only the time toast shows.
                if(StringUtil.isEmpty(datString)){
                    UIUtils.showToastSafe("请选择送货时间");
                }else if(StringUtil.isEmpty(address)){
                    UIUtils.showToastSafe("请选择送货地址");
                }else {
                    // This login launch carries come_from 99 instead of posting a LoginBackEvent.
                    if(StringUtil.isEmpty(BeautyApplication.getSysConfig().getSessionId())){
                        Intent it = new Intent(this, LoginActivity.class);
                        it.putExtra("come_from", 99);
                        startActivity(it);
                    }else{
                        // Only product, express id and time travel in the intent; the address is
                        // not added.
                        Intent itIntent = new Intent(this, OrderToPayActivity.class);
                        itIntent.putExtra("product", proListResp);
                        itIntent.putExtra("express", expressId);
                        itIntent.putExtra("time", datString);
                        startActivity(itIntent);
                    }
                }
                break;
        }
    }

    private void findViewByIdAndSetValue(int id,String value){
        // The id must name a TextView in activity_time_address, or the cast fails.
        TextView tv=(TextView) findViewById(id);
        tv.setText(value);
    }
}
