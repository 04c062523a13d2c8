/*
 * Loads the page named by the "url" extra into a WebView with JavaScript on, and titles the screen
 * with the "filename" extra. The hardware back key first walks back through the page history and
 * leaves the screen only when there is none. The title bar's back icon closes the screen at once.
 */
package com.norvedor.smarteducation.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;

/** Shows a web page (extra "url") under the title "filename"; links open in the same view. */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.webview)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTitle.setText(getIntent().getStringExtra("filename"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Giving the WebView its own WebViewClient keeps followed links inside it instead of
		// handing them to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
