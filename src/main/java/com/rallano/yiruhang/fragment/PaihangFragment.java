/*
 * Shows a server page in a WebView, with two image buttons that step back and forward through its
 * history and a progress bar shown while a page loads. onCreateView inflates the layout, has
 * initView look up the views and install the click listeners and WebView client, and only then
 * loads the page address, so the progress handling is in place before the first load begins. Links
 * inside the page open in the same WebView.
 */
package com.rallano.yiruhang.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.data.DataUrl;

/**
 * 排行榜：在 WebView 中显示服务器的排行页面，底部工具栏可前进后退
 */
public class PaihangFragment extends Fragment implements View.OnClickListener {

    View view;
    WebView mWebView;
    ProgressBar mProgressBar;
    ImageView mImageLeft, mImageRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequ, null);
        initView();
        mWebView.loadUrl(DataUrl.GET_PAIHANG);
        return view;
    }

    private void initView() {
        mWebView = (WebView) view.findViewById(R.id.wv_paihangbang_webview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_paihangbang_progressbar);
        mImageLeft = (ImageView) view.findViewById(R.id.image_paihangbang_left);
        mImageRight = (ImageView) view.findViewById(R.id.image_paihangbang_right);
        mImageLeft.setOnClickListener(this);
        mImageRight.setOnClickListener(this);
        // JavaScript is switched on before any page loads, so the first page's scripts already
        // run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本 WebView 中打开，加载时显示进度条
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets this WebView load the link itself rather than handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Hides the bar that onPageStarted showed for this load.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_paihangbang_left:
                // Each button does nothing when there is no history in its direction.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.image_paihangbang_right:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
        }
    }
}
