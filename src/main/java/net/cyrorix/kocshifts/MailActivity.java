/*
 * Shows a fixed webmail page in a WebView, with back, forward, reload and close buttons above it.
 * A small dialog holding a spinner is built once in onCreate and shared with the WebViewClient:
 * each link the user follows shows it, and the end of each page load hides it. Close simply
 * finishes the activity.
 */
package net.cyrorix.kocshifts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class MailActivity extends Activity
{
	// Created in onCreate and used by both the WebViewClient and onDestroy.
	Dialog MyProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail);

		findViewById(R.id.mail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WebView is looked up again on each tap rather than held in a field.
				WebView MyWebView = (WebView) findViewById(R.id.mail_web);
				MyWebView.goBack();
			}
		});
		findViewById(R.id.mail_forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView MyWebView = (WebView) findViewById(R.id.mail_web);
				MyWebView.goForward();
			}
		});
		findViewById(R.id.mail_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebView MyWebView = (WebView) findViewById(R.id.mail_web);
				MyWebView.reload();
			}
		});
		findViewById(R.id.mail_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Utilities Utility = new Utilities();
		
		RelativeLayout MainProgress = new RelativeLayout(MailActivity.this);
		// Builds a 100 dp square box with rounded corners, a 2 dp dark gray border and a white
		// fill, with the spinner centred inside at 40 dp.
		MainProgress.setLayoutParams(new ViewGroup.LayoutParams(Utility.DpToPx(100.0), Utility.DpToPx(100.0)));
		GradientDrawable MainProgress_Drawable = new GradientDrawable();
		MainProgress_Drawable.setCornerRadius(40);
		MainProgress_Drawable.setStroke(Utility.DpToPx(2.0), Color.DKGRAY);
		MainProgress_Drawable.setColor(Color.WHITE);
		// setBackground needs API 16, so older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			MainProgress.setBackground(MainProgress_Drawable);
		else MainProgress.setBackgroundDrawable(MainProgress_Drawable);

		ProgressBar ProgressView = new ProgressBar(MailActivity.this);
		RelativeLayout.LayoutParams ProgressViewParams = new RelativeLayout.LayoutParams(
				Utility.DpToPx(40.0), Utility.DpToPx(40.0));
		ProgressViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ProgressViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ProgressView.setLayoutParams(ProgressViewParams);
		MainProgress.addView(ProgressView);

		MyProgressDialog = new Dialog(MailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		MyProgressDialog.setContentView(MainProgress);
		MyProgressDialog.getWindow().setLayout(Utility.DpToPx(100.0), Utility.DpToPx(100.0));
		// Neither the back key nor a tap outside closes it; only onPageFinished or onDestroy does.
		MyProgressDialog.setCancelable(false);
		MyProgressDialog.setCanceledOnTouchOutside(false);

		final WebView MyWebView = (WebView) findViewById(R.id.mail_web);
		WebSettings webSettings = MyWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		MyWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Each followed link shows the spinner and loads in this same WebView rather than
				// going to another app. Returning true tells the WebView that the load is already
				// handled.
				MyProgressDialog.show();
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				MyProgressDialog.dismiss();
			}
		});
		// The first load shows no spinner, because only followed links open it.
		MyWebView.loadUrl("https://mail.oil-company.example/OWA");
	}

	// A page still loading leaves the box showing; it goes with the screen.
	@Override
	protected void onDestroy() {
		MyProgressDialog.dismiss();
		super.onDestroy();
	}
}
