/*
 * Changes the signed-in user's password, then signs in again with the new one. The username comes
 * from the locally stored user data and cannot be edited. Both password fields are checked for
 * length before the change request is posted. When the server reports success, login() posts the
 * username and new password. A successful login replaces the stored user data and opens
 * MainActivity.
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

public class ChangepasswordActivity extends Activity implements View.OnClickListener {

	EditText mPhonenoEt, mOldPwEt, mNewPwEt;
	TopBarView mTopbarRegister;
	Button mRegitserBtn;
	/**
	 * phoneNo holds the stored username. password is set to the new password on submit and is
	 * reused later by login() and loginHandler.
	 */
	String phoneNo, password;
	UserData mUserData;
	String parentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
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

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		// The stored "userdata" must exist, because its username is read immediately.
		mUserData = (UserData) Global.readSerializeData(this, "userdata");
		mPhonenoEt = (EditText) findViewById(R.id.et_changepassword_phoneno);
		phoneNo = mUserData.username;
		mPhonenoEt.setText(mUserData.username);
		mPhonenoEt.setEnabled(false);
		mOldPwEt = (EditText) findViewById(R.id.et_changepassword_old_password);
		mNewPwEt = (EditText) findViewById(R.id.et_changepassword_new_password);
		mTopbarRegister = (TopBarView) findViewById(R.id.topbar_change_password);
		mRegitserBtn = (Button) findViewById(R.id.bt_changepassword_submit);
		mRegitserBtn.setOnClickListener(this);
		mTopbarRegister.setTitle("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_changepassword_submit:
			// Because && short-circuits, a bad old password stops the check of the new one, so
			// only one toast appears.
			if (validatePassword(mOldPwEt.getText().toString())
					&& validatePassword(mNewPwEt.getText().toString())) {
				password = mNewPwEt.getText().toString();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("oldpassword", mOldPwEt
						.getText().toString()));
				params.add(new BasicNameValuePair("password", mNewPwEt
						.getText().toString()));
				// The server reply arrives on modifyPasswordhandler as a BaseData in msg.obj.
				new DownLoadDataLib("post", new BaseData()).setHandler(modifyPasswordhandler)
						.modifyPassword(params);
			}
			break;
		case R.id.tv_register_backtologin:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Length is counted in UTF-8 bytes, not characters, and must be 6 to 16. For example "abc12"
	 * is 5 bytes and fails, while two Chinese characters are 6 bytes and pass. Null and empty
	 * input show the same message.
	 */
	private boolean validatePassword(String password) {
		boolean isOK = false;
		if (password == null) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (password.equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				try {
					if (password.getBytes("utf-8").length < 6) {
						Toast.makeText(this, "密码位数不能少于6位",
								Toast.LENGTH_SHORT).show();
					} else if (password.getBytes("utf-8").length > 16) {
						Toast.makeText(this, "密码位数不能大于16位",
								Toast.LENGTH_SHORT).show();
					} else {
						isOK = true;
					}
				} catch (UnsupportedEncodingException e) {
					Toast.makeText(this, "密码位数不对", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
		return isOK;
	}

	/**
	 * On code 1 this opens GetVerifycodeActivity with the phone number and password. Any other
	 * code or a null reply shows a message.
	 */
	private Handler regHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseData info = (BaseData) msg.obj;
			if (info != null) {
				if (info.code == 1) {
					Intent intent = new Intent(ChangepasswordActivity.this,
							GetVerifycodeActivity.class);
					intent.putExtra("parentactivity", "register");
					intent.putExtra("mobileno", phoneNo);
					intent.putExtra("password", password);
					startActivity(intent);
				} else {
					Toast.makeText(ChangepasswordActivity.this, "此手机号码已经注册过",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChangepasswordActivity.this, "此手机号码已经注册过",
						Toast.LENGTH_SHORT).show();
			}

		}

	};

	private Handler modifyPasswordhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseData info = (BaseData) msg.obj;
			// Only code 1 counts as success. Any other code, or a null reply, is reported as a
			// wrong old password.
			if (info != null) {
				if (info.code == 1) {
					login();
				} else {
					Toast.makeText(ChangepasswordActivity.this, "原密码错误",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChangepasswordActivity.this, "原密码错误",
						Toast.LENGTH_SHORT).show();
			}

		}

	};

	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginData info = (LoginData) msg.obj;
			if (info != null) {
				// Stores the server's user id and name together with the new password. finish then
				// removes this screen, so back does not return here.
				if (info.code == 1) {
					UserData userdata = new UserData();
					userdata.userid = info.data.userid;
					userdata.username = info.data.username;
					userdata.password = password;
					Global.serializeData(getBaseContext(), userdata, "userdata");
					Intent intent = new Intent(ChangepasswordActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(ChangepasswordActivity.this, "用户名或密码错误",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ChangepasswordActivity.this, "登陆失败",
						Toast.LENGTH_SHORT).show();
			}

		}

	};

	/**
	 * Depends on password already holding the new value set in onClick.
	 */
	private void login() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", phoneNo));
		params.add(new BasicNameValuePair("password", password));
		new DownLoadDataLib("post", new LoginData()).setHandler(loginHandler)
				.userLogin(params);
	}
}
