/*
 * Runs one HTTP request off the calling thread and hands the result back through an Android
 * Handler. Callers set the address, parameters, delay and two echo values through chained setters,
 * then call start. run picks GET, form POST or multipart upload by the method string, parses the
 * JSON reply with Gson into an object of the template's class, and posts it as msg.obj.
 */
package com.rallano.yiruhang.net.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class DownLoadDataThread extends Thread{
	private String mUrl="";
	private Object mObject=null;
	private Handler mHandler=null;
	MyHttpClient httpClict=new MyHttpClient();
	String mRequestMethod="";
	ArrayList<NameValuePair> mParams=new ArrayList<NameValuePair>();
	ArrayList<NameValuePair> mParamsImage=new ArrayList<NameValuePair>();
	/**
	 * mValue1 and mValue2 come back unchanged as msg.arg1 and msg.arg2, letting one handler tell
	 * requests apart.
	 */
	int mValue1=0;
	int mValue2=-1;
	int mTimer=0;
	
	public DownLoadDataThread(String requestMethod,Object object){
		mRequestMethod=requestMethod;
		mObject=object;
	}
	
	/**
	 * Milliseconds to sleep after a non-null reply arrives and before it is parsed; zero or less
	 * skips the wait.
	 */
	public void setDelayTime(int timer){
		mTimer=timer;
	}

	public DownLoadDataThread setUrl(String url){
		mUrl=url;
		return this;
	}
	public DownLoadDataThread addParams(ArrayList<NameValuePair> params){
		mParams=params;
		return this;
	}
	public DownLoadDataThread addImageParams(ArrayList<NameValuePair> params){
		mParamsImage=params;
		return this;
	}
	public DownLoadDataThread setHandler(Handler handler){
		mHandler=handler;
		return this;
	}
	
	public DownLoadDataThread setValue1(int value1){
		mValue1=value1;
		return this;
	}
	public DownLoadDataThread setValue2(int value2){
		mValue2=value2;
		return this;
	}
	
	
	/**
	 * With no handler set, the result is dropped silently; what is always 0 here.
	 */
	private void sendMessage(int what,int arg1,int arg2,Object obj){
		if(mHandler!=null){
			Message msg=new Message();
			msg.what=what;
			msg.arg1=arg1;
			msg.arg2=arg2;
			msg.obj=obj;
			mHandler.sendMessage(msg);
		}
	}
	
	public void run() {
		JSONObject jsonObject = null;
		try {
			if(mRequestMethod.equalsIgnoreCase("get")){
				jsonObject =httpClict.requestJson(mUrl);
			}else if(mRequestMethod.equalsIgnoreCase("post")){
				jsonObject =httpClict.requestJson(mUrl,mParams);
			}else if(mRequestMethod.equalsIgnoreCase("upload")){
				jsonObject=httpClict.upload(mUrl, mParams, mParamsImage);
			}
			// A null reply is reported as obj null. This covers a failed request, a status other
			// than 200 or 302, an empty body, or an unrecognised method string.
			if(jsonObject==null){
				sendMessage(0,mValue1,mValue2,null);
				return;
			}
			if(mTimer>0){
				Thread.currentThread().sleep(mTimer);
			}
			String json=jsonObject.toString();
			Log.e("json",json);
			//获得Gson解析类
			Gson gson = new Gson();
			// The template's runtime class decides the parse target; a null template throws here
			// and lands in the catch.
			mObject=gson.fromJson(json,mObject.getClass());
			sendMessage(0,mValue1,mValue2,mObject);
		} catch (Exception e) {
			e.printStackTrace();
			// The message still goes out on any exception, carrying whatever mObject holds: the
			// unparsed template if the sleep or the parse failed, or null.
			sendMessage(0,mValue1,mValue2,mObject);
		}
	}

}
