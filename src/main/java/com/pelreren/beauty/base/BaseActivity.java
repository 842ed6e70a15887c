/*
 * Base for the app's activities that wires a shared header bar. After the layout is set,
 * initHeader looks up the header views, sends back clicks to backClickListener and right-side
 * clicks to the subclass's onClick, and the setters toggle or restyle those views, skipping any
 * view that is absent. A static Handler lets outside code push text into a static notification
 * TextView. On resume and pause the class forwards to JPush, and on resume it warns when no
 * network is available.
 */
package com.pelreren.beauty.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.pelreren.beauty.R;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.Utils;

/**
 * 公用Activity;封装所有activity中的开发过程中的公用业务交口定义和方法
 * 子类无须再进行实例化操作
 */
public abstract class BaseActivity extends CommonActivity implements
		View.OnClickListener{
	public ImageButton btnLeft;
	public Button btnRight;
	public ImageButton btnNotifyRight;
	public AlwaysMarqueeScrollView tvTitle;
	public ImageButton btnHeaderRightImg;
	public TextView nowPatientInfoText;
	public RelativeLayout nowPatientInfoLayout;//当前用户信息
	public RelativeLayout notifyRL;//通知栏布局
	public static TextView tvNotify;//收费信息内容
	/**
	 * Created once when the class is initialized and shared by every instance. Each message's obj
	 * must be a String, which is written into the static tvNotify, so the text lands in whichever
	 * view was last stored there.
	 */
	public static Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			tvNotify.setText(data);
		}
	};

	/**
	 * 最新收费信息通过Handler对象更新消息,主要用于本类外部更新收费消息
	 * 
	 * @return BaseActivity.myHandler
	 */
	public Handler getMyHandler() {
		return myHandler;
	}

	/**
	* 初始化控件(设置选项按钮)
	 */
	public void initHeader() {
		// Uses findViewById, so this must run after the content view is set. A layout without a
		// header leaves these fields null, and the checks below skip them.
		btnLeft = (ImageButton) findViewById(R.id.ib_header_left);
		btnRight = (Button) findViewById(R.id.ib_header_right);
		tvTitle = (AlwaysMarqueeScrollView) findViewById(R.id.tv_header_title);
		btnHeaderRightImg = (ImageButton) findViewById(R.id.ib_header_right_img_btn);
		//点击事件
		if (btnLeft != null) {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backClickListener();//点击activity的返回按钮事件
				}
			});
		}
		if (btnRight != null) {
			btnRight.setOnClickListener(this);//设置选项按钮点击事件
		}
		if (btnHeaderRightImg != null) {
			btnHeaderRightImg.setOnClickListener(this);//设置选项按钮点击事件
		}
		// btnNotifyRight is not looked up above, so it gets a listener only if it was assigned
		// before this call.
		if (btnNotifyRight != null) {
			btnNotifyRight.setOnClickListener(this);//设置通知按钮点击事件
		}
	}

	/**
	 * 点击返回按钮事件
	 */
	public void backClickListener() {
		finish();
	}

	/**
	 * 设置显示头部菜单右侧选项按钮(图标按钮)
	 */
	public void setBtnHeaderRightImgShow() {
		// Shows the image button and hides the text button; setHeaderRightBtnShow does the
		// reverse. Nothing changes unless both views were found.
		if (btnHeaderRightImg != null && btnRight != null) {
			btnHeaderRightImg.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置头部菜单主标题
	 * 
	 * @param id
	 */
	public void setHeaderTitle(int id) {
		if (tvTitle != null) {
			tvTitle.setText(id);
			// Resets the title to 20 dip on each call.
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
	}

	/**
	 * 设置头部菜单主标题
	 * 
	 * @param str
	 */
	public void setHeaderTitle(String str) {
		if (tvTitle != null) {
			tvTitle.setText(str);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
	}

	/**
	 * 隐藏头部菜单左侧按钮(一般为返回按钮)
	 */
	public void setHeaderLeftBtnDismiss() {
		if (btnLeft != null) {
			btnLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示右侧按钮，并且设置文字为白色，大小为14sp
	 */
	public void setHeaderRightBtnShow() {
		if (btnRight != null && btnHeaderRightImg != null) {
			btnRight.setTextColor(getResources().getColor(R.color.white));
			// Without a unit, setTextSize uses sp.
			btnRight.setTextSize(14);
			btnRight.setVisibility(View.VISIBLE);
			btnHeaderRightImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置头部菜单右侧功能按钮
	 * 
	 * @param resId
	 */
	public void setHeaderOption(int resId) {
		if (btnRight != null) {
			btnRight.setBackgroundResource(resId);
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏右侧最新收费信息
	 * 
	 * */
	public void setNotifyDismiss() {
		if (notifyRL != null) {
			notifyRL.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载数据
	 */
	public abstract void loadData();

	/**
	 * 初始化页面控件
	 */
	public abstract void initView();


	@SuppressLint("ShowToast")
	public void toast(String str) {
		// Null or empty text shows nothing. Unlike showToast, each call creates a new Toast.
		if (!TextUtils.isEmpty(str)) {
			Toast.makeText(BaseActivity.this, str, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(this);
		MyL.d("base", Utils.isNetworkAvailable(this)+"");
		// Runs on every resume, so the warning repeats each time the activity returns while
		// offline.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showLongToast(this, "请检查你的网络设置");
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
