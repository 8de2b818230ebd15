/*
 * Serves as both a registration form and a password-change form, with the mode chosen by the
 * "parentactivity" extra. In "login" mode a valid submit asks the server whether the phone is
 * registered; regHandler then forwards phone and password to GetVerifycodeActivity. In
 * "getverifycodeactivity" mode the phone comes prefilled and locked, and the new password is
 * posted with modifyPasswordhandler opening MainActivity on success. The phoneNo and password
 * fields are filled by onClick and read later by the handlers. login posts both values to
 * loginHandler, which saves the user and opens MainActivity.
 */
package com.rallano.yiruhang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallano.yiruhang.data.BaseData;
import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.LoginData;
import com.rallano.yiruhang.data.UserData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity implements View.OnClickListener{

	TopBarView mTopbarRegister;
	EditText mPhonenoEt,mPwEt;
	Button mRegitserBtn;
	TextView mRegisterBacktoLoginTv;
	/**
	 * Expected to be "login" or "getverifycodeactivity"; any other value leaves the default title
	 * and makes a valid submit send nothing.
	 */
	String parentActivity;
	String phoneNo,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initView(){
		// getExtras() must be non-null here, so callers have to start this screen with the
		// "parentactivity" extra.
		parentActivity = this.getIntent().getExtras().getString("parentactivity");
		mPhonenoEt = (EditText) findViewById(R.id.et_register_phoneno);
		mPwEt = (EditText) findViewById(R.id.et_register_password);
		mTopbarRegister = (TopBarView) findViewById(R.id.topbar_register_login);
		mRegitserBtn = (Button) findViewById(R.id.bt_register_register);
		mRegisterBacktoLoginTv = (TextView) findViewById(R.id.tv_register_backtologin);
		mRegitserBtn.setOnClickListener(this);
		mRegisterBacktoLoginTv.setOnClickListener(this);
		if(parentActivity.equals("login")){
			mTopbarRegister.setTitle("注册爱入行");
		}else if(parentActivity.equals("getverifycodeactivity")){
			phoneNo = this.getIntent().getStringExtra("mobileno");
			mPhonenoEt.setText(phoneNo);
			// Locking the field keeps the phone number the one the previous screen passed in.
			mPhonenoEt.setEnabled(false);
			mTopbarRegister.setTitle("修改密码");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register_register:
			phoneNo = mPhonenoEt.getText().toString();
			password = mPwEt.getText().toString();
			// Each failed check shows a toast and breaks out of the switch, so no request is sent.
			if(phoneNo==null){
				Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show(); 
				break;
			}else if(phoneNo.equals("")){
				Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show(); 
				break;
			}else{
				try {
					// Length is counted in UTF-8 bytes: "13800138000" is 11 bytes and passes, but
					// any non-ASCII character adds several bytes and fails.
					if(phoneNo.getBytes("utf-8").length!=11){
						Toast.makeText(RegisterActivity.this, "手机号码位数不对", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					Toast.makeText(RegisterActivity.this, "手机号码位数不对", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					break;
				}
			}
			if(password==null){
				Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show(); 
				break;
			}else if(password.equals("")){
				Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show(); 
				break;
			}else{
				try {
					// Also a byte count with 6 and 16 inclusive: "abc12" (5 bytes) is rejected,
					// and "密码" (two 3-byte characters, 6 bytes) passes.
					if(password.getBytes("utf-8").length<6){
						Toast.makeText(RegisterActivity.this, "密码位数不能少于6位", Toast.LENGTH_SHORT).show();
						break;
					}else if(password.getBytes("utf-8").length>16){
						Toast.makeText(RegisterActivity.this, "密码位数不能大于16位", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					Toast.makeText(RegisterActivity.this, "密码位数不对", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					break;
				}
			}
			if(parentActivity.equals("login")){
				new DownLoadDataLib("get",new BaseData()).setHandler(regHandler).getIsRegistered(phoneNo);
			}else if(parentActivity.equals("getverifycodeactivity")){
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("password",password));
				// Only the password is sent, without the phone number.
				new DownLoadDataLib("post",new BaseData()).setHandler(modifyPasswordhandler).modifyPassword(params);
			}
			break;

		case R.id.tv_register_backtologin:
			finish();
			break;
		default:
			break;
		}
	}

	private Handler regHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseData info = (BaseData)msg.obj;
			if(info!=null){
				// Code 1 is the only result that continues to verification; any other code, or a
				// null result, shows the already-registered toast.
				if(info.code == 1){
					//show getVerifyCode Page
					Intent regIntent = new Intent(RegisterActivity.this,GetVerifycodeActivity.class);
					regIntent.putExtra("parentactivity", "register");
					regIntent.putExtra("mobileno", phoneNo);
					// The password travels with the intent so the verification screen receives
					// what was typed here.
					regIntent.putExtra("password", password);
					startActivity(regIntent);
				}else{
					Toast.makeText(RegisterActivity.this, "此手机号码已经注册过", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegisterActivity.this, "此手机号码已经注册过", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler modifyPasswordhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseData info = (BaseData)msg.obj;
			if(info!=null){
				// Success opens MainActivity without finishing this screen, so it stays on the
				// back stack.
				if(info.code == 1){
					Intent regIntent = new Intent(RegisterActivity.this,MainActivity.class);
					startActivity(regIntent);
				}else{
					Toast.makeText(RegisterActivity.this, "此手机号码已经注册过", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegisterActivity.this, "此手机号码已经注册过", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler loginHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginData info = (LoginData)msg.obj;
			if(info!=null){
				if(info.code==1){
					UserData userdata = new UserData();
					userdata.userid = info.data.userid;
					userdata.username = info.data.username;
					userdata.password = password;
					// Saves the id and name from the response together with the typed password
					// under the "userdata" key before leaving.
					Global.serializeData(getBaseContext(), userdata,"userdata");
					Intent loginIntent = new Intent(RegisterActivity.this,MainActivity.class); 
					startActivity(loginIntent);
					// Finishing after startActivity keeps Back from returning to this form.
					finish();
				}else{
					Toast.makeText(RegisterActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegisterActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void login(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The phone number is sent as the username.
		params.add(new BasicNameValuePair("username",phoneNo));
		params.add(new BasicNameValuePair("password",password));
		new DownLoadDataLib("post",new LoginData()).setHandler(loginHandler).userLogin(params);
	}
}
