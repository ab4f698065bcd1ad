/*
 * Shows the selected menu's web page below the inherited menu grids, or a network prompt when
 * offline. The content view is set before the base onCreate, so menuUrl, position and imei are
 * already resolved afterwards. Offline, a custom dialog offers to open the wireless settings
 * screen or to close. Online, a WebView with JavaScript and zoom enabled and no cache loads
 * menuUrl into the index layout, and MyWebViewClient keeps followed links inside it.
 */
package com.android.base;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class Portal extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, because the base class finds the top and bottom grids with
		// findViewById, which only works once this layout is set.
		setContentView(R.layout.main_layout);
		super.onCreate(savedInstanceState);	
		if (!isNetworkConnected(this)) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.dialog_layout, null);
			LinearLayout button01 = (LinearLayout) v
					.findViewById(R.id.button01);
			LinearLayout button02 = (LinearLayout) v
					.findViewById(R.id.button02);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// A local dialog, separate from the inherited loading dialog field.
			final AlertDialog alertDialog = alert.create();			
			alertDialog.setView(v, 0, 0, 0, 0);			
			alertDialog.show();				
					button01.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent mIntent = new Intent("/");
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							mIntent.setComponent(comp);
							mIntent.setAction("android.intent.action.VIEW");
							// Opens the system wireless settings screen by explicit component; no
							// result is handled here.
							Portal.this.startActivityForResult(mIntent, 0);
							alertDialog.dismiss();
						}
					});
					button02.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
		} else {
			LinearLayout linearLayout = (LinearLayout) this
					.findViewById(R.id.index_linearLayout);

			// 添加移动菜单
			web = new WebView(Portal.this);
			web.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			WebSettings setting = web.getSettings();
			
			setting.setJavaScriptEnabled(true);
			setting.setBuiltInZoomControls(true);
			setting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用网页缓存
			// On the first top tab the device id is appended as an extra query parameter, so menuUrl
			// is expected to already carry a query string: "page?id=3" becomes "page?id=3&dev="
			// followed by the id.
			if(position==0){
			web.loadUrl(menuUrl+"&dev="+imei);
			}else{
			web.loadUrl(menuUrl);
			}

			web.setWebViewClient(new MyWebViewClient());

			linearLayout.addView(web);

		}
	}

	private WebView web;

	// 移动菜单
	public class MyWebViewClient extends WebViewClient {
		/**
		 * Loads every followed link in this same WebView and returns true, so the system browser
		 * is not opened.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	// 判断网络是否连接
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, or one that is not available, counts as offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();

		} else {
			return false;
		}
	}
}
