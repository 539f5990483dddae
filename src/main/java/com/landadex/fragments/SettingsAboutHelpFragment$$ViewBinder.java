/*
 * Connects SettingsAboutHelpFragment to its layout for ButterKnife. bind finds four collapsible
 * content panels by id and stores them in the target's fields. It then attaches click listeners to
 * the back icon and to four section headers, and each listener forwards to the fragment's back or
 * show/hide method. The fragment reaches this class by calling ButterKnife.bind after inflating
 * its layout, and unbind clears only the four panel fields.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.landadex.ecgapp.R;

public class SettingsAboutHelpFragment$$ViewBinder<T extends com.landadex.fragments.SettingsAboutHelpFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view the fragment passed to ButterKnife.bind, and finder searches it by id.
   * findRequiredView fails with an error naming the quoted field or method when an id is missing,
   * so each id used here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_help_join_content, "field 'rl_help_join_content'");
    // castView converts the found view to the field's declared type, RelativeLayout, so the
    // element in the layout must be of a compatible type.
    target.rl_help_join_content = finder.castView(view, R.id.rl_help_join_content, "field 'rl_help_join_content'");
    view = finder.findRequiredView(source, R.id.rl_help_expert_content, "field 'rl_help_expert_content'");
    target.rl_help_expert_content = finder.castView(view, R.id.rl_help_expert_content, "field 'rl_help_expert_content'");
    view = finder.findRequiredView(source, R.id.rl_help_product_content, "field 'rl_help_product_content'");
    target.rl_help_product_content = finder.castView(view, R.id.rl_help_product_content, "field 'rl_help_product_content'");
    view = finder.findRequiredView(source, R.id.rl_help_others_content, "field 'rl_help_others_content'");
    target.rl_help_others_content = finder.castView(view, R.id.rl_help_others_content, "field 'rl_help_others_content'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    // The debouncing listener drops further taps until the current click has been handled, so a
    // quick double tap does not call back twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.back();
      }
    });
    // Each header is wired to its own toggle method, so the four header and panel pairs open and
    // close independently.
    view = finder.findRequiredView(source, R.id.rl_help_join, "method 'showHideJoin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.showHideJoin();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_help_expert, "method 'showHideExpert'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.showHideExpert();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_help_product, "method 'showHideProduct'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.showHideProduct();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_help_others, "method 'showHideOters'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.showHideOters();
      }
    });
  }

  /**
   * Only the four panel fields are reset. The click listeners set in bind stay on their views and
   * still hold a reference to target.
   */
  @Override public void unbind(T target) {
    target.rl_help_join_content = null;
    target.rl_help_expert_content = null;
    target.rl_help_product_content = null;
    target.rl_help_others_content = null;
  }
}
