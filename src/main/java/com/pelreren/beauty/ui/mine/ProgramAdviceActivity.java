/*
 * Collects a rating of a service on three star bars plus a written comment and posts them to the
 * server. onCreate reads phone, session and buyer id from SysConfig, then findView binds the
 * inputs and takes the service id from the launching Intent. commit, which takes a View, submits
 * the form: it refuses an empty comment with a toast and otherwise sends all four values. The
 * activity closes only when the server reports success.
 */
package com.pelreren.beauty.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.SysConfig;
import com.pelreren.beauty.base.BaseActivity;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;
import com.pelreren.beauty.tools.UIUtils;

import org.json.JSONObject;

public class ProgramAdviceActivity extends BaseActivity {
	private String phone;
    private String sessionId;
    private String buyerId;
	private Button ibRightBtn;
	private RatingBar professionBar,punctualityBar,communicateBar;
	private EditText contentEditor;
	private String contentStr;
	private String TAG = "FeedBackActivity";
	private String mServerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_advice);
		
		SysConfig config = BeautyApplication.getSysConfig();
        if (config != null) {
            config.loadConfig();
            phone = config.getPhoneNum();
            sessionId = config.getSessionId();
            buyerId = config.getBuyerId();
        }
		
		findView();
		initHeader();
	}
	public void commit(View view){
		System.out.println("fabiao");
		
		// Each rating is sent as its float text, so four stars become "4.0" and three and a half
		// become "3.5".
		String profession = professionBar.getRating()+"";
		String punctuality = punctualityBar.getRating()+"";
		String communicate = communicateBar.getRating()+"";
		String content = contentEditor.getText().toString();
		
		// Only the comment is required; ratings left at 0.0 are sent as they are.
		if(StringUtil.isEmpty(content)){
			UIUtils.showToastSafe("请留下点评语吧！");
		}else{
			getAdviceData(profession,punctuality,communicate,content);
		}
		
	}
	
	private void findView() {
		
		contentEditor = (EditText)findViewById(R.id.content_et);
		professionBar = (RatingBar) findViewById(R.id.room_ratingbar2);
		punctualityBar = (RatingBar) findViewById(R.id.room_ratingbar3);
		communicateBar = (RatingBar) findViewById(R.id.room_ratingbar4);
		
		// mServerId stays null when the Intent has no serverId extra, and is then sent as null.
		if(getIntent()!=null){
			mServerId = getIntent().getStringExtra("serverId");
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	
	@Override
	public void initView() {
		
		setHeaderTitle("发表评价");
		
	}
	
	@Override
	public void loadData() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
	
	
	private void getAdviceData(String profession,String punctuality,String communicate,String content){
		
		 // The activity itself is passed as the request's context.
		 RequestApiImp.getInstance().postEvaluateServer(phone, sessionId, buyerId,
					mServerId, profession, punctuality, communicate, content, this, new RequestListener() {
				
				@Override
				public void requestSuccess(JSONObject json) {
					 Log.i(TAG, json.toString());
					 boolean statueRes = json.optBoolean("success");
		 				String statueDesc = json.optString("message");
		 				// The server's message is shown for success and failure alike; only
		 				// success true finishes the activity, so a rejected post keeps the user's
		 				// input for another try.
		 				Toast.makeText(ProgramAdviceActivity.this, statueDesc, Toast.LENGTH_LONG).show();
		 				if(statueRes){
		 					finish();
		 				}
				}
				
				@Override
				public void requestError(VolleyError e) {
					// A network failure is only logged, with no toast, and the user stays on the
					// form.
					Log.i(TAG, e.toString());
				}
		 		
		 	});
	}
	
}
