/*
 * Displays a web page whose title and URL come from the intent's "title" and "url" extras. iniView
 * configures the WebView and starts the load; iniControl then attaches a client that routes links
 * and a chrome client that drives the progress bar. "tel:" links go to the phone helper, and every
 * other link loads in the same view. onResume and onPause report page start and end to analytics
 * under a name that includes the title.
 */
package com.briravio;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.briravio.common.utils.PhoneUtils;
import com.briravio.manager.PublicViewManage;
import com.umeng.analytics.MobclickAgent;

/**
 * 说明：浏览器加载页
 */
public class WebActivity extends BaseActivity{
	private WebView mWebView;
	private WebSettings mWebSettings;
	private ProgressBar mPbLoading;
	private final String mPageName= "WebActivity";
	@Override
	public void onResume() {
		super.onResume();
		// Page name is "WebActivity-->" plus the title; with no title extra, string concatenation
		// produces "WebActivity-->null".
		MobclickAgent.onPageStart(mPageName+"-->"+getIntent().getStringExtra("title"));
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName+"-->"+getIntent().getStringExtra("title"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		iniView();
		iniControl();
	}

	@Override
	public void iniView() {
		PublicViewManage.regTitleBar(this, getIntent().getStringExtra("title"), "", null);
		PublicViewManage.hideRightButton(this);
		mPbLoading= (ProgressBar) findViewById(R.id.pb_loading);
		mWebView= (WebView) findViewById(R.id.wv);
		
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setDrawingCacheEnabled(true); 
		// Renders the view with a software layer instead of a hardware one.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebSettings= mWebView.getSettings();
		mWebSettings.setAllowFileAccess(true);
		// Pages are always fetched from the network rather than from the cache.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		// Together with overview mode, the page is laid out at its own viewport width and zoomed
		// out to fit the screen.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebView.requestFocus();
		mWebView.loadUrl(getIntent().getStringExtra("url"));
		System.out.println("-->"+getIntent().getStringExtra("url"));
	}
	private void iniControl(){
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// replace removes every "tel:" occurrence, so "tel:123" passes "123" to the dialer
				// helper.
				if(url.startsWith("tel:")){
					// 如果是拨号调用系统拨号模块
					PhoneUtils.CallPhone(WebActivity.this, url.replace("tel:", ""));
				}else
				// 否则在本webview中显示
				view.loadUrl(url);
				// Returning true stops the WebView from handling the URL itself, which is why the
				// non-phone branch loads it explicitly.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar hides; any lower value makes it visible again, so the bar
				// reappears when a new navigation begins.
				if (newProgress == 100) {
					mPbLoading.setVisibility(View.GONE);
				} else {
					if (mPbLoading.getVisibility() == View.GONE) {
						mPbLoading.setVisibility(View.VISIBLE);
					}
					mPbLoading.setProgress(newProgress);
				}
			}});
	}
}
