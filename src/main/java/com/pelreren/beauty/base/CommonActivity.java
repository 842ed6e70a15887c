/*
 * Base activity that registers itself in ActivityContainer on create and removes itself on
 * destroy. Its showToast reuses one Toast, so rapid calls replace the text instead of queuing new
 * toasts.
 */
package com.pelreren.beauty.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public abstract class CommonActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityContainer.addActivity(this);
		super.onCreate(savedInstanceState);
	}

	public void onStop(){
		super.onStop();	
	}
	/***
	 * 
	 * 从Activity容器中移除当前Activity
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityContainer.remove(this);
	}
	private Toast toast;
	public void showToast(CharSequence msg){
		if(toast==null){
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}

}
