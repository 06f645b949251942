/*
 * Extends a WebView with a thin horizontal progress bar over the top of its visible area. The
 * constructor adds the bar as an absolutely positioned child and installs two clients. The chrome
 * client shows the bar and updates its level while a page loads, and hides it at 100.
 * onScrollChanged moves the bar with each scroll so it stays at the visible top edge, and the page
 * client opens links in this same view.
 */
package net.norbenix.view.autoscoll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import net.norbenix.R;

public class ProgressWebView extends WebView {
	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		// The bar is full width, 8 px tall and placed at (0,0). WebView lays out its children with
		// AbsoluteLayout parameters, which onScrollChanged casts back to.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0);
		progressBar.setLayoutParams(params); // 设置layout
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.progress_bar);
		progressBar.setProgressDrawable(drawable);
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
		setWebViewClient(new PageWebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// when webview scroll, the progress should also scroll
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		// Setting the bar's position to the new scroll origin keeps it at the top-left of what is
		// shown instead of moving off with the page.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				// Any value below 100 brings back a bar hidden by an earlier finished load before
				// its level is set.
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class PageWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link loads in this same view, and returning true tells the WebView the URL was
			// handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}
	}
}
