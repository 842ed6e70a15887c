/*
 * Shows a purchase screen with a fixed header title and a list of item_evaluate rows whose count
 * comes from getDatas. Clicking either the service-address row or its button opens
 * AppointmentTimeActivity. Nothing is fetched: loadData is empty and the list content is built
 * locally.
 */
package com.pelreren.beauty.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;

import java.util.ArrayList;

public class WaiterBuyActivity extends BaseActivity {

    private RelativeLayout service_addr_layout;
    private ImageButton select_service_addr_btn;

    /**
     * The adapter reads this field at every call, so replacing it in initView changes what the
     * list counts.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private ListView evaluateListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiter_buy);


        initHeader();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.service_addr_layout:
            case R.id.select_service_addr_btn:
                // Both ids share this branch; control then falls into the default case, which does
                // nothing.
                Intent intent = new Intent(this, AppointmentTimeActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }

    @Override
    public void initView() {
        setHeaderTitle("艾米");

        evaluateListView = (ListView) findViewById(R.id.evaluate_list_view);
        service_addr_layout = (RelativeLayout) findViewById(R.id.service_addr_layout);
        select_service_addr_btn = (ImageButton) findViewById(R.id.select_service_addr_btn);

        MyBaseAdapter myAdapter = new MyBaseAdapter(this);
        // Replaces the field before the adapter is attached, giving eleven rows.
        list = getDatas();
        evaluateListView.setAdapter(myAdapter);

        service_addr_layout.setOnClickListener(this);
        select_service_addr_btn.setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    /**
     * Eleven entries that alternate between "500" and "1000", starting and ending with "500". Only
     * their number affects the list, since getView binds none of them.
     */
    public ArrayList<String> getDatas() {
        ArrayList<String> dataStrArrayList = new ArrayList<String>();
        dataStrArrayList.add("500");
        dataStrArrayList.add("1000");
        dataStrArrayList.add("500");
        dataStrArrayList.add("1000");
        dataStrArrayList.add("500");
        dataStrArrayList.add("1000");
        dataStrArrayList.add("500");
        dataStrArrayList.add("1000");
        dataStrArrayList.add("500");
        dataStrArrayList.add("1000");
        dataStrArrayList.add("500");

        return dataStrArrayList;
    }

    class MyBaseAdapter extends BaseAdapter {

        public MyBaseAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            LayoutInflater layoutInflater = LayoutInflater.from(WaiterBuyActivity.this);
            // A recycled row brings its holder back through the tag, so inflation happens only for
            // new rows. No holder field is filled, so each row keeps the layout's default content.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_evaluate, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        class ViewHolder {
            TextView rechargeFavoured;
            TextView dateValidity;
            TextView amount;
            Button rechargeBtn;
        }
    }
}
