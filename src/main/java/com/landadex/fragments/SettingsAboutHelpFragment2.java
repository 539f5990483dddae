/*
 * Shows help text as a local HTML page in a WebView, in Chinese or English, with a back icon that
 * returns to the about screen. onCreateView inflates the layout, binds the back click through
 * ButterKnife, applies the app font, and then configures the WebView and loads its page.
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

public class SettingsAboutHelpFragment2 extends Fragment {

    public SettingsAboutHelpFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.settings_about_help_fragment2, container, false);
	ButterKnife.bind(this, view);
	Fonts.changeFont((ViewGroup) view); // 设置字体

	// The WebView is not a ButterKnife field, so it is looked up directly in the inflated view.
	webview = (WebView) view.findViewById(R.id.wv_help);
	webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	// Images requested over the network are not loaded; the page itself comes from the app's
	// assets folder.
	webview.getSettings().setBlockNetworkImage(true);

	// Loads help.htm when CommonUtils.isCN returns true for the host activity, and help_en.htm
	// otherwise.
	if (CommonUtils.isCN(getActivity())) {
	    webview.loadUrl("file:///android_asset/htm/help.htm");
	} else {
	    webview.loadUrl("file:///android_asset/htm/help_en.htm");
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
