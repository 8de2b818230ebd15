/*
 * Shows one article and lets the user share its text to the WeChat timeline. The "typeid" extra
 * picks one of three content downloads ("91", "92", "93"); the others load nothing. The result
 * reaches handler, which closes the dialog, renders the HTML body, and keeps the raw body in
 * content. Tapping the top bar's right view calls reqToPengyouQuan, which shares content, or an
 * empty string before loading finishes. getBitmapByte turns a bitmap into JPEG bytes.
 */
package com.rallano.yiruhang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.ZhaopinxinxiContentData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShowActivity extends Activity {

	private TextView textTitle;
	private TextView textContent;
	private TopBarView tbvShow;
	private ImageView ivShare;
	/**
	 * Registered in onCreate before initView, and later used by reqToPengyouQuan to send the share
	 * request.
	 */
	private IWXAPI api = null;
	/**
	 * Shown only for the three known type ids; handler cancels it when the download answers.
	 */
	private ProgressDialog pdShowNews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		initView();
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.text_title_show);
		textContent = (TextView) findViewById(R.id.text_content_show);
		tbvShow = (TopBarView) findViewById(R.id.topbar_show);
		TextView share = new TextView(this);
		share.setText("分享");
		share.setTextColor(Color.WHITE);
		share.setGravity(Gravity.CENTER);
		share.setBackgroundResource(R.drawable.pic_share);
		// The share view sits on the right of the top bar, so the listener below acts only on the
		// "right" flag.
		tbvShow.setRightView(share);
		tbvShow.setOnClickTopbar(new TopBarView.OnClickTopbarView() {
			@Override
			public void onClickTopbarView(String flag) {
				if ("right".equals(flag)) {
					reqToPengyouQuan();
				}
			}
		});
		String actId = this.getIntent().getStringExtra("typeid");
		// Three separate ifs rather than else-if; the values are distinct, so at most one request
		// is sent.
		if(actId.equals("91")){
			String titleId = this.getIntent().getStringExtra("id");
			textTitle.setText(this.getIntent().getStringExtra("title"));
			pdShowNews = ProgressDialog.show(this, "", "加载中，请稍后");
			new DownLoadDataLib("get",new ZhaopinxinxiContentData()).setHandler(handler).getBaokaozhinanContent(titleId);
		}if(actId.equals("92")){
			String titleId = this.getIntent().getStringExtra("id");
			textTitle.setText(this.getIntent().getStringExtra("title"));
			pdShowNews = ProgressDialog.show(this, "", "加载中，请稍后");
			new DownLoadDataLib("get",new ZhaopinxinxiContentData()).setHandler(handler).getWangshenzhidaoContent(titleId);
		}if(actId.equals("93")){
			String titleId = this.getIntent().getStringExtra("id");
			textTitle.setText(this.getIntent().getStringExtra("title"));
			pdShowNews = ProgressDialog.show(this, "", "加载中，请稍后");
			new DownLoadDataLib("get",new ZhaopinxinxiContentData()).setHandler(handler).getZhaopinxinxiContent(titleId);
		}
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelled before the null and code checks, so the dialog closes on failure too.
			pdShowNews.cancel();
			ZhaopinxinxiContentData info = (ZhaopinxinxiContentData)msg.obj;
			if(info != null){
				if(info.code == 1){
					// The body is wrapped in a minimal HTML document before Html.fromHtml renders
					// it.
					String begin = "<html><head><title></title></head><body>";
					String end = "</body></html>";
					// The scrolling movement method lets long content scroll inside the TextView.
					textContent.setMovementMethod(ScrollingMovementMethod.getInstance());
					// The unwrapped body is stored for sharing, so the shared text is the raw
					// content, not the rendered text.
					content = info.data.content;
					textContent.setText(Html.fromHtml(begin+info.data.content+end));
				}
			}
		}
	};
 
	
	public String content = "";
	public void reqToPengyouQuan(){  
		WXTextObject textObj = new WXTextObject();  
		textObj.text = content;  
		      
		WXMediaMessage msg = new WXMediaMessage();  
		msg.mediaObject = textObj;  
		msg.description = "描述";  
		    
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		// The current time in milliseconds gives the request a transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis()); 
		req.message = msg;  
		// The timeline scene posts to moments rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;  
  
		// A second instance created with a null app id is used only to read the supported API
		// level.
		IWXAPI api1 = WXAPIFactory.createWXAPI(this, null);  
		int wxSdkVersion = api1.getWXAppSupportAPI();  
		// Zero gives the not-installed toast, values of 553779201 or more send through the
		// registered api, and anything between gives the version toast.
		if (wxSdkVersion == 0) {  
		Global.showToast("请确认设备是否安装了微信手机客户端！", this);
		} else if (wxSdkVersion >= 553779201) {  
		api.sendReq(req);  
		} else {  
		Global.showToast("请确认您设备上的微信手机客户端是4.2以上的版本！", this);
		}  
	}
    public byte[] getBitmapByte(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //格式为JPEG
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            out.flush();
            out.close();
         } catch (IOException e) {
              e.printStackTrace(); 
         }
         // ByteArrayOutputStream keeps its buffer after close, so toByteArray still returns the
         // compressed bytes.
         return out.toByteArray(); 
    }

}
