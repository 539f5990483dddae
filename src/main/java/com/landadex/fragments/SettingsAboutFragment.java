/*
 * Inflates the about page and applies the app font. It wires back, help and privacy through
 * MainActivity's screen methods and fills in the app's version name. Help and privacy open with
 * openScreen, which hides the tab bar. Back returns to the settings tab.
 */
package com.landadex.fragments;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landadex.ecgapp.R;
import com.landadex.global.Fonts;
import com.landadex.ui.MainActivity;

/**
 * The about page of the settings: help, the privacy policy and the app's version.
 */
public class SettingsAboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_about_fragment, container, false);
        Fonts.changeFont((ViewGroup) view);
        // Cast once here; every listener below relies on it, so this fragment only works inside
        // MainActivity.
        final MainActivity main = (MainActivity) getActivity();
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the settings tab in backToMainFragment's numbering.
                main.backToMainFragment(2);
            }
        });
        view.findViewById(R.id.rl_about_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openScreen hides the tab bar and replaces the content area, so back from help
                // comes through that screen's own button.
                main.openScreen(new SettingsAboutHelpFragment2());
            }
        });
        view.findViewById(R.id.rl_about_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.openScreen(new SettingsAboutPrivateFragment());
            }
        });
        // The version name comes from the installed package. If the lookup fails, the label keeps
        // its layout text.
        try {
            ((TextView) view.findViewById(R.id.tv_version)).setText(
                    main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return view;
    }
}
