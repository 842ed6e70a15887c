/*
 * Registration screen: text watchers keep phoneStr, verifyCodeStr and pwdStr in step with the
 * three inputs, and onClick dispatches either the verification-code button or the header's right
 * image button. The code button needs only a non-empty phone and asks RequestApiImp to send an
 * SMS. The header button checks the phone, password and code in that order and shows a toast for
 * the first empty one. When all three are present, it submits the registration with the password,
 * the code and an MD5 string of the password from ConfigUtil. Both requests log the reply and show
 * either the raw JSON or the error text as a toast through UIUtils.showToastSafe.
 */
package com.pelreren.beauty.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelreren.beauty.R;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.ConfigUtil;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private static final String TAG = "RegisterActivity";

	/**
	 * 填写密码
	 */
	private EditText pwdEdit;
	private EditText phoneEdit;
	private EditText verifyCodeEdit;

	/**
	 * Triggers the SMS request for the code.
	 */
	private Button getVerifyCodeBtn;

	// 右上角的提交按钮
	private ImageButton ibRightImgBtn;

	// 注册所需要的手机号
	private String phoneStr;
	// 注册所需要的验证码
	private String verifyCodeStr;
	// 注册所需要的密码
	private String pwdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// The header is set up before initView, which sets its title and shows the right image
		// button.
		initHeader();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the current values from the watchers, not values read from the views at click
		// time.
		case R.id.get_verify_code_btn:
			// 发送请求
			requestVerifyCode(phoneStr, verifyCodeStr, pwdStr);
			break;
		case R.id.ib_header_right_img_btn:
			// 点击右上角的提交图标
			requestRegisterCommit(phoneStr, verifyCodeStr, pwdStr);
			break;
		}
	}

	/**
	 * 获取验证码 请求
	 */
	private void requestVerifyCode(String phone, String verifyCode, String pwd) {
		// Only the phone is needed to request a code.
		if (StringUtil.isEmpty(phoneStr)) {
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			sendPhoneCode(phone);
		}
	}

	/**
	 * 注册提交 请求
	 */
	private void requestRegisterCommit(String phoneStr, String verifyCodeStr,
			String pwdStr) {
		// Checks run in order (phone, password, code), so the toast names the first missing value.
		if (StringUtil.isEmpty(phoneStr)) {
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtil.isEmpty(pwdStr)) {
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtil.isEmpty(verifyCodeStr)) {
			Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			// MD5 string of the password, sent together with the plain value.
			String md5Pwd = ConfigUtil.getMd5String(pwdStr);
			RequestApiImp.getInstance().funRegisterCommit(phoneStr, pwdStr,
					verifyCodeStr, md5Pwd, this, new RequestListener() {

						@Override
						public void requestSuccess(JSONObject json) {
							Log.i(TAG, json.toString());
							// The reply is shown as raw JSON; no field is read to decide success.
							UIUtils.showToastSafe(json.toString());
						}

						@Override
						public void requestError(VolleyError e) {
							Log.i(TAG, e.toString());
							UIUtils.showToastSafe("操作失败（" + e.toString()
									+ "),请稍候重试！");
						}
					});
		}

	}

	private void sendPhoneCode(String phone) {
		// Sends only the phone number; the reply or error reaches the user as a toast.
		RequestApiImp.getInstance().sendSMS(phone, this, new RequestListener() {

			@Override
			public void requestSuccess(JSONObject json) {
				Log.i(TAG, json.toString());
				UIUtils.showToastSafe(json.toString());
			}

			@Override
			public void requestError(VolleyError e) {
				Log.i(TAG, e.toString());
				UIUtils.showToastSafe("操作失败（" + e.toString() + "),请稍候重试！");
			}
		});
	}

	@Override
	public void initView() {
		setHeaderTitle(R.string.registe_text);

		pwdEdit = (EditText) findViewById(R.id.pwd_et);
		phoneEdit = (EditText) findViewById(R.id.phone_text);
		verifyCodeEdit = (EditText) findViewById(R.id.verify_code_et);

		getVerifyCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);

		ibRightImgBtn = (ImageButton) findViewById(R.id.ib_header_right_img_btn);
		setBtnHeaderRightImgShow();// 右上角发送图标
		
		// Both buttons use the activity as their listener, and onClick tells them apart by view
		// id.
		getVerifyCodeBtn.setOnClickListener(this);
		ibRightImgBtn.setOnClickListener(this);

		/**
		 * 编辑监听
		 */
		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every edit, so pwdStr always matches the field, including when it is
				// emptied.
				pwdStr = s.toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		

		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps phoneStr current for both the code request and the submit check.
				phoneStr = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps verifyCodeStr current for the submit check.
				verifyCodeStr = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	@Override
	public void loadData() {

	}
}
