/*
 * Shows one quiz page in a WebView with JavaScript turned on. Every link the page follows is
 * parsed as quiz results and saved, then opened in a new QuizFragment that slides in, so each page
 * gets its own fragment. JavaScript alerts appear as snackbars in the activity instead of dialogs.
 */
package com.pi.mydreamlife.quiz;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pi.mydreamlife.AbstractBaseRxFragment;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.models.RiasecResults;
import com.pi.mydreamlife.realm.RealmHelpers;

import timber.log.Timber;

public class QuizFragment extends AbstractBaseRxFragment<QuizActivity> {
	private static final String EXTRA_URL = "extra.Url";

	private String url;

	private WebView wvContent;

	/**
	 * The page URL travels in the arguments, so it survives when the fragment is recreated.
	 */
	public static QuizFragment newInstance(String quizUrl) {
		Bundle args = new Bundle();

		args.putString(EXTRA_URL, quizUrl);

		QuizFragment fragment = new QuizFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quiz_webview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		url = getArguments().getString(EXTRA_URL);

		initializeViews(view);
	}

	@Override
	protected void initializeViews(View parentView) {
		// The root of the inflated layout is the WebView itself.
		wvContent = (WebView) parentView;

		wvContent.loadUrl(url);
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.setWebViewClient(wvClient);
		wvContent.setWebChromeClient(webChromeClient);
	}

	@Override
	protected String getFragmentTitle(Context context) {
		return "";
	}

	// Each navigation inside the quiz stores the results and opens the new page in a new fragment
	private WebViewClient wvClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String callbackUrl) {
			saveResults(callbackUrl);

			getParentActivity().showFragmentSlide(QuizFragment.newInstance(callbackUrl), false);

			return true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			saveResults(request.getUrl().toString());

			getParentActivity()
					.showFragmentSlide(QuizFragment.newInstance(request.getUrl().toString()), false);

			return true;
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			getParentActivity().showSnackbar(message);

			// Cancelling the result lets the page go on without a dialog being shown.
			result.cancel();
			return true;
		}
	};

	/**
	 * If RiasecResults fails on the URL with an IndexOutOfBoundsException, the error is only
	 * logged and nothing is saved. The caller still opens the page.
	 */
	private void saveResults(String callbackUrl) {
		try {
			RiasecResults results = new RiasecResults(callbackUrl);
			RealmHelpers.saveRiasecResults(results);
		} catch (IndexOutOfBoundsException e) {
			Timber.e(e);
		}
	}
}
