package com.rallano.yiruhang.net.utils;

import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class DownLoadDataLib extends DownLoadDataThread{
	String key="";
	public DownLoadDataLib(String requestMethod,Object object) {
		super(requestMethod,object);
	}
	
	public DownLoadDataLib setHandler(Handler handler){
		super.setHandler(handler);
		return this;
	}
	
	public void userLogin(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/login").addParams(parvalues);
		start();
	}
	public void getQuestion(String typeid){
		setUrl("http://app.exam-prep.example/api/keguan/get_question?answer_id="+typeid);
		start();
	}
	
	
	
	public void getOneType(String typeid){
		setUrl("http://app.exam-prep.example/api/keguan/get_type?typeid="+typeid);
		start();
	}
	
	public void addComment(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/add_comment?").addParams(parvalues);
		start();
	}
	public void getComment(String tid){
		setUrl("http://app.exam-prep.example/api/keguan/get_comment?tid="+tid);
		start();
	}
	public void addFav(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/add_fav?").addParams(parvalues);
		start();
	}
	public void cancelFav(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/cancel_fav?").addParams(parvalues);
		start();
	}
	public void addNote(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/add_note?").addParams(parvalues);
		start();
	}
	
	public void addError(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/add_error?").addParams(parvalues);
		start();
	}
	
	public void getFdkc(){
		setUrl("http://app.exam-prep.example/api/keguan/get_fdkc");
		start();
	}
	
	public void getIsRegistered(String mobileno){
		setUrl("http://app.exam-prep.example/api/keguan/check_phone?mobileno="+mobileno);
		start();
	}
	public void register(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/register").addParams(parvalues);
		start();
	}
	
	
	public void getCuotiType(String id){
		setUrl("http://app.exam-prep.example/api/keguan/get_shiti_type?type="+id);
		start();
	}
	
	
	public void getZhaopinxinxiList(){
		setUrl("http://app.exam-prep.example/api/keguan/get_joblist");
		start();
	}
	public void getZhaopinxinxiContent(String id){
		setUrl("http://app.exam-prep.example/api/keguan/get_job_content?id="+id);
		start();
	}
	
	public void addAnswerList(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/set_user_answer?").addParams(parvalues);
		start();
	}
	public void getCuoti(String typeid){
		setUrl("http://app.exam-prep.example/api/keguan/get_cuoti?typeid="+typeid);
		start();
	}
	public void getFav(String typeid){
		setUrl("http://app.exam-prep.example/api/keguan/get_fav?typeid="+typeid);
		start();
	}
	public void getBaokaozhinanList(){
		setUrl("http://app.exam-prep.example/api/keguan/get_lists?catid=2");
		start();
	}
	public void getBaokaozhinanContent(String id){
		setUrl("http://app.exam-prep.example/api/keguan/get_content?id="+id);
		start();
	}
	
	public void getWangshenzhidaoList(){
		setUrl("http://app.exam-prep.example/api/keguan/get_lists?catid=3");
		start();
	}
	public void getWangshenzhidaoContent(String id){
		setUrl("http://app.exam-prep.example/api/keguan/get_content?id="+id);
		start();
	}
	
	
	public void getUpdate(){
		setUrl("http://app.exam-prep.example/api/keguan/version");
		start();
	}
	
	public void modifyPassword(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/edit_pwd").addParams(parvalues);
		start();
	}
	
	public void resetPassword(ArrayList<NameValuePair> parvalues){
		setUrl("http://app.exam-prep.example/api/keguan/search_pwd").addParams(parvalues);
		start();
	}

}
