/*
 * Lets the user type a suggestion and send it to the server when the header's right button is
 * pressed. onCreate reads phone, session and buyer id from SysConfig once. initView runs on each
 * resume; it labels the button and keeps contentStr in step with the text box through a
 * TextWatcher. onClick checks contentStr and posts it with funFeedBack, showing either the
 * server's message or the Volley error as a toast.
 */
package com.pelreren.beauty.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private Button ibRightBtn;
	private String TAG = "FeedBackActivity";
	private String phone;
	private String sessionId;
	private String buyerId;
	private EditText contentEditor;
	private String contentStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		SysConfig config = BeautyApplication.getSysConfig();
		// Without a SysConfig the three credentials stay null and are still passed when feedback
		// is sent.
		if(config!=null){
			config.loadConfig();
			phone = config.getPhoneNum();
			sessionId = config.getSessionId();
			buyerId = config.getBuyerId();
		}
		initHeader();
	}
	@Override
	protected void onResume() {
		super.onResume();
		setHeaderRightBtnShow();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_header_right:
			{
				// contentStr holds the latest text from the watcher and stays null until the user
				// first edits the box.
				if(StringUtil.isEmpty(contentStr)){
					Toast.makeText(FeedBackActivity.this, R.string.suggestion_not_empty, Toast.LENGTH_LONG).show();
					return;
				}
				// Arguments go as phone, session id, text, then buyer id.
				RequestApiImp.getInstance().funFeedBack(
						phone, sessionId,contentStr, buyerId, FeedBackActivity.this,
						new RequestListener() {
							@Override
							public void requestSuccess(JSONObject json) {
								Log.i(TAG, json.toString());
								boolean statueRes = json.optBoolean("success");
								// A success and a server failure each show the server's message.
								if(statueRes){
									String statueDesc = json.optString("message");
									Toast.makeText(FeedBackActivity.this, statueDesc, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(FeedBackActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void requestError(VolleyError e) {
								Log.i(TAG, e.toString());
								Toast.makeText(FeedBackActivity.this, e.toString(), Toast.LENGTH_LONG).show();
							}
						});
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void initView() {
		setHeaderTitle(R.string.suggestion);
		ibRightBtn = (Button) findViewById(R.id.ib_header_right);
		contentEditor = (EditText) findViewById(R.id.content_et);
		ibRightBtn.setText(R.string.commit);
		contentEditor.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged fires on every edit, so contentStr always holds the box's full
				// current text rather than just the changed part.
				contentStr = s.toString();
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
