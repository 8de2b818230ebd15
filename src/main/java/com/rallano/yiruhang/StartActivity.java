/*
 * Splash screen that restores a saved login and sends the user to the login or main screen.
 * onCreate reads the serialized "userdata" object, then a worker thread opens the database,
 * configures the global ImageLoader, records the screen size, waits 700 ms and posts an empty
 * message to mHandler. On the main thread, mHandler opens LoginActivity when no saved user exists.
 * Otherwise it resubmits the saved username and password through DownLoadDataLib, and the response
 * arrives in handler. handler saves refreshed user data and opens MainActivity on success, or
 * returns to LoginActivity with a toast; every branch that receives a message finishes this
 * activity.
 */
package com.rallano.yiruhang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.LoginData;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.data.TiKuListData;
import com.rallano.yiruhang.data.UserData;
import com.rallano.yiruhang.db.DBManager;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StartActivity extends Activity {
	/**
	 * Set in onCreate before the worker thread starts, and null means no saved session. handler
	 * later reads its password, so it must stay set while the login request runs.
	 */
	UserData mUserData;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the main thread,
	 * where starting activities and finishing are allowed.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mUserData == null){
				Intent intent = new Intent(StartActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}else{
				final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", mUserData.username));
				params.add(new BasicNameValuePair("password", mUserData.password));
				// The login result goes to handler rather than mHandler, so the start signal and
				// the server response are handled separately.
				DownLoadDataLib downloadlib = new DownLoadDataLib("post", new LoginData());
				downloadlib.setHandler(handler).userLogin(params);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// Uses the same "userdata" key that handler writes back after a successful login.
		mUserData = (UserData) Global.readSerializeData(StartActivity.this, "userdata");
		init();
	}
	
	private void init(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The database is opened on the worker thread before the message is posted, so
				// Global.DB is ready by the time the main thread moves to another screen.
				initDB();
				updateDB();
				ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(StartActivity.this);                  
				config.threadPriority(Thread.NORM_PRIORITY - 2);
				config.denyCacheImageMultipleSizesInMemory();
				config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
				// Memory cache is 2 MB (2 * 1024 * 1024 bytes) and disk cache 50 MB. The
				// downloader uses a 5000 ms connect timeout and a 10000 ms read timeout, and LIFO
				// serves the newest request first.
				config.memoryCacheSize(2 * 1024 * 1024);  // 2 Mb
				config.diskCacheSize(50 * 1024 * 1024); // 50 Mb 
				config.imageDownloader(new BaseImageDownloader(StartActivity.this,5 * 1000,10 * 1000));
				config.tasksProcessingOrder(QueueProcessingType.LIFO);
				config.writeDebugLogs();
				// Must run before any adapter calls ImageLoader.getInstance().displayImage, which
				// is why it happens before leaving the splash screen.
				ImageLoader.getInstance().init(config.build());
				Global.getScreenWH(StartActivity.this);
				try {
					// Keeps the splash visible at least 700 ms after setup; an interrupt is only
					// logged and the message is still sent.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The message carries no data because mHandler treats its arrival only as a
				// signal.
				Message mess = new Message();
				mHandler.sendMessage(mess);
			}
		}.start();
	}
	
	private void initDB(){
		Global.DB = new DBManager(this);
		Global.DB.openDB();
	}
	
	private void updateDB(){
	}
	
	Handler mHandlerType = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TiKuListData tl =(TiKuListData)msg.obj;
			if(tl!=null&&tl.code == 1){
				ArrayList<TiKuData> tdm=tl.data;
				if(tdm!=null&&tdm.size()>0){
					Global.DB.cleanTiKu();//初始化数据库
					for(TiKuData shiti: tdm){
						 Global.DB.insertTiKu(shiti);
					}			    	 
	    			Intent intent = new Intent(StartActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
	
	private void getQuestion() {
		DownLoadDataLib downloadlib = new DownLoadDataLib("get", new TiKuListData());
		downloadlib.setHandler(mHandlerType).getQuestion("1");
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginData info = (LoginData)msg.obj;
			// A null result is treated as a failed request, unlike a response whose code is not 1,
			// which is treated as rejected credentials.
			if(info != null){
				if(info.code == 1){
					UserData userdata = new UserData();
					userdata.userid = info.data.userid;
					userdata.username = info.data.username;
					// The password comes from the saved record because only userid and username
					// are taken from the response.
					userdata.password = mUserData.password;
					// Overwrites the stored "userdata" so the next launch reads the refreshed
					// userid.
					Global.serializeData(getBaseContext(), userdata,"userdata");
					Intent intent = new Intent(StartActivity.this,MainActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(StartActivity.this,LoginActivity.class);
					startActivity(intent);
					Toast.makeText(StartActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
				finish();
			}else{
				Intent intent = new Intent(StartActivity.this,LoginActivity.class);
				startActivity(intent);
				Toast.makeText(StartActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
}
