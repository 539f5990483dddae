/*
 * Wires a MeasureResultFragment's view fields and click handlers to the views of its inflated
 * layout, and releases those fields again. bind looks up each id with findRequiredView and casts
 * it to the field's type with castView. For a clickable id it also installs a
 * DebouncingOnClickListener that calls the fragment's handler method. unbind nulls the same
 * fields. bind must run before any handler or fill method reads a field, and unbind only after the
 * layout is no longer used.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

/**
 * Generic in T so the same binder also serves subclasses of MeasureResultFragment. It writes the
 * fields directly, so they must stay non-private and keep their declared view types.
 */
public class MeasureResultFragment$$ViewBinder<T extends MeasureResultFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view inflated by the fragment, reached through ButterKnife.bind(this, view)
   * in onCreateView. Each step looks an id up, then casts it to the field's declared type. The
   * description strings only feed error messages: findRequiredView throws, naming the field or
   * method, when an id is absent from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // tv_measure_time and time (measure_time) are separate views. The fragment writes the same
    // formatted timestamp into both.
    view = finder.findRequiredView(source, R.id.tv_measure_time, "field 'tv_measure_time'");
    target.tv_measure_time = finder.castView(view, R.id.tv_measure_time, "field 'tv_measure_time'");
    // For ids bound to both a field and a handler, the found view stays in the local variable. The
    // listener is therefore attached to the very view that was just stored.
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'delete'");
    target.tv_delete = finder.castView(view, R.id.tv_delete, "field 'tv_delete'");
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been re-enabled on the main thread. A quick double tap therefore reaches delete() once, not
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'save'");
    target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
    // wave_layout is stored as rootContainer. The fragment's getAllViews and addImageview empty
    // and refill it, and its click goes to switchPlaying.
    view = finder.findRequiredView(source, R.id.wave_layout, "field 'rootContainer' and method 'switchPlaying'");
    target.rootContainer = finder.castView(view, R.id.wave_layout, "field 'rootContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchPlaying();
      }
    });
    // From here on, several field names differ from their ids (measure_name to name,
    // measure_time_period to tp, hs_view to horizontalScrollView). Search by id when tracing a
    // view.
    view = finder.findRequiredView(source, R.id.position, "field 'position'");
    target.position = finder.castView(view, R.id.position, "field 'position'");
    view = finder.findRequiredView(source, R.id.tv_hr, "field 'tv_hr'");
    target.tv_hr = finder.castView(view, R.id.tv_hr, "field 'tv_hr'");
    view = finder.findRequiredView(source, R.id.measure_name, "field 'name'");
    target.name = finder.castView(view, R.id.measure_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.measure_age, "field 'age'");
    target.age = finder.castView(view, R.id.measure_age, "field 'age'");
    view = finder.findRequiredView(source, R.id.measure_time_period, "field 'tp'");
    target.tp = finder.castView(view, R.id.measure_time_period, "field 'tp'");
    view = finder.findRequiredView(source, R.id.measure_time, "field 'time'");
    target.time = finder.castView(view, R.id.measure_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.wavebackground, "field 'wavebackground'");
    target.wavebackground = finder.castView(view, R.id.wavebackground, "field 'wavebackground'");
    view = finder.findRequiredView(source, R.id.hs_view, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.hs_view, "field 'horizontalScrollView'");
    view = finder.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
    target.imageContainer = finder.castView(view, R.id.imageContainer, "field 'imageContainer'");
    view = finder.findRequiredView(source, R.id.wave_view, "field 'waveView'");
    target.waveView = finder.castView(view, R.id.wave_view, "field 'waveView'");
    // These ten views form the feeling row: setPic swaps the image of one iv_emoji_* view and
    // toggles the visibility of the matching tv_emoji_* label.
    view = finder.findRequiredView(source, R.id.iv_emoji_laugh, "field 'iv_emoji_laugh'");
    target.iv_emoji_laugh = finder.castView(view, R.id.iv_emoji_laugh, "field 'iv_emoji_laugh'");
    view = finder.findRequiredView(source, R.id.iv_emoji_happy, "field 'iv_emoji_happy'");
    target.iv_emoji_happy = finder.castView(view, R.id.iv_emoji_happy, "field 'iv_emoji_happy'");
    view = finder.findRequiredView(source, R.id.iv_emoji_normal, "field 'iv_emoji_normal'");
    target.iv_emoji_normal = finder.castView(view, R.id.iv_emoji_normal, "field 'iv_emoji_normal'");
    view = finder.findRequiredView(source, R.id.iv_emoji_sad, "field 'iv_emoji_sad'");
    target.iv_emoji_sad = finder.castView(view, R.id.iv_emoji_sad, "field 'iv_emoji_sad'");
    view = finder.findRequiredView(source, R.id.iv_emoji_pill, "field 'iv_emoji_pill'");
    target.iv_emoji_pill = finder.castView(view, R.id.iv_emoji_pill, "field 'iv_emoji_pill'");
    view = finder.findRequiredView(source, R.id.tv_emoji_laugh, "field 'tv_emoji_laugh'");
    target.tv_emoji_laugh = finder.castView(view, R.id.tv_emoji_laugh, "field 'tv_emoji_laugh'");
    view = finder.findRequiredView(source, R.id.tv_emoji_happy, "field 'tv_emoji_happy'");
    target.tv_emoji_happy = finder.castView(view, R.id.tv_emoji_happy, "field 'tv_emoji_happy'");
    view = finder.findRequiredView(source, R.id.tv_emoji_normal, "field 'tv_emoji_normal'");
    target.tv_emoji_normal = finder.castView(view, R.id.tv_emoji_normal, "field 'tv_emoji_normal'");
    view = finder.findRequiredView(source, R.id.tv_emoji_sad, "field 'tv_emoji_sad'");
    target.tv_emoji_sad = finder.castView(view, R.id.tv_emoji_sad, "field 'tv_emoji_sad'");
    view = finder.findRequiredView(source, R.id.tv_emoji_pill, "field 'tv_emoji_pill'");
    target.tv_emoji_pill = finder.castView(view, R.id.tv_emoji_pill, "field 'tv_emoji_pill'");
    // measure_result_next is both the nextButton field, whose text the fragment changes for filled
    // records, and the trigger for next().
    view = finder.findRequiredView(source, R.id.measure_result_next, "field 'nextButton' and method 'next'");
    target.nextButton = finder.castView(view, R.id.measure_result_next, "field 'nextButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'");
    target.iv_hr_seek_bar = finder.castView(view, R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'");
    // The same names with a trailing underscore form a second row, the measuring status, driven by
    // setStatusPic rather than setPic.
    view = finder.findRequiredView(source, R.id.iv_emoji_laugh_, "field 'iv_emoji_laugh_'");
    target.iv_emoji_laugh_ = finder.castView(view, R.id.iv_emoji_laugh_, "field 'iv_emoji_laugh_'");
    view = finder.findRequiredView(source, R.id.iv_emoji_happy_, "field 'iv_emoji_happy_'");
    target.iv_emoji_happy_ = finder.castView(view, R.id.iv_emoji_happy_, "field 'iv_emoji_happy_'");
    view = finder.findRequiredView(source, R.id.iv_emoji_normal_, "field 'iv_emoji_normal_'");
    target.iv_emoji_normal_ = finder.castView(view, R.id.iv_emoji_normal_, "field 'iv_emoji_normal_'");
    view = finder.findRequiredView(source, R.id.iv_emoji_sad_, "field 'iv_emoji_sad_'");
    target.iv_emoji_sad_ = finder.castView(view, R.id.iv_emoji_sad_, "field 'iv_emoji_sad_'");
    view = finder.findRequiredView(source, R.id.iv_emoji_pill_, "field 'iv_emoji_pill_'");
    target.iv_emoji_pill_ = finder.castView(view, R.id.iv_emoji_pill_, "field 'iv_emoji_pill_'");
    view = finder.findRequiredView(source, R.id.tv_emoji_laugh_, "field 'tv_emoji_laugh_'");
    target.tv_emoji_laugh_ = finder.castView(view, R.id.tv_emoji_laugh_, "field 'tv_emoji_laugh_'");
    view = finder.findRequiredView(source, R.id.tv_emoji_happy_, "field 'tv_emoji_happy_'");
    target.tv_emoji_happy_ = finder.castView(view, R.id.tv_emoji_happy_, "field 'tv_emoji_happy_'");
    view = finder.findRequiredView(source, R.id.tv_emoji_normal_, "field 'tv_emoji_normal_'");
    target.tv_emoji_normal_ = finder.castView(view, R.id.tv_emoji_normal_, "field 'tv_emoji_normal_'");
    view = finder.findRequiredView(source, R.id.tv_emoji_sad_, "field 'tv_emoji_sad_'");
    target.tv_emoji_sad_ = finder.castView(view, R.id.tv_emoji_sad_, "field 'tv_emoji_sad_'");
    view = finder.findRequiredView(source, R.id.tv_emoji_pill_, "field 'tv_emoji_pill_'");
    target.tv_emoji_pill_ = finder.castView(view, R.id.tv_emoji_pill_, "field 'tv_emoji_pill_'");
    // feeling_1 to feeling_5 are bound for their clicks only and stored in no field. Each calls
    // the emojiNClick of the same number, which toggles that feeling.
    view = finder.findRequiredView(source, R.id.feeling_1, "method 'emoji1Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emoji1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.feeling_2, "method 'emoji2Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emoji2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.feeling_3, "method 'emoji3Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emoji3Click();
      }
    });
    view = finder.findRequiredView(source, R.id.feeling_4, "method 'emoji4Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emoji4Click();
      }
    });
    view = finder.findRequiredView(source, R.id.feeling_5, "method 'emoji5Click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emoji5Click();
      }
    });
    // measure_1 to measure_5 likewise only route clicks, to normalClick, restClick, beforeClick,
    // afterClick and maxClick, which stand for statuses 1 to 5 in that order.
    view = finder.findRequiredView(source, R.id.measure_1, "method 'normalClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.normalClick();
      }
    });
    view = finder.findRequiredView(source, R.id.measure_2, "method 'restClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.restClick();
      }
    });
    view = finder.findRequiredView(source, R.id.measure_3, "method 'beforeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.beforeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.measure_4, "method 'afterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.afterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.measure_5, "method 'maxClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.maxClick();
      }
    });
  }

  /**
   * Clears every field bind assigned, so the fragment stops referencing views of a discarded
   * layout. The click-only views had no field to clear. Listeners are not removed from the views,
   * so those views still reference target.
   */
  @Override public void unbind(T target) {
    target.tv_measure_time = null;
    target.tv_delete = null;
    target.tv_save = null;
    target.rootContainer = null;
    target.position = null;
    target.tv_hr = null;
    target.name = null;
    target.age = null;
    target.tp = null;
    target.time = null;
    target.wavebackground = null;
    target.horizontalScrollView = null;
    target.imageContainer = null;
    target.waveView = null;
    target.iv_emoji_laugh = null;
    target.iv_emoji_happy = null;
    target.iv_emoji_normal = null;
    target.iv_emoji_sad = null;
    target.iv_emoji_pill = null;
    target.tv_emoji_laugh = null;
    target.tv_emoji_happy = null;
    target.tv_emoji_normal = null;
    target.tv_emoji_sad = null;
    target.tv_emoji_pill = null;
    target.nextButton = null;
    target.iv_hr_seek_bar = null;
    target.iv_emoji_laugh_ = null;
    target.iv_emoji_happy_ = null;
    target.iv_emoji_normal_ = null;
    target.iv_emoji_sad_ = null;
    target.iv_emoji_pill_ = null;
    target.tv_emoji_laugh_ = null;
    target.tv_emoji_happy_ = null;
    target.tv_emoji_normal_ = null;
    target.tv_emoji_sad_ = null;
    target.tv_emoji_pill_ = null;
  }
}
