/*
 * A WebView that opens payment pages and steers every link they follow. The constructor enables
 * JavaScript and pop-up windows, blocks file access, and installs a client that catches each URL.
 * weixin: links go to an outside app, and tenpay links reload with the last gamesite URL as
 * Referer. Other http links are loaded and also offered to the Alipay PayTask. setActivity has to
 * run before Alipay links arrive, since PayTask and its result callback use that Activity.
 */
package com.oblarex.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.oblarex.plugin.helper.ToastUtils;
import com.oblarex.sdk.Logger;

import java.util.HashMap;

public class PayWebView extends WebView {

	private WebView mWebView;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Last URL seen on the pay.gamesite host, used as the Referer for tenpay links; it stays null
	 * until such a URL passes.
	 */
	private String mWechatUrl;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public PayWebView(Context context) {
		this(context, null);
	}

	public PayWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings webSettings = this.getSettings();
		// 设置自适应屏幕，两者合用
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 默认
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置最小字体大小
		webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
		// 禁止访问文件数据
		webSettings.setAllowFileAccess(false);
		// 默认字体大小
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// 设置网页自动播放
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		mContext = context;
		// Lets the anonymous client below load into this same view.
		mWebView = this;
		// 设置Web视图
		setWebViewClient(new WebViewClient() {

			/**
			 * 防止加载网页时调起系统浏览器
			 */

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				Logger.d("url:" + url);
				if (url.startsWith("http://pay.gamesite.example")) {
					// Only remembered here; the same URL still reaches the http branch below.
					mWechatUrl = url;
				}
				// Hands weixin: links to whatever app handles them; if none does, startActivity
				// throws and the user is asked to install WeChat.
				if (url.startsWith("weixin:")) {

					try {
						Uri uri = Uri.parse(url);
						// 跳转到微信
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					} catch (Exception e) {
						ToastUtils.show(mContext, "请先安装微信！");
						e.printStackTrace();
					}
					// 处理其他的url
				} else {
					// Tenpay pages are loaded with the remembered gamesite URL as Referer.
					if (url.startsWith("https://wx.tenpay.com")) {
						HashMap<String, String> extraHeaders = new HashMap<String, String>();
						Logger.d("wexinUrl=" + mWechatUrl);
						extraHeaders.put("Referer", mWechatUrl);
						try {
							mWebView.loadUrl(url, extraHeaders);
						} catch (Exception e) {
							Logger.d("调起本地微信错误!");
						}
					} else {
						view.loadUrl(url);
						if(url.startsWith("http")||url.startsWith("https")){
							// PayTask checks whether the URL is an Alipay H5 pay page. When it is,
							// the callback may return a URL, which is posted to the UI thread
							// before it is loaded.
							final PayTask task = new PayTask(mActivity);
							boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
								@Override
								public void onPayResult(final H5PayResultModel result) {
									// 支付结果返回
									final String url = result.getReturnUrl();
									Logger.d("url2="+url);
									if (!TextUtils.isEmpty(url)) {
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Logger.d("isIntercepted0");
												view.loadUrl(url);
											}
										});
									}else{
										Logger.d("23g23v");
									}
								}
							});
							Logger.d("isIntercepted1"+isIntercepted);
							if(!isIntercepted){
								Logger.d("isIntercepted2"+isIntercepted);
								view.loadUrl(url);
							}
						}
					}
				}
				// Returning true means the WebView never navigates by itself; each URL that should
				// open is loaded explicitly above.
				return true;
			}
		});
	}
}
