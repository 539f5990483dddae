/*
 * Shows a help screen with four sections whose content panels open and close when their headers
 * are tapped, plus a back icon that returns to the about screen. onCreateView inflates the layout,
 * binds the panel fields and click handlers through the generated binder, and then applies the app
 * font. Each toggle reads and flips only its own panel's visibility, so the open state lives in
 * the views themselves.
 */
package com.landadex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;

public class SettingsAboutHelpFragment extends Fragment {

    public SettingsAboutHelpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.settings_about_help_fragment, container, false);
	// Binding has to follow inflation because the binder looks the panels and headers up in this
	// view. Without it, the toggle methods would dereference null fields.
	ButterKnife.bind(this, view);
	Fonts.changeFont((ViewGroup) view); // 设置字体
	return view;
    }

    /**
     * Root of the inflated layout, kept on the fragment.
     */
    private View view;

    @Bind(R.id.rl_help_join_content)
    RelativeLayout rl_help_join_content;

    @Bind(R.id.rl_help_expert_content)
    RelativeLayout rl_help_expert_content;

    @Bind(R.id.rl_help_product_content)
    RelativeLayout rl_help_product_content;

    @Bind(R.id.rl_help_others_content)
    RelativeLayout rl_help_others_content;

    /**
     * The cast assumes the host is MainActivity; any other host activity throws ClassCastException
     * here.
     */
    @OnClick(R.id.iv_back)
    void back() {
	((MainActivity) getActivity()).gotoAboutFragment();
    }

    @OnClick(R.id.rl_help_join)
    void showHideJoin() {
	// Only GONE turns into VISIBLE, and both VISIBLE and INVISIBLE become GONE. A panel that
	// starts as GONE therefore opens on the first tap and closes on the second.
	if (rl_help_join_content.getVisibility() == View.GONE) {
	    rl_help_join_content.setVisibility(View.VISIBLE);
	} else {
	    rl_help_join_content.setVisibility(View.GONE);
	}
    }

    @OnClick(R.id.rl_help_expert)
    void showHideExpert() {
	if (rl_help_expert_content.getVisibility() == View.GONE) {
	    rl_help_expert_content.setVisibility(View.VISIBLE);
	} else {
	    rl_help_expert_content.setVisibility(View.GONE);
	}
    }

    @OnClick(R.id.rl_help_product)
    void showHideProduct() {
	if (rl_help_product_content.getVisibility() == View.GONE) {
	    rl_help_product_content.setVisibility(View.VISIBLE);
	} else {
	    rl_help_product_content.setVisibility(View.GONE);
	}
    }

    @OnClick(R.id.rl_help_others)
    void showHideOters() {
	if (rl_help_others_content.getVisibility() == View.GONE) {
	    rl_help_others_content.setVisibility(View.VISIBLE);
	} else {
	    rl_help_others_content.setVisibility(View.GONE);
	}
    }
}
