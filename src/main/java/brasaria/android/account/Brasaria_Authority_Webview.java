/*
 * Dialog whose single WebView is built in the constructor; show_webview loads the URL and then
 * shows the dialog.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The user centre page in a WebView.
 */
public class Brasaria_Authority_Webview extends Dialog {
	private WebView mWebView;

	public Brasaria_Authority_Webview(Context context, int theme) {
		super(context, theme);
		mWebView = new WebView(context);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
	}

	public void show_webview(String url) {
		mWebView.loadUrl(url);
		show();
	}
}
