/*
 * Shows the privacy text as a page bundled with the app, in a WebView. It picks the Chinese or
 * English asset according to CommonUtils.isCN.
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

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.utils.CommonUtils;

public class RegisterAboutPrivateFragment extends Fragment {

	private View view;
	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.register_about_private_fragment,
				container, false);
		ButterKnife.bind(this, view);
		Fonts.changeFont((ViewGroup) view);

		webview = (WebView) view.findViewById(R.id.reg_wv_private);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Blocks images fetched over the network, so only the local asset content is shown.
		webview.getSettings().setBlockNetworkImage(true);

		// The two asset names differ in extension, private.html and private_en.htm, so a renamed
		// file must match exactly.
		if(CommonUtils.isCN(getActivity())) {
			webview.loadUrl("file:///android_asset/htm/private.html");
		} else {
			webview.loadUrl("file:///android_asset/htm/private_en.htm");
		}
		
		return view;
	}

}
