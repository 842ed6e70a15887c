/*
 * Shows the works of the host WaiterActivity's craftsman in a grid, each cell with its image,
 * name, price and how many people have had it done. initView copies the host's list into
 * mListDatas, which backs both the adapter and the click handler, so a grid position is also an
 * index into that list. Tapping a cell opens ProgrammeWorkActivity with that work and keeps this
 * screen in the back stack.
 */
package com.pelreren.beauty.ui.product;

import com.pelreren.beauty.model.RequestApiImp;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.WorksListResponse;
import com.pelreren.beauty.ui.programm.ProgrammeWorkActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TaWorksFragment extends Fragment {

	private View taWorksView;
	private GridView taWorksGirdView;
	/**
	 * Owned by the fragment and filled only in initView; the adapter reads it directly, without a
	 * copy of its own.
	 */
	private ArrayList<WorksListResponse> mListDatas = new ArrayList<WorksListResponse>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		taWorksView = inflater.inflate(R.layout.fragment_ta_works, container,
				false);

		// Runs while the view is created, so the grid and its listener exist before the view is
		// returned.
		initView();
		return taWorksView;
	}

	private void initView() {

		taWorksGirdView = (GridView) taWorksView.findViewById(R.id.product_view);
		// The adapter can be made before the list is filled, since it reads mListDatas only when
		// the grid asks for rows.
		MyBaseAdapter myAdapter = new MyBaseAdapter(getActivity());
		// Copies the host's work list each time the view is created; the host must be
		// WaiterActivity. Grid positions index directly into this list. Without a craftsman
		// there is no list, and the grid stays empty.
		if (((WaiterActivity) getActivity()).getWork_list() != null) {
			mListDatas.addAll(((WaiterActivity) getActivity()).getWork_list());
		}

		taWorksGirdView.setAdapter(myAdapter);

		taWorksGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position=" + position);
				Intent intent = new Intent(getActivity(),
						ProgrammeWorkActivity.class);
				// Uses the same extra key as ProgramListActivity; unlike that screen, this one
				// does not finish its host.
				intent.putExtra("WorksListResponse", mListDatas.get(position));
				getActivity().startActivity(intent);
			}
		});
	}

	class MyBaseAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyBaseAdapter(Context context) {
			// The inflater comes from the fragment's activity; the context argument is not used.
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return mListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Only the image view is cached in the holder; the text views are looked up again
				// on every bind.
				convertView = inflater.inflate(R.layout.item_ta_b_works, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.work_img);
				// 控件绑定到类
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 复用的控件也要填入当前位置的数据
			WorksListResponse work = mListDatas.get(position);
			// The image URL is the server address followed by the work's img path.
			ImageLoader.getInstance().displayImage(
					RequestApiImp.HTTP_SERVER_ADDR + work.getImg(),
					viewHolder.imageView);

			findViewByIdSetView(R.id.work_desc_text, work.getName(),
					convertView);

			// The price gets a literal ￥ prefix rather than going through the money format
			// resource.
			findViewByIdSetView(R.id.work_price_text, ("￥"+ work.getReal_price()),
					convertView);

			// The count is followed by the fixed suffix "人做过".
			findViewByIdSetView(R.id.sell_num_text, work.getWorkNum() + "人做过",
					convertView);

			return convertView;
		}

		/**
		 * Finds the TextView by id inside the given cell and sets its text; a missing view throws
		 * NullPointerException, which this method does not catch.
		 */
		private void findViewByIdSetView(int id, String value, View converView) {
			TextView textView = (TextView) converView.findViewById(id);
			textView.setText(value);
		}

		/**
		 * 容器类
		 */
		class ViewHolder {
			TextView rechargeFavoured;
			TextView amount;
			TextView dateValidity;
			ImageView imageView;
			Button rechargeBtn;
		}

	}

}
