package com.pelreren.beauty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.LoginRegisteActivity;
import com.pelreren.beauty.MainActivity;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.ViewUtils;
import com.pelreren.beauty.ui.mine.AboutUsActivity;
import com.pelreren.beauty.ui.mine.FeedBackActivity;
import com.pelreren.beauty.ui.mine.MyBalanceActivity;
import com.pelreren.beauty.ui.mine.MyCollectionActivity;
import com.pelreren.beauty.ui.mine.ServiceAddrActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的 视图类
 */
public class MineFragment extends Fragment implements View.OnClickListener {
	private View mineLayout;
	private View inLoginLayout;
	private View outLoginLayout;
	private TextView nameText;
	private TextView phoneText;
	private ImageView headImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mineLayout = inflater.inflate(R.layout.activity_mine, container, false);
		initView();
		return mineLayout;
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		((TextView) ViewUtils.findViewById(mineLayout, R.id.city_select_text)).setText("我的");
		inLoginLayout = mineLayout.findViewById(R.id.in_login_layout);
		outLoginLayout = mineLayout.findViewById(R.id.out_login_layout);
		nameText = (TextView) mineLayout.findViewById(R.id.mine_name);
		phoneText = (TextView) mineLayout.findViewById(R.id.mine_phone);
		headImg = (ImageView) mineLayout.findViewById(R.id.head_photo_img);

		mineLayout.findViewById(R.id.mine_login_btn).setOnClickListener(this);
		mineLayout.findViewById(R.id.mine_collection_layout).setOnClickListener(this);
		mineLayout.findViewById(R.id.mine_receive_addr_layout).setOnClickListener(this);
		mineLayout.findViewById(R.id.mine_balance_layout).setOnClickListener(this);
		mineLayout.findViewById(R.id.suggestion_layout).setOnClickListener(this);
		mineLayout.findViewById(R.id.about_licence_layout).setOnClickListener(this);
		mineLayout.findViewById(R.id.version_up_layout).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		showLoginState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showLoginState();
		}
	}

	/**
	 * 未登陆显示登陆/注册按钮，已登陆显示用户名、手机号和头像
	 */
	private void showLoginState() {
		SysConfig config = BeautyApplication.getSysConfig();
		if (StringUtil.isEmpty(config.getSessionId())) {
			inLoginLayout.setVisibility(View.GONE);
			outLoginLayout.setVisibility(View.VISIBLE);
		} else {
			outLoginLayout.setVisibility(View.GONE);
			inLoginLayout.setVisibility(View.VISIBLE);
			nameText.setText(StringUtil.isEmpty(config.getUserName()) ? "" : config.getUserName());
			phoneText.setText(config.getPhoneNum());
			// LoginActivity 保存的头像已是完整地址
			if (StringUtil.isNotEmpty(config.getHeadImg())) {
				ImageLoader.getInstance().displayImage(config.getHeadImg(), headImg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_login_btn:
			startActivity(new Intent(getActivity(), LoginRegisteActivity.class));
			break;
		case R.id.mine_collection_layout:
			startActivity(new Intent(getActivity(), MyCollectionActivity.class));
			break;
		case R.id.mine_receive_addr_layout:
			startActivity(new Intent(getActivity(), ServiceAddrActivity.class));
			break;
		case R.id.mine_balance_layout:
			startActivity(new Intent(getActivity(), MyBalanceActivity.class));
			break;
		case R.id.suggestion_layout:
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case R.id.about_licence_layout:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.version_up_layout:
			((MainActivity) getActivity()).checkUpdate();
			break;
		default:
			break;
		}
	}
}
