/*
 * Shows a ListView in a list layout, backed by an inner adapter over eight fixed strings. The
 * adapter reads the fragment's list field each time it is queried, so the count follows whatever
 * list currently holds. getView reuses recycled rows and keeps a ViewHolder as each row's tag.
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

public class CrafterManPopularSortFragment extends Fragment {

    private View crafterManMultiRankLayout;
    private ListView crafterManMultiSortListView;
    /**
     * The adapter reads this field directly on every call, so replacing it changes the count and
     * items the ListView sees.
     */
    private ArrayList<String> list = new ArrayList<>();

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
        // The list is filled after the adapter is created but before setAdapter, so the first
        // count query already returns eight.
        list = getDatas();
        crafterManMultiSortListView.setAdapter(myAdapter);
    }
    /**
     * Returns a new list of eight strings that alternate "500" and "1000".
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
     * The Context passed to the constructor is discarded; inflation uses getActivity() in getView.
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
            // The position doubles as the item id, so ids change whenever the data moves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // A row layout is inflated and tagged with a new holder only when convertView is null.
            // A recycled row returns its existing holder from the tag.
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
