/*
 * Inflates a list layout and attaches a ListView to an inner adapter built over eight fixed
 * strings. The adapter reads the fragment's list field each time it is queried, so whatever list
 * holds at that moment decides the row count. getView reuses recycled rows through a ViewHolder
 * stored as the view tag.
 */
package com.pelreren.beauty.ui.programm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreren.beauty.R;

import java.util.ArrayList;

public class CrafterManFilterFragment extends Fragment {

    private View crafterManMultiRankLayout;
    private ListView crafterManMultiSortListView;
    /**
     * The adapter reads this field on every call rather than keeping its own copy, so reassigning
     * it changes what the ListView reports.
     */
    private ArrayList<String> list = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        crafterManMultiRankLayout = inflater.inflate(R.layout.fragment_list_view, null);
        initView();
        return crafterManMultiRankLayout;
    }

    private void initView() {
        crafterManMultiSortListView = (ListView) crafterManMultiRankLayout.findViewById(R.id.crafter_man_multi_sort_listview);
        MyBaseAdapter myAdapter = new MyBaseAdapter(getActivity());
        // list is replaced after the adapter is built but before setAdapter, so the ListView's
        // first count query already sees eight entries.
        list = getDatas();
        crafterManMultiSortListView.setAdapter(myAdapter);
    }

    /**
     * Builds a fresh list of eight strings that alternate "500" and "1000", starting with "500".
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
        return dataStrArrayList;
    }

    /**
     * The constructor ignores its Context argument; getView takes its inflater from getActivity()
     * instead.
     */
    class MyBaseAdapter extends BaseAdapter {

        public MyBaseAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions, so they carry no stable identity once the data
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // A new row is inflated and tagged with a holder only when the ListView has none to
            // recycle. Otherwise the holder is taken back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_crafter_man_multi_sort, null);
                viewholder = new ViewHolder();

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }

        class ViewHolder{
            TextView dateValidity;
            TextView amount;
            TextView rechargeFavoured;
            Button rechargeBtn;
        }
    }
}
