/*
 * Shows a bundled privacy page in a WebView, picking the Chinese or the English asset according to
 * CommonUtils.isCN. The back button returns to FirstPageActivity.
 */
package com.landadex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.utils.CommonUtils;

public class PrivateActivity extends Activity {
    private View view;
    private WebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.private_view, null);
        setContentView(view);
        // Binding with the inflated view as the source hooks up the back button's click handler.
        ButterKnife.bind(this, view);
        Fonts.changeFont((ViewGroup) view);

        webview = (WebView) view.findViewById(R.id.private_wv_agreement);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images from the network are not loaded into the page.
        webview.getSettings().setBlockNetworkImage(true);
        if(CommonUtils.isCN(this)){
            webview.loadUrl("file:///android_asset/htm/private.html");
        }else{
            webview.loadUrl("file:///android_asset/htm/private_en.htm");
        }
    }

    @OnClick(R.id.private_iv_back)
    void back(){
        // Starts FirstPageActivity and then finishes this activity, so this screen does not stay
        // on the back stack.
        startActivity(new Intent(this, FirstPageActivity.class));
        finish();
    }

}
