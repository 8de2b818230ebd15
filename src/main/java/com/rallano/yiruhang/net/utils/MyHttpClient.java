/*
 * Wraps Apache HttpClient for plain GET, form-encoded POST and multipart upload, returning the
 * body as a string or as a parsed org.json value. Every call builds a fresh DefaultHttpClient with
 * its own timeouts and shuts its connection manager down before returning. Session state passes
 * between calls only through the static cookie store: each request is sent with it, and after an
 * accepted reply it is replaced by the client's store. The JSON helpers sit on top of the string
 * requests and turn any failure into null.
 */
package com.rallano.yiruhang.net.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyHttpClient {  
    private static final String TAG = "MyHttpClient";  
    /**
     * Timeouts are kept in milliseconds, but the setters take seconds, so setConnectionTimeout(20)
     * stores 20000. Only the two request methods and the JSON helpers built on them read these;
     * upload uses fixed 30 second values.
     */
    private int REQUEST_TIMEOUT = 15 * 1000;  
    private int SO_TIMEOUT = 15 * 1000;  
    private String encode = "UTF-8";  
    private DefaultHttpClient httpClient;  
    /**
     * Static, so every instance shares one session. It is null until the first accepted reply
     * stores the client's store.
     */
    public static CookieStore cookieStore;
    private String userAgent = "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)";  
    /**
     * Passed into each CustomMultipartEntity that upload builds; it must be set before upload is
     * called to take effect.
     */
    private CustomMultipartEntity.ProgressListener uploadProgressListener;

    public void setConnectionTimeout(int second){  
        REQUEST_TIMEOUT = second * 1000;  
    }  
  
    public void setSoTimeout(int second){  
    	SO_TIMEOUT = second * 1000;  
    }  
      
    /**
     * Sends a GET and returns the body text. Returns null when the call throws or the status is
     * neither 200 nor 302.
     */
    public String request(String url){  
        String ret = null;  
        BasicHttpParams httpParams = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);  
        httpClient = new DefaultHttpClient(httpParams);  
        HttpGet httpGet = new HttpGet(url);  
        httpGet.setHeader("User-Agent", userAgent); 
        httpClient.setCookieStore(cookieStore);
        try{  
            HttpResponse httpResponse = httpClient.execute(httpGet);  
            int statusCode = httpResponse.getStatusLine().getStatusCode();  
            // A 302 status counts as success here too, so its body is returned and its cookies are
            // kept.
            if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_MOVED_TEMPORARILY)
            {  
                HttpEntity entity = httpResponse.getEntity();  
                ret = EntityUtils.toString(entity);  
                // Cookies are captured only on accepted replies, so a failed request leaves the
                // shared store as it was.
                cookieStore = httpClient.getCookieStore();
            }  
        }catch(Exception e){  
            e.printStackTrace();  
        }finally{
            // Runs on success and failure alike, freeing the connection made for this one call.
            httpClient.getConnectionManager().shutdown();
        }
        return ret;  
    }  
    public String request(String url, List<NameValuePair> params)
    {
        String ret = null;  
        BasicHttpParams httpParams = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);  
        httpClient = new DefaultHttpClient(httpParams);  
        HttpPost httpPost = new HttpPost(url);  
        httpPost.setHeader("User-Agent", userAgent);  
        HttpEntity httpEntity = null;  
        try{  
            // If the encoding is rejected, the exception is only logged and the post goes out with
            // no entity set.
            httpEntity = new UrlEncodedFormEntity(params, encode);  
            httpPost.setEntity(httpEntity);  
        }catch(UnsupportedEncodingException e){  
            e.printStackTrace();  
        }  
        httpClient.setCookieStore(cookieStore);
        try{  
            HttpResponse httpResponse = httpClient.execute(httpPost);  
            int statusCode = httpResponse.getStatusLine().getStatusCode();  
            if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_MOVED_TEMPORARILY)
            {  
                HttpEntity entity = httpResponse.getEntity();  
                ret = EntityUtils.toString(entity); 
                cookieStore = httpClient.getCookieStore();
            }  
        }catch(Exception e){  
        	e.printStackTrace();  
        }finally{
            httpClient.getConnectionManager().shutdown();
        }
        return ret;  
    }  
      
    public JSONObject requestJson(String url){  
        JSONObject ret = null;  
        try{  
            String str = request(url);  
            // A null body, an empty body, and a body that is not a JSON object all give null,
            // since the parse exception is caught.
            if(str != null && !"".equals(str)){  
                ret = new JSONObject(str);  
            }  
        }catch(Exception e){  
            e.printStackTrace();  
        }  
        return ret;  
    } 
    
    /**
     * Works like requestJson but for replies whose top level is an array.
     */
    public JSONArray requestJsonArray(String url){  
        JSONArray ret = null;  
        try{  
            String str = request(url);  
            if(str != null && !"".equals(str)){  
                ret = new JSONArray(str);  
            }  
        }catch(Exception e){  
        	e.printStackTrace();  
        }  
        return ret;  
    }
    
    /**
     * Form POST variant of requestJson; an empty body or a body that is not a JSON object gives
     * null.
     */
    public JSONObject requestJson(String url, List<NameValuePair> params){  
        JSONObject ret = null;  
        try{  
            String str = request(url, params);  
            if(str != null && str.length() > 0){  
                ret = new JSONObject(str);  
            }  
        }catch(Exception e){  
        	e.printStackTrace();  
        }  
        return ret;  
    }
    
    public void setUploadProgressListener(CustomMultipartEntity.ProgressListener uploadProgressListener)
    {
    	this.uploadProgressListener = uploadProgressListener;
    }
    
    /**
     * 上传文件
     * @param url 请求地址
     * @param textvalues 参数列表
     * @param filevalues 文件
     * @return 返回json
     */
    public JSONObject upload(String url, List<NameValuePair> textvalues, List<NameValuePair> filevalues)
    {  
        // Builds a multipart POST in which each text pair becomes a UTF-8 string part and each
        // file pair becomes a file part under its key, with the value read as a local path.
        // Returns the reply parsed as a JSON object, or null on any send, read or parse failure.
        HttpResponse httpResponse;  
        BasicHttpParams httpParams = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);//设置请求超时30秒  
        HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);//设置等待数据超时30秒  
        httpClient = new DefaultHttpClient(httpParams);
        // Forces HTTP/1.1 for the upload request.
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("User-Agent", userAgent);
        httpClient.setCookieStore(cookieStore);
        CustomMultipartEntity mpEntity = new CustomMultipartEntity(uploadProgressListener);  
        if(textvalues != null)
        {
	        for(NameValuePair textvalue : textvalues){  
	            String textbody;
				try {
					textbody = textvalue.getValue();
					// A null value is sent as an empty string, so the field still appears in the
					// form.
					mpEntity.addPart(textvalue.getName(), new StringBody(textbody == null ? "" : textbody, Charset.forName(encode)));
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();  
	                return null;  
	            }  
	        }
        }
        if(filevalues != null)
        {
	        for(NameValuePair imagefile : filevalues)
	        {  
	            String fileField = imagefile.getName();
	            String filebody = imagefile.getValue();
	            // Pairs with a null or empty path are skipped and add no part.
	            if(!TextUtils.isEmpty(filebody)) {
	                File file = new File(filebody);
	                ContentBody fileBody = new FileBody(file);
	                mpEntity.addPart(fileField, fileBody);  
	            }  
	        }  
        }
        httpPost.setEntity(mpEntity);
        try {  
            httpResponse = httpClient.execute(httpPost);  
        }catch (Exception e) {  
        	e.printStackTrace();  
            // There is no finally block here, so each early return shuts the client down itself.
            httpClient.getConnectionManager().shutdown();
            return null;  
        }
        
        JSONObject jsonObject = null;
        HttpEntity resEntity = httpResponse.getEntity();  
        if (resEntity != null){  
            String eresult;
			try {
				eresult = EntityUtils.toString(resEntity, HTTP.UTF_8);
			} catch (ParseException e) {
				e.printStackTrace();
				httpClient.getConnectionManager().shutdown();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				httpClient.getConnectionManager().shutdown();
				return null;
			}
            //返回json  
            try {
				jsonObject = new JSONObject(eresult);
			} catch (Exception e) {  
                e.printStackTrace();
                httpClient.getConnectionManager().shutdown();
                return null;
            }
            // Cookies are stored only when the reply parsed as a JSON object.
            cookieStore = httpClient.getCookieStore();
        }
        // When the response has no entity, jsonObject stays null and null is returned.
        if (resEntity != null) {  
            try {
				resEntity.consumeContent();
			} catch (IOException e) {
				// Failing to drain the body discards a result that was already parsed, so the
				// caller sees null.
				jsonObject = null;
				e.printStackTrace();
			}  
        }
        httpClient.getConnectionManager().shutdown();
        return jsonObject;
    }  
}
