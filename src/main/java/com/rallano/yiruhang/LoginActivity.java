/*
 * Login screen that checks a phone number and password typed by the user, posts them as a login
 * request, and reacts to the reply. onCreate lays out the views and wires the login button and the
 * two text links to onClick. A valid form is sent through DownLoadDataLib with the handler field
 * as the reply target. The handler reads the LoginData from the message, and on success saves the
 * user under the key "userdata" and opens MainActivity. The register and forgot-password links
 * open other screens, tagging the intent with "parentactivity" set to "login".
 */
package com.rallano.yiruhang;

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

import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.LoginData;
import com.rallano.yiruhang.data.UserData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	EditText        mPhonenoEt,mPwEt;
	Button          mLoginBtn;
	TextView        mRegisterTv,mForgetPasswordTv;
    TopBarView      mTopbarLogin;
    
    /**
     * Hold the values read on the last login tap; the handler reads password from here when the
     * reply arrives, so it stores whatever was typed at that tap.
     */
    String phoneNo,password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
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
	
	private void initView()
	{
		mPhonenoEt = (EditText) findViewById(R.id.et_login_phoneno);
		mPwEt = (EditText) findViewById(R.id.et_login_password);
		mTopbarLogin    = (TopBarView) findViewById(R.id.topbar_login_login);
		mTopbarLogin.hideLeftView();
		mTopbarLogin.setTitle("登录爱入行");
		mLoginBtn           = (Button) findViewById(R.id.bt_login_login);
		mRegisterTv         = (TextView) findViewById(R.id.tv_login_register);
		mForgetPasswordTv   = (TextView) findViewById(R.id.tv_login_forget_password);
		// All three clickable views share this activity as their listener, so onClick tells them
		// apart by view id.
		mLoginBtn.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mForgetPasswordTv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.bt_login_login:
				phoneNo=mPhonenoEt.getText().toString();
				password=mPwEt.getText().toString();
				if(phoneNo==null)
				{
					Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if(phoneNo.equals(""))
				{
					Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				// Length is counted in UTF-8 bytes, not characters: eleven ASCII digits give 11
				// and pass, while any non-ASCII character adds two or more bytes and fails the
				// check.
				try {
					if(phoneNo.getBytes("utf-8").length!=11)
					{
						Toast.makeText(LoginActivity.this, "手机号码位数不对", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					Toast.makeText(LoginActivity.this, "手机号码位数不对", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					break;
				}
				
				if(password==null)
				{
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if(password.equals(""))
				{
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					// The password must be 6 to 16 UTF-8 bytes; for example "abc123" is 6 bytes
					// and passes, while 17 ASCII characters give 17 and are rejected.
					if(password.getBytes("utf-8").length<6)
					{
						Toast.makeText(LoginActivity.this, "密码位数不能少于6位", Toast.LENGTH_SHORT).show();
						break;
					}
					if(password.getBytes("utf-8").length>16)
					{
						Toast.makeText(LoginActivity.this, "密码位数不能大于16位", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					Toast.makeText(LoginActivity.this, "密码位数不对", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					break;
				}
				// Only reached when every check above passed; each failed check shows its toast
				// and breaks out of the switch.
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", phoneNo));// 参数1手机号码
				params.add(new BasicNameValuePair("password", password));// 参数2密码
				// The "post" mode and the empty LoginData given here set how the request is sent
				// and what type the result arrives as; the handler casts msg.obj back to
				// LoginData.
				DownLoadDataLib download = new DownLoadDataLib("post",new LoginData());
				download.setHandler(handler).userLogin(params);
				break;
			case R.id.tv_login_register:
				{
					Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
					intent.putExtra("parentactivity", "login");
					startActivity(intent);
				}
				break;
			case R.id.tv_login_forget_password:
				{
					Intent intent = new Intent(LoginActivity.this, GetVerifycodeActivity.class);
					// Passes the current phone text, possibly empty, so the verification screen
					// receives it under "mobileno".
					phoneNo=mPhonenoEt.getText().toString();
					intent.putExtra("parentactivity", "login");
					intent.putExtra("mobileno", phoneNo);
					startActivity(intent);
				}
				break;
		}
	}
	
	/**
	 * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that creates the activity, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			LoginData info = (LoginData) msg.obj;
			// A null result is treated as a failed request; a non-null one whose code is not 1 is
			// reported as a wrong username or password.
			if (info != null) {

				if (info.code == 1) {
					UserData userdata = new UserData();
					userdata.userid = info.data.userid;
					userdata.username = info.data.username;
					userdata.password=password;
					// The saved record combines the server's id and name with the password typed
					// locally.
					Global.serializeData(getBaseContext(), userdata,"userdata");
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					// finish removes the login screen from the back stack, so going back from
					// MainActivity does not return here.
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "用户名或密码错误",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT)
						.show();
			}

		};
	};
}
