/*
 * Switches fragments in one container as the radio group's checked button changes. The child at
 * position i in the group selects fragments.get(i), and each switch is reported to the activity,
 * which must be a MainActivity because of the cast. The constructor checks rb_record, adds the
 * first fragment and reports it, and only then registers itself as the listener. For this to work,
 * the order of the group's children must match the fragment list.
 */
package com.landadex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioGroup;

import com.landadex.ecgapp.R;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	public int currentTabIndex;
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private int contentId;
	private Activity activity;
	public RadioGroup radioGroup;

	public FragmentTabAdapter(Activity fragmentActivity,
			List<Fragment> fragments, int containerViewId, RadioGroup radioGroup) {
		this.activity = fragmentActivity;
		this.fragments = fragments;
		this.contentId = containerViewId;
		this.radioGroup = radioGroup;
		// The check happens before the listener is registered, so it does not call
		// onCheckedChanged; the first fragment is added directly below.
		this.radioGroup.check(R.id.rb_record);
		fragmentManager = this.activity.getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.add(containerViewId, fragments.get(0));
		ft.commit();
		((MainActivity) this.activity).setCurrFragment(fragments.get(0));
		this.radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {

		// The checked id is mapped to its child position. For example, checking the third child
		// replaces the container content with fragments.get(2) and sets currentTabIndex to 2.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkId) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = fragmentManager.beginTransaction();
				Log.d("xxxx", String.valueOf(i));
				currentTabIndex = i;
				// replace removes whatever fragment the container held before, so only the
				// selected tab's fragment stays attached.
				ft.replace(contentId, fragments.get(i));
				ft.commit();
				((MainActivity) this.activity).setCurrFragment(fragment);
			}
		}

	}

	/**
	 * Switches tabs with show and hide instead of replace, committing one transaction per
	 * fragment. For this to work, every fragment must already be added.
	 */
	private void showTab(int idx) {

		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTabIndex = idx;
		((MainActivity) this.activity).setCurrFragment(fragments.get(currentTabIndex));
	}

	public int getCurrentTab() {
		return currentTabIndex;
	}

	/**
	 * Returns the fragment whose index was set by the last check change or showTab call; before
	 * any change, that is fragment 0.
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTabIndex);
	}
}
