/*
 * Hosts a bridge-enabled web view that loads a URL passed in through the fragment arguments and
 * waits for a network connection before the first load. onCreateView sets up the chrome client and
 * then registers a connectivity receiver. The first page load comes from that receiver, through
 * loadIfConnected and setupWebView. After onLoadFinished sets loadFinished, later connectivity
 * changes only swap the web view for the alternate error image. Page "fire" calls go to the host
 * activity's dispatcher, so the host must be an X5WebViewActivity.
 */
package net.quamebex.android.ui.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.network.JsonUtil;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.LoadFinishListener;
import com.luck.picture.lib.tools.ToastManage;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidscfz.binding.FragmentX5WebviewBinding;
import net.norbenix.util.NetworkUtils;

public class WebViewFragment extends Fragment {
	private BaseActivity activity;
	FragmentX5WebviewBinding binding;
	public BridgeWebView webView;
	private String url = "";

	private boolean receiverRegistered = false; // 防止重复注册

	/**
	 * Set by the chrome client when a page asks for a file. filePathCallback serves the multi-Uri
	 * chooser path and uploadMessage the single-Uri openFileChooser path; both share request code
	 * 1.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	public ValueCallback<Uri> uploadMessage;

	/**
	 * Becomes true only on the UI thread in onLoadFinished. Until then, every connectivity
	 * broadcast retries the full load.
	 */
	private boolean loadFinished = false;

	public static WebViewFragment newInstance(String url) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	// 网络变化监听（离线→在线自动读取）
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the
			// current state at once, and that starts the first load.
			if (!loadFinished) {
				loadIfConnected();
			} else {
				updateNetworkState();
			}
		}
	};

	private void registerNetworkReceiver() {
		if (receiverRegistered) return; // 已注册直接返回

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(networkReceiver, filter);

		receiverRegistered = true; // 标记已注册
	}

	/**
	 * When offline, the error image becomes a tap-to-retry button that reruns this same check.
	 * When online, the retry listener is removed so a stale tap cannot start a second load.
	 */
	private void loadIfConnected() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			binding.ivNetError.setVisibility(View.GONE);
			binding.ivNetError.setOnClickListener(null);
			setupWebView();
		} else {
			binding.ivNetError.setVisibility(View.VISIBLE);
			binding.ivNetError.setOnClickListener(v -> loadIfConnected());
			ToastManage.s(activity, "请连接网络");
		}
	}

	private void updateNetworkState() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			binding.ivNetErrorAlt.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			binding.ivNetErrorAlt.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before setupWebView, because this is where the webView field is assigned; loading
	 * before it would dereference null.
	 */
	private void setupChromeClient() {
		webView = binding.webView;

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				binding.loading.progressbar.setProgress(newProgress);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {

				WebViewFragment.this.filePathCallback = filePathCallback;

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// Only the first accept type is used. A page that declares several types gets a
				// chooser filtered to the first one.
				intent.setType(fileChooserParams.getAcceptTypes()[0]);

				startActivityForResult(Intent.createChooser(intent, "File Browser"), 1);
				return true;
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				WebViewFragment.this.uploadMessage = uploadMsg;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(acceptType);

				startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
			}

		});
	}

	private void setupWebView() {
		binding.loading.container.setVisibility(View.VISIBLE);

		// Each call reloads the URL and registers the "fire" handler again. This happens again if
		// connectivity changes before the first load finishes.
		webView.loadUrl(url, new LoadFinishListener() {
			@Override
			public void onFinish() {
				onLoadFinished();
			}
		});

		// JS 调用 "fire" 时按 type 交给 Activity 处理
		webView.registerHandler("fire", (data, function) -> {
			String type = JsonUtil.getString(data, "type");
			String option = JsonUtil.getString(data, "option");
			X5WebViewActivity act = (X5WebViewActivity) activity;
			// The JS response function is stored under the type before the action runs, so the
			// dispatcher can find it and reply for that type.
			act.getDispatcher().registerCallback(type, function);
			act.getDispatcher().handleAction(type, option);
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("url");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		binding = FragmentX5WebviewBinding.inflate(inflater, container, false);
		activity = (BaseActivity) getActivity();
		setupChromeClient();
		// The receiver flag keeps a recreated view from registering a second time. onDestroyView
		// clears the flag and unregisters.
		registerNetworkReceiver();
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiverRegistered) {
			activity.unregisterReceiver(networkReceiver);
			receiverRegistered = false;
		}
	}

	public void onLoadFinished() {
		// The finish listener may fire off the main thread, so the view changes and the flag
		// update are posted to the UI thread.
		activity.runOnUiThread(() -> {
			binding.loading.container.setVisibility(View.GONE);
			webView.listener = null;
			loadFinished = true;
		});
	}

	/**
	 * Unlike setupWebView, this does not show the loading container or register the "fire"
	 * handler; it only reuses the finish callback.
	 */
	public void loadUrl(String url) {
		webView.loadUrl(url, new LoadFinishListener() {
			@Override
			public void onFinish() {
				onLoadFinished();
			}
		});
	}


}
