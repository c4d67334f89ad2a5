/*
 * Shows the withdrawal terms web page in a WebView, blanking the host activity's money title and
 * hiding its title image. onCreateView creates the progress dialog before initWebView, since the
 * WebView client shows it when a page starts loading and dismisses it when loading finishes. Links
 * stay inside the same WebView, and the page is requested only when a network is available;
 * otherwise a toast is shown.
 */
package cn.valratia.zhibofragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.UtilNet;
import cn.valratia.zhiboui.LiveProgressDialog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;

/**
 * 用于显示提现条款的显示
 * 
 */
public class TixianTiaoKuanFragment extends Fragment
{
	private View rootView;
	private WebView webView;
	private LiveProgressDialog progressDialog;

	private void initWebView()
	{
		// Both views come from the host activity rather than rootView, so the activity's layout
		// must contain these ids or the calls fail on a null view.
		TextView titleTv = (TextView)getActivity().findViewById(R.id.tv_zhibo_money_title);
		titleTv.setText("");

		ImageView iv = (ImageView)getActivity().findViewById(R.id.iv_zhibo_ji_title);
		iv.setVisibility(View.GONE);

		webView = (WebView)rootView.findViewById(R.id.wv_guanzhu);
		WebSettings webSettings = webView.getSettings();

		// Scripts on the loaded page run, and text with no declared charset is read as UTF-8.
		webSettings.setJavaScriptEnabled(true);
		/** 设置不缓存 */
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");

		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);

				ZhiboUIUtils.dismissDialog(progressDialog);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);

				ZhiboUIUtils.showDialog(progressDialog);
			}

			/** 指定页面内打开 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{

				// Returning true after loading marks the link as handled, so the WebView does not
				// pass it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				super.onProgressChanged(view, progress);
			}
		});

		if (UtilNet.isNetworkAvailable(getActivity()))
		{

			webView.loadUrl("https://www.videoapp.example/withdrawals_provision.html");

		}
		else
		{
			ZhiboUIUtils.showToast(getActivity(), "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		rootView = inflater.inflate(R.layout.zhibo_fragment_guanzhu, container, false);

		progressDialog = new LiveProgressDialog(getActivity());

		initWebView();

		return rootView;

	}

}
