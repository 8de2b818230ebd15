/*
 * Gives one-call helpers for the app's server endpoints on top of the request thread. Each helper
 * puts an endpoint address from DataUrl into the thread, either appending an id to it or attaching
 * form parameters, and then starts the thread. The parsed reply reaches the caller only through
 * the handler set with setHandler, so that must be set before any helper runs. Each instance is a
 * Thread and can be started once, so one instance serves one helper call.
 */
package com.rallano.yiruhang.net.utils;

import android.os.Handler;

import com.rallano.yiruhang.data.DataUrl;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class DownLoadDataLib extends DownLoadDataThread{
	String key="";
	/**
	 * The request method must fit the helper used. Helpers that append an id to the address need
	 * "get", and helpers that attach parameters need "post", because run ignores mParams for
	 * "get". object is the template whose class Gson fills from the reply.
	 */
	public DownLoadDataLib(String requestMethod,Object object) {
		super(requestMethod,object);
	}
	
	/**
	 * Overridden so the return type stays this subclass and chaining still works, e.g. new
	 * DownLoadDataLib("get", bean).setHandler(h).getFdkc().
	 */
	public DownLoadDataLib setHandler(Handler handler){
		super.setHandler(handler);
		return this;
	}
	
	public void userLogin(ArrayList<NameValuePair> parvalues){
		// addParams replaces the parameter list rather than appending to it, so only this call's
		// pairs are sent.
		setUrl(DataUrl.LOGIN_URL).addParams(parvalues);
		start();
	}
	public void getQuestion(String typeid){
		// The id is concatenated as-is, so typeid "5" gives GET_ST_URL followed by 5; nothing is
		// encoded.
		setUrl(DataUrl.GET_ST_URL+typeid);
		start();
	}
	
	
	
	public void getOneType(String typeid){
		setUrl(DataUrl.GET_ONE_TYPE+typeid);
		start();
	}
	
	public void addComment(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.ADD_COMMENT).addParams(parvalues);
		start();
	}
	public void getComment(String tid){
		setUrl(DataUrl.GET_COMMENT+tid);
		start();
	}
	public void addFav(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.ADD_FAV).addParams(parvalues);
		start();
	}
	public void cancelFav(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.CANCEL_FAV).addParams(parvalues);
		start();
	}
	public void addNote(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.ADD_NOTE).addParams(parvalues);
		start();
	}
	
	public void addError(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.ADD_ERROR).addParams(parvalues);
		start();
	}
	
	public void getFdkc(){
		setUrl(DataUrl.GET_FDKC);
		start();
	}
	
	public void getIsRegistered(String mobileno){
		setUrl(DataUrl.GET_ISREGISTERED_URL+mobileno);
		start();
	}
	public void register(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.GET_REG_URL).addParams(parvalues);
		start();
	}
	
	
	public void getCuotiType(String id){
		setUrl(DataUrl.GET_CUOTI_URL+id);
		start();
	}
	
	
	public void getZhaopinxinxiList(){
		setUrl(DataUrl.GET_ZHAOPINXINXI_LIST_URL);
		start();
	}
	public void getZhaopinxinxiContent(String id){
		setUrl(DataUrl.GET_ZHAOPINXINXI_CONTENT_URL+id);
		start();
	}
	
	public void addAnswerList(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.ADD_ANSWER_LIST).addParams(parvalues);
		start();
	}
	public void getCuoti(String typeid){
		setUrl(DataUrl.GET_ERROR_TRAIN_LIST+typeid);
		start();
	}
	public void getFav(String typeid){
		setUrl(DataUrl.GET_FAV_TRAIN_LIST+typeid);
		start();
	}
	public void getBaokaozhinanList(){
		setUrl(DataUrl.GET_BAOKAOZHINAN_LIST_URL);
		start();
	}
	public void getBaokaozhinanContent(String id){
		setUrl(DataUrl.GET_BAOKAOZHINAN_CONTENT_URL+id);
		start();
	}
	
	public void getWangshenzhidaoList(){
		setUrl(DataUrl.GET_WNANGSHENZHIDAO_LIST_URL);
		start();
	}
	public void getWangshenzhidaoContent(String id){
		setUrl(DataUrl.GET_WANGSHENZHIDAO_CONTENT_URL+id);
		start();
	}
	
	
	public void getUpdate(){
		setUrl(DataUrl.GET_NEW_VERSION);
		start();
	}
	
	public void modifyPassword(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.POST_MODIFY_PASSWORD_URL).addParams(parvalues);
		start();
	}
	
	public void resetPassword(ArrayList<NameValuePair> parvalues){
		setUrl(DataUrl.POST_RESET_PASSWORD_URL).addParams(parvalues);
		start();
	}

}
