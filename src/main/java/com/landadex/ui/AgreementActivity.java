/*
 * Shows the user agreement as a local HTML page in a WebView, choosing the Chinese or English file
 * by locale, and goes back to FirstPageActivity when back is tapped.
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

public class AgreementActivity extends Activity{

    private View view;

    private WebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The root is inflated and kept so the same view serves for binding, the font change and
        // finding the WebView.
        view = LayoutInflater.from(this).inflate(R.layout.agreement_view, null);
        setContentView(view);
        ButterKnife.bind(this,view);
        Fonts.changeFont((ViewGroup) view);

        webview = (WebView)view.findViewById(R.id.login_wv_agreement);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setBlockNetworkImage(true);
        if(CommonUtils.isCN(this))
          webview.loadUrl("file:///android_asset/htm/agreement.htm");
        else
            webview.loadUrl("file:///android_asset/htm/agreement_en.htm");
    }

    /**
     * Starts the first page explicitly and finishes this screen so it does not remain on the back
     * stack.
     */
    @OnClick(R.id.login_iv_back) void back(){
        Intent intent = new Intent(this, FirstPageActivity.class);
        startActivity(intent);
        this.finish();
    }
}
