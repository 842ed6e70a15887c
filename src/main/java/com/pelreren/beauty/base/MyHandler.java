/*
 * Handler that shows each message's obj as a long toast, using the Context given at construction,
 * and prints any exception thrown while showing it. It also holds a static LoadingDialog shared by
 * all instances, which its private helpers create from a Context in msg.obj and dismiss.
 */
package com.pelreren.beauty.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MyHandler extends Handler {
	
    private Context mContext;  
    public static LoadingDialog loadingDlg = null;  
  
    public MyHandler(Context context) {  
        this.mContext = context;  
    }  
  
    public void handleMessage(Message msg) {  
    	String flag = (String) msg.obj;
    	try {
    		Toast.makeText(mContext, flag, Toast.LENGTH_LONG).show();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        super.handleMessage(msg);  
    }  
  
    /** 
     * 隐藏加载框 
     * @param msg 
     */  
    private void dismissLoadingDialog(Message msg){
        if(loadingDlg != null)  
            loadingDlg.dismiss();  
    }  
  
    /** 
     * 创建加载框 
     * @param msg 
     */  
    private void createLoadingDialog(Message msg){
        Context context = (Context)msg.obj;  
        // Replaces the static reference, so a later dismiss reaches only the most recently created
        // dialog.
        loadingDlg = new LoadingDialog(context);  
        loadingDlg.setCancelable(false);// 不可以用“返回键”取消  
        loadingDlg.setCanceledOnTouchOutside(false);  
        loadingDlg.show();  
    }  
  
    private void createLoginDialog(Message msg) {  
    }
}
