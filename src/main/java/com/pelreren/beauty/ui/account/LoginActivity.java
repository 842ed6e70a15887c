/*
 * Login screen: text watchers copy the phone and password fields into phoneStr and pwdStr as the
 * user types, and the login button checks that both are non-empty before calling requestLogin.
 * requestLogin shows a progress dialog, hashes the password with MD5 unless isDebug is set, and
 * sends the request through RequestApiImp. On success, the phone, session id, id, name and head
 * image URL are written to the shared SysConfig and saved. The activity then finishes, opening
 * MainActivity first unless come_from was 99. A rejected login or a network error sends its
 * message text to myHandler.
 */
package com.pelreren.beauty.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.MainActivity;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.base.MyHandler;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.eventbus.LoginBackEvent;
import com.pelreren.beauty.model.response.LoginResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIHandle;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";
	/**
	 * When true, onCreate fills both fields with fixed sample values and requestLogin sends the
	 * password without hashing it.
	 */
	public static boolean isDebug = false;

	// 手机号码
	private EditText phoneEdit;
	// 密码
	private EditText pwdEdit;

	/**
	 * Copies of the field contents, updated on every edit; they stay null until the user types.
	 */
	private String phoneStr, pwdStr;
	// 忘记密码
	private TextView forgetPwdBtn;
	// 登陆
	private Button loginBtn;
	/**
	 * Receives error text from both the rejected-login and network-error paths.
	 */
	private MyHandler myHandler = new MyHandler(this);

	/**
	 * Read from the "come_from" extra, with 0 when it is absent; 99 means finish without starting
	 * another screen, and any other value is passed on to MainActivity.
	 */
	int comeFrom = 0;
	private SysConfig config;
	private Class backClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		config = BeautyApplication.getSysConfig();

		// 判断从哪里进入登陆界面
		comeFrom = getIntent().getIntExtra("come_from",0);
		// The header is set up before initView, which sets its title.
		initHeader();
		initView();
		if(isDebug){
			test();
		}
	}

	/**
	 * Stores the target class carried by a LoginBackEvent.
	 */
	public void getLoginBackClass(LoginBackEvent event){
		System.out.println("getLoginBackClass");
		backClass=event.backClass;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	void test(){
		phoneEdit.setText("13000000000");
		pwdEdit.setText("123456");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Validates the copied strings rather than reading the EditTexts, checking the phone first
		// so that only one toast appears.
		case R.id.login_btn:

			if (StringUtil.isEmpty(phoneStr)) {
				Toast.makeText(this, R.string.phone_not_empty,Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(pwdStr)) {
				Toast.makeText(this, R.string.pwd_not_empty,Toast.LENGTH_SHORT).show();
			} else {
				requestLogin();
			}
			break;

		}

	}

	/**
	 * 请求登陆
	 */
	private void requestLogin() {
		// The dialog is cancelled in both the success and the error callback.
		UIHandle.initCircleProgressDialog(this, "", "正在登陆..", true, 0);
		String pwd = pwdStr;
		if(!isDebug ){
			pwd = StringUtil.md5(pwdStr);
		}
		RequestApiImp.getInstance().funLogin(phoneStr, pwd, this,new RequestListener() {

			@Override
			public void requestSuccess(JSONObject json) {
				Log.i(TAG, json.toString());
				Gson gson = new Gson();
				// Gson maps the raw JSON onto LoginResponse to read the success flag, the message
				// and the user fields.
				final LoginResponse loginRes = gson.fromJson(json.toString(),
						LoginResponse.class);
				boolean statueRes = loginRes.isSuccess();
				String messageStr = loginRes.getMessage();
				// Dismissed before branching, so the dialog closes on a rejected login too.
				UIHandle.cancelProgressDialog(LoginActivity.this);
				if (statueRes) {
					if (config != null) {
						config.setPhoneNum(loginRes.getPhone());
						config.setSessionId(loginRes.getSessionId());
						config.setBuyerId(loginRes.getId());
						config.setUserName(loginRes.getName());
						// The server address is prefixed to head_img so the config holds the full
						// image URL.
						config.setHeadImg(RequestApiImp.HTTP_SERVER_ADDR+loginRes.getHead_img());
						config.save();
					}
					System.out.println(config.toString());
					// 成功
					if (comeFrom != 99) {
						// The extra forwards the same come_from value to MainActivity.
						backClass=MainActivity.class;
						Intent intent = new Intent(LoginActivity.this, backClass);
						intent.putExtra("come_from", comeFrom);
						LoginActivity.this.startActivity(intent);
					}
					// Finishes in both branches so the login screen leaves the back stack after a
					// successful login.
					LoginActivity.this.finish();
				} else {
					// dispatchMessage runs the handler synchronously on the calling thread rather
					// than queueing the message.
					Message msg = myHandler.obtainMessage();
					msg.obj = messageStr;
					myHandler.dispatchMessage(msg);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				Log.i(TAG, e.toString());
				//请求响应错误
				Message msg = myHandler.obtainMessage();
				// The error text takes the same handler path as a rejected login's message.
				msg.obj = e.toString();
				myHandler.dispatchMessage(msg);
				UIHandle.cancelProgressDialog(LoginActivity.this);
			}
		});
	}

	@Override
	public void initView() {
		setHeaderTitle(R.string.login_btn_text);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		pwdEdit = (EditText) findViewById(R.id.pwd_et);
		forgetPwdBtn = (TextView) findViewById(R.id.forget_pwd_btn);
		loginBtn = (Button) findViewById(R.id.login_btn);
		forgetPwdBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);

		/**
		 * 编辑监听
		 */
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every edit, including deletions, so phoneStr always matches the field.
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

		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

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

	

	}

	@Override
	public void loadData() {
	}
}
