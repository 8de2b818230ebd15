/*
 * Drives phone verification for two flows chosen by the "parentactivity" extra. In "register" mode
 * it requests an SMS code at once, checks the typed code through SMSSDK, and then registers the
 * number and the passed-in password with the server. In "login" mode it first asks the server
 * whether the number is registered, requests a code only after that, and posts the number and code
 * to the password-reset call. SDK callbacks are relayed into handler, which also drives a
 * 30-second resend countdown. The fields mobileno, password and parentactivity are shared by the
 * click handler and every callback, and mobileno holds the number read at the last click.
 */
package com.rallano.yiruhang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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

/***
 * 获取短信验证码，返回注册或者忘记密码两种状态
 * 指定手机号，新密码，请求验证码按钮，确认提交按钮，验证码文本框
 * */
@SuppressLint("HandlerLeak") public class GetVerifycodeActivity extends Activity implements
		View.OnClickListener {
	EditText mPhonenoEt;
	TopBarView mTopbarLogin;
	Button mSubmitBtn, mGetVerifycodeBtn;
	EditText mVerifyCodeEt;
	/**
	 * Holds "register" or "login"; every branch in onClick and in handler compares against these
	 * two, so any other value makes both buttons do nothing.
	 */
	String parentactivity;
	String mobileno;
	String password;
	/**
	 * Countdown shown on the resend button; setButtonState resets it to 30 and each tick message
	 * in handler decrements it once.
	 */
	int seconds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getverifycode);

		initSDK();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Removes the callback registered in initSDK so later SDK events are no longer posted into
		// this activity's handler.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}

	/** 初始化 */
	private void initSDK() {
		SMSSDK.initSDK(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
		// Each SDK callback is packed into a Message (event in arg1, result in arg2, payload in
		// obj) and handed to handler; msg.what stays 0, which keeps these messages apart from the
		// -9 and -8 countdown ticks.
		EventHandler eventHandler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}

	/***
	 * 初始化界面组件
	 * */
	private void initView() {
		mPhonenoEt = (EditText) findViewById(R.id.et_getverifycode_phoneno);
		mTopbarLogin = (TopBarView) findViewById(R.id.topbar_getverifycode);
		mSubmitBtn = (Button) findViewById(R.id.bt_getverifycode_register);
		mGetVerifycodeBtn = (Button) findViewById(R.id.bt_getverifycode_getcode);
		mSubmitBtn.setOnClickListener(this);
		mGetVerifycodeBtn.setOnClickListener(this);
		mVerifyCodeEt = (EditText) findViewById(R.id.et_getverifycode_verifycode);
		
		// getExtras() is used unguarded, so the starting intent must carry extras with a non-null
		// "parentactivity".
		parentactivity = getIntent().getExtras().getString("parentactivity");
		if(parentactivity.equals("register")){//来自注册界面
			mTopbarLogin.setTitle("获得手机验证码");
			mobileno = getIntent().getStringExtra("mobileno");
			password = getIntent().getStringExtra("password");
			mPhonenoEt.setText(mobileno);
			// In register mode the code is requested as soon as the screen opens, for the number
			// passed in, with country code 86.
			SMSSDK.getVerificationCode("86", mobileno);
			setButtonState();
		}else if(parentactivity.equals("login")){//来自忘记密码界面
			mTopbarLogin.setTitle("忘记密码");//性质为忘记密码
			mobileno = getIntent().getStringExtra("mobileno");
			if(mobileno==null||mobileno.equals("")){
				mPhonenoEt.setHint("请输入手机号码");
			}else{
				mPhonenoEt.setText(mobileno);
			}
			// The login path explicitly enables the number field and the request button, since the
			// user may need to type the number here.
			mPhonenoEt.setEnabled(true);
			mGetVerifycodeBtn.setEnabled(true);
		}
	}

	/**
	 * Disables the request button and posts 30 tick messages (what -9) one second apart from a
	 * worker thread, then one finish message (what -8). Trace: seconds starts at 30, the first
	 * tick shows 30 and each later tick one less, so the last shows 1 and seconds ends at 0; the
	 * -8 message then restores the label and clickability.
	 */
	private void setButtonState() {
		seconds = 30;
		mGetVerifycodeBtn.setClickable(false);
		mGetVerifycodeBtn.setText("重新发送(30)");
		new Thread(new Runnable() {
			public void run() {
				for (int i = 30; i > 0; i--) {
					handler.sendEmptyMessage(-9);
					if (i <= 0) {
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(-8);
			}
		}).start();
	}

	/** 获取验证码和提交按钮点击 */
	public void onClick(View v) {
		// Read afresh on every click, so a number edited after the code was sent is the one that
		// gets submitted.
		mobileno = mPhonenoEt.getText().toString();
		switch (v.getId()) {
		case R.id.bt_getverifycode_getcode:
			if (validatePhoneNo(mobileno)) {
				if(parentactivity.equals("register")){
					SMSSDK.getVerificationCode("86", mobileno);
					setButtonState();
				}else if(parentactivity.equals("login")){//先查询手机号是否已经注册
					// In login mode no SMS is sent here; checkRegisteredHandler sends it only
					// after the server's reply.
					new DownLoadDataLib("get",new BaseData()).setHandler(checkRegisteredHandler).getIsRegistered(mobileno);
				}
				
			}
			break;
		case R.id.bt_getverifycode_register:
			String verifyCode = mVerifyCodeEt.getText().toString();
			if (checkVerifyCode(verifyCode)) {
				if(parentactivity.equals("register")){
					// Success comes back later through handler as event 3 with result -1, which
					// then calls reigister.
					SMSSDK.submitVerificationCode("86", mobileno, verifyCode);//成功调用后会回调reigister
				}else if(parentactivity.equals("login")){
					// The reset path skips SMSSDK verification and sends the code straight to the
					// server, which judges it.
					if(validatePhoneNo(mobileno)){//发送密码重置请求
						Log.i("onClick", "发送密码重置请求");
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("mobileno",mobileno));
						params.add(new BasicNameValuePair("code",verifyCode));
						new DownLoadDataLib("post",new BaseData()).setHandler(resetPasswordHandler).resetPassword(params);
					}
				}
				
			}
			break;
		default:
			break;
		}

	}

	/*** 注册，提交验证码之后回调 */
	private void reigister() {
		// Uses the password taken from the starting intent, not anything typed on this screen.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobileno",mobileno));
		params.add(new BasicNameValuePair("password",password));
		new DownLoadDataLib("post",new LoginData()).setHandler(regHandler).register(params);
	}

	/***
	 * 验证手机号码非空和格式
	 * */
	private boolean validatePhoneNo(String phoneno) {
		// Only the UTF-8 byte count is checked: eleven ASCII digits give 11 bytes and pass, while
		// each CJK character counts as 3 bytes. Every failure shows a toast before returning
		// false.
		if (phoneno == null) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (phoneno.equals("")) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			try {
				if (phoneno.getBytes("utf-8").length != 11) {
					Toast.makeText(this, "手机号码位数不对", Toast.LENGTH_SHORT)
							.show();
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(this, "手机号码位数不对", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/***
	 * 验证验证码非空和格式
	 * */
	private boolean checkVerifyCode(String verifyCode) {
		if (verifyCode == null) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (verifyCode.equals("")) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {

			try {
				// Four ASCII digits give 4 bytes and pass; "12345" gives 5 and fails.
				if (verifyCode.getBytes("utf-8").length != 4) {
					Toast.makeText(this, "验证码必须是4位", Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(this, "验证码必须是4位", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/*** 注册之后回调 */
	private Handler regHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginData info = (LoginData) msg.obj;
			if (info != null) {
				// Code 1 is the only success: the new user id and name, plus the intent's
				// password, are serialized under the key "userdata" before MainActivity starts;
				// any other code shows nothing.
				if (info.code == 1) {
					UserData userdata = new UserData();
					userdata.userid = info.data.userid;
					userdata.username = info.data.username;
					userdata.password = password;
					Global.serializeData(getBaseContext(), userdata, "userdata");
					Intent intent = new Intent(GetVerifycodeActivity.this,MainActivity.class);
					startActivity(intent);
				}
			} else {
				Toast.makeText(GetVerifycodeActivity.this, "此手机号码已经注册过", Toast.LENGTH_SHORT)
				.show();
			}
		}

	};
	
	/*** 提交验证码之后回调 */
	private Handler resetPasswordHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("resetPasswordHandler", msg.toString());
			BaseData info = (BaseData) msg.obj;
			if (info != null) {
				Log.i("resetPasswordHandler", info.toString());
				// Code 1 means the reset went through, and closing the dialog finishes this
				// activity; a non-1 code is shown as a wrong code, a null reply as a general
				// failure.
				if (info.code == 1) {
					new AlertDialog.Builder(GetVerifycodeActivity.this).setTitle("找回密码完成")
							.setMessage("密码重置成功，系统已将您的密码重置为手机号后6位，请登录后立刻修改密码！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
				}else{
					Toast.makeText(GetVerifycodeActivity.this, "验证码不正确，密码重置失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(GetVerifycodeActivity.this, "密码重置失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/*** 查询手机号是否已经注册 */
	private Handler checkRegisteredHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseData info = (BaseData) msg.obj;
			if (info != null) {
				// Here code 1 is read as "not registered" and stops the flow; any other code sends
				// the SMS to mobileno and starts the countdown.
				if (info.code == 1) {
					Toast.makeText(GetVerifycodeActivity.this, "此手机号码还未注册", Toast.LENGTH_SHORT)
							.show();
				}else{
					SMSSDK.getVerificationCode("86", mobileno);
					setButtonState();
				}
			}else{
				Toast.makeText(GetVerifycodeActivity.this, "未能取得注册信息", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The -9 and -8 messages come from setButtonState's thread; every other message is an
			// SDK event relayed by initSDK.
			if (msg.what == -9) {
				mGetVerifycodeBtn.setText("重新发送(" + (seconds--) + ")");
			} else if (msg.what == -8) {
				mGetVerifycodeBtn.setText("获取验证码");
				mGetVerifycodeBtn.setClickable(true);
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				// Result -1 is the only value handled as success, and only event 3 is acted on;
				// other successful events, such as the code request, produce only the log line.
				if (result == -1) {
					if (event == 3) { // 提交验证码成功
						if(parentactivity.equals("register")){//注册，调用注册函数
							Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
							reigister();
						}else if(parentactivity.equals("login")){
							// In login mode a verified code forwards the number to
							// RegisterActivity, with "getverifycodeactivity" as the caller marker.
							Intent intent = new Intent(GetVerifycodeActivity.this,RegisterActivity.class);
							intent.putExtra("parentactivity", "getverifycodeactivity");
							intent.putExtra("mobileno", mobileno);
							startActivity(intent);
						}
						
					}
				} else {
					Toast.makeText(getApplicationContext(), "验证码错误",
							Toast.LENGTH_SHORT).show();
					((Throwable) data).printStackTrace();
				}
			}
		}
	};
}
