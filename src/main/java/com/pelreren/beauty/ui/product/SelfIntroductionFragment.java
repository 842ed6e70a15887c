/*
 * Shows a waiter's profile text and head image from the WaiterResponse held by the host
 * WaiterActivity. The view is inflated once in onCreateView, and its fields are filled again on
 * every onResume, so a response the host replaced in the meantime is shown. The inner adapter
 * inflates item_ta_b_works rows and caches only their image view.
 */
package com.pelreren.beauty.ui.product;

import com.pelreren.beauty.model.RequestApiImp;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreren.beauty.R;
import com.pelreren.beauty.model.response.WaiterResponse;
import com.pelreren.beauty.tools.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelfIntroductionFragment extends Fragment {
	private View rootView;
	private TextView  myTextView;
	private ListView nonePayListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(
				R.layout.fragment_waiter_instrution, container,
				false);
		
		return rootView;
	}
	@Override
	public void onResume() {
		// Fills the fields before super.onResume, each time the fragment comes back to the
		// foreground.
		initView();
		super.onResume();
	}
	private void initView() {
		try{
			// The host must be a WaiterActivity; any other host throws ClassCastException, which
			// the catch below only prints, leaving the layout's default text.
			WaiterActivity waiterActivity = (WaiterActivity)getActivity();
			//获取数据
			WaiterResponse  waiterResponse = waiterActivity.getWaiterResponse();
			// With no response, the fields keep their layout text and no image is loaded.
			if(waiterResponse!=null){
				
				findAndSet(R.id.tVwaiter_bat_content,waiterResponse.getProfessional());
				
				// Each field passes its value through unchanged; a missing one leaves the text empty.
				findAndSet(R.id.tVwaiter_ins_content, waiterResponse.getSelf_information());
				findAndSet(R.id.tVwaiter_from_content, waiterResponse.getNative_place());
				findAndSet(R.id.tVwaiter_lover_content, waiterResponse.getHobby());
				findAndSet(R.id.tVwaiter_x_content, waiterResponse.getConstellation());

				ImageView imageView = (ImageView) ViewUtils.findViewById(rootView, R.id.tVwaiter_imageViewOne);
				// The image URL is the server address followed by the head_img path.
				ImageLoader.getInstance().displayImage(RequestApiImp.HTTP_SERVER_ADDR+waiterResponse.getHead_img(), imageView);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Looks up the TextView by id within this fragment's root view; an exception here skips the
	 * remaining fields, because initView catches it.
	 */
	private void findAndSet(int id,String value){
		TextView  textView =(TextView) rootView.findViewById(id);
		textView.setText(value);
	}

	class MyBaseAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private List mListDatas;

		/**
		 * The inflater comes from the fragment's activity; the context argument is not used.
		 */
		public MyBaseAdapter(Context context) {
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ta_b_works, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.work_img);
				// 控件绑定到类
				convertView.setTag(viewHolder);
			} else {
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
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
