/*
 * Shows a local HTML page in a WebView, in a Chinese or English variant, with a back icon that
 * returns to the about screen. onCreateView inflates the layout, binds the back click through
 * ButterKnife, applies the app font, and then sets up the WebView and loads the page.
 */
package com.landadex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;
import com.landadex.utils.CommonUtils;

public class SettingsAboutPrivateFragment extends Fragment {

    public SettingsAboutPrivateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.settings_about_private_fragment, container, false);
	ButterKnife.bind(this, view);
	Fonts.changeFont((ViewGroup) view); // 设置字体

	// Fetched by hand because the WebView has no ButterKnife binding.
	webview = (WebView) view.findViewById(R.id.wv_private);
	webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	// Network images are blocked, while the page itself is read from the app's assets folder.
	webview.getSettings().setBlockNetworkImage(true);

	// Loads private.html when CommonUtils.isCN returns true for the host activity, and
	// private_en.htm otherwise.
	if (CommonUtils.isCN(getActivity())) {
	    webview.loadUrl("file:///android_asset/htm/private.html");
	} else {
	    webview.loadUrl("file:///android_asset/htm/private_en.htm");
	}

	return view;
    }

    private View view;
    private WebView webview;

    @OnClick(R.id.iv_back)
    void back() {
	((MainActivity) getActivity()).gotoAboutFragment();
    }
}
