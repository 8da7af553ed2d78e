/*
 * Handles uncaught exceptions by showing an error toast and reporting the crash, rather than
 * passing the exception to the previously installed handler. The constructor saves the handler
 * that was the default at that moment and takes the shared Volley request queue. On a crash,
 * handleException starts a looper thread for the toast. sendCrashReport then sends the stack trace
 * to MobclickAgent and posts it to a log server, and the crashing thread sleeps two seconds so the
 * upload can go out.
 */
package com.nornelio.client.mobile.utils;

import android.content.Context;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.compat.CompatUtil;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {


	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private RequestQueue mQueue;

    public DefaultExceptionHandler(Context context) {
    	mContext = context;
    	//保存默认的异常处理器  
    	mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    	//获取请求队列用于发送日志
    	mQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

	/**
	 * handleException returns false only for a null throwable, so the saved default handler
	 * receives only that case; every non-null throwable is toasted and reported here.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 自定义处理 发生异常
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理  
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			sendCrashReport(ex);
			try {
				// The sleep keeps the crashing thread alive while the toast thread and the queued
				// request run; nothing here ends the process.
				Thread.sleep(2000);			//等待日志上传
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	//设备sdk
	private String sver;
	//发送崩溃信息
	private void sendCrashReport(Throwable ex) {
		//获取系统SDK版本
		sver = CompatUtil.getSDKVersion()+"";
		//设置错误信息
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The stack trace is written into memory once, so the same text feeds both reports.
		ex.printStackTrace(new PrintStream(baos));
		final String errorMessage = baos.toString();
		MobclickAgent.reportError(mContext, errorMessage+"That is second send Error!");			//再次上传错误给友盟
		
		//发送信息给我们自己的服务器
		String url="http://logs.example/api/Log/Add";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() { 
            @Override 
            public void onResponse(String response) {
            } 
        }, new Response.ErrorListener() { 
            @Override 
            public void onErrorResponse(VolleyError error) {
            } 
        }) { 
            @Override 
            protected Map<String,String> getParams() throws AuthFailureError { 
                Map<String,String> map = new HashMap<String,String>();
                // Volley calls getParams when it builds the body, reading the sver field set
                // earlier in sendCrashReport.
                map.put("sver", "SysAPI"+sver+"Model:"+CompatUtil.getModel());
                map.put("jver", "versionCode:"+MainApp.getContext().versionCode);
                map.put("mark", errorMessage);
                return map; 
            } 
        }; 
        // Both listeners are empty, so the upload's success or failure is ignored.
        mQueue.add(request);
	} 

	/*
	 * 在新线程中显示崩溃提示
	 */
	private Context mContext = null;		//上下文
	private boolean handleException(Throwable ex) {
		if (ex == null){
			return false;
		}

		new Thread() {
			@Override
			public void run() {
				// Toast 显示需要出现在一个线程的消息队列中  
				Looper.prepare();
				// Looper.prepare gives this new thread a message queue so the toast can be shown.
				// Looper.loop then blocks, and nothing here quits it.
				DBToastUtils.showToastInThread(mContext,R.string.error_application);
				Looper.loop();
			}
		}.start();

		return true;
	}
}
