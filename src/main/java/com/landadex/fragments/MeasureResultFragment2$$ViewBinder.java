/*
 * Connects a MeasureResultFragment2 to its inflated layout. bind looks up each view by resource
 * id, casts it to the type of its field and stores it on the target. It also attaches debounced
 * click listeners that forward to the fragment's handler methods. unbind sets the same view fields
 * back to null. The fragment calls ButterKnife.bind right after inflating its layout, so the
 * fields are filled before any of its fill methods read them.
 */
package com.landadex.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landadex.ecgapp.R;

/**
 * The type parameter lets one binder serve MeasureResultFragment2 or any subclass of it. The
 * fields it assigns have no access modifier in the fragment, so this class has to stay in the same
 * package to reach them.
 */
public class MeasureResultFragment2$$ViewBinder<T extends MeasureResultFragment2> implements ButterKnife.ViewBinder<T> {

    /**
     * Each findRequiredView call fails when source has no view with that id, and the description
     * string goes into the error message. A layout that drops any of these ids therefore fails at
     * bind time instead of leaving a field null until some later use.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view is a scratch variable that each lookup reuses; only the target fields and the
        // listeners keep a reference to a view.
        View view;
        view = finder.findRequiredView(source, R.id.hs_view, "field 'horizontalScrollView'");
        // castView converts the found view to the field's declared type, here
        // ObservableScrollView. A layout element of some other class fails at this line with the
        // description in the message.
        target.horizontalScrollView = finder.castView(view, R.id.hs_view, "field 'horizontalScrollView'");
        view = finder.findRequiredView(source, R.id.position, "field 'position'");
        target.position = finder.castView(view, R.id.position, "field 'position'");
        view = finder.findRequiredView(source, R.id.mrf_scrollview, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.mrf_scrollview, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.tv_measure_time, "field 'tv_measure_time'");
        target.tv_measure_time = finder.castView(view, R.id.tv_measure_time, "field 'tv_measure_time'");
        // One lookup serves both the tv_delete field and its click handler. The handler is
        // previous(), which resets the record's symptom and history strings and returns to the
        // previous screen.
        view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'previous'");
        target.tv_delete = finder.castView(view, R.id.tv_delete, "field 'tv_delete'");
        // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
        // re-enabled on the main thread, so a fast double tap runs previous() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previous();
            }
        });
        // tv_save is wired to delete(), which removes the record's wave files, images and stored
        // row, then goes back to the main fragment.
        view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'delete'");
        target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_name, "field 'name'");
        target.name = finder.castView(view, R.id.measure_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.measure_age, "field 'age'");
        target.age = finder.castView(view, R.id.measure_age, "field 'age'");
        view = finder.findRequiredView(source, R.id.measure_time_period, "field 'tp'");
        target.tp = finder.castView(view, R.id.measure_time_period, "field 'tp'");
        view = finder.findRequiredView(source, R.id.measure_time, "field 'time'");
        target.time = finder.castView(view, R.id.measure_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.measure_comment, "field 'measureContent'");
        target.measureContent = finder.castView(view, R.id.measure_comment, "field 'measureContent'");
        view = finder.findRequiredView(source, R.id.tv_hr, "field 'tv_hr'");
        target.tv_hr = finder.castView(view, R.id.tv_hr, "field 'tv_hr'");
        view = finder.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
        target.imageContainer = finder.castView(view, R.id.imageContainer, "field 'imageContainer'");
        view = finder.findRequiredView(source, R.id.wavebackground, "field 'waveBackground'");
        target.waveBackground = finder.castView(view, R.id.wavebackground, "field 'waveBackground'");
        view = finder.findRequiredView(source, R.id.wave_view, "field 'waveView'");
        target.waveView = finder.castView(view, R.id.wave_view, "field 'waveView'");
        view = finder.findRequiredView(source, R.id.mr_1, "field 'mr_1'");
        target.mr_1 = finder.castView(view, R.id.mr_1, "field 'mr_1'");
        view = finder.findRequiredView(source, R.id.mr_2, "field 'mr_2'");
        target.mr_2 = finder.castView(view, R.id.mr_2, "field 'mr_2'");
        view = finder.findRequiredView(source, R.id.mr_3, "field 'mr_3'");
        target.mr_3 = finder.castView(view, R.id.mr_3, "field 'mr_3'");
        view = finder.findRequiredView(source, R.id.mr_4, "field 'mr_4'");
        target.mr_4 = finder.castView(view, R.id.mr_4, "field 'mr_4'");
        view = finder.findRequiredView(source, R.id.mr_5, "field 'mr_5'");
        target.mr_5 = finder.castView(view, R.id.mr_5, "field 'mr_5'");
        view = finder.findRequiredView(source, R.id.mr_6, "field 'mr_6'");
        target.mr_6 = finder.castView(view, R.id.mr_6, "field 'mr_6'");
        view = finder.findRequiredView(source, R.id.mr_7, "field 'mr_7'");
        target.mr_7 = finder.castView(view, R.id.mr_7, "field 'mr_7'");
        view = finder.findRequiredView(source, R.id.mr_8, "field 'mr_8'");
        target.mr_8 = finder.castView(view, R.id.mr_8, "field 'mr_8'");
        // The bottom button runs save(). For a record already filled it opens the save dialog; for
        // an unfilled record it starts the upload.
        view = finder.findRequiredView(source, R.id.measure_result_next, "field 'shareOrFeedback' and method 'save'");
        target.shareOrFeedback = finder.castView(view, R.id.measure_result_next, "field 'shareOrFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'");
        target.iv_hr_seek_bar = finder.castView(view, R.id.iv_hr_seek_bar, "field 'iv_hr_seek_bar'");
        // wave_layout is both a bound field and a click target, so its listener is set on the same
        // view object that gets stored in the field.
        view = finder.findRequiredView(source, R.id.wave_layout, "field 'wave_layout' and method 'switchPlaying'");
        target.wave_layout = finder.castView(view, R.id.wave_layout, "field 'wave_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchPlaying();
            }
        });
        // mh_1 through mh_5 are the five history buttons. The fragment restyles them as history
        // flags change.
        view = finder.findRequiredView(source, R.id.mh_1, "field 'mh1'");
        target.mh1 = finder.castView(view, R.id.mh_1, "field 'mh1'");
        view = finder.findRequiredView(source, R.id.mh_2, "field 'mh2'");
        target.mh2 = finder.castView(view, R.id.mh_2, "field 'mh2'");
        view = finder.findRequiredView(source, R.id.mh_3, "field 'mh3'");
        target.mh3 = finder.castView(view, R.id.mh_3, "field 'mh3'");
        view = finder.findRequiredView(source, R.id.mh_4, "field 'mh4'");
        target.mh4 = finder.castView(view, R.id.mh_4, "field 'mh4'");
        view = finder.findRequiredView(source, R.id.mh_5, "field 'mh5'");
        target.mh5 = finder.castView(view, R.id.mh_5, "field 'mh5'");
        // measure_1 through measure_8 get no field; only their clicks are bound. They forward to
        // symptom1Click through symptom8Click, which toggle indexes 0 through 7 of the fragment's
        // symptom flags.
        view = finder.findRequiredView(source, R.id.measure_1, "method 'symptom1Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom1Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_2, "method 'symptom2Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom2Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_3, "method 'symptom3Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom3Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_4, "method 'symptom4Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom4Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_5, "method 'symptom5Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom5Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_6, "method 'symptom6Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom6Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_7, "method 'symptom7Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom7Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_8, "method 'symptom8Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.symptom8Click();
            }
        });
        // measure_11 through measure_51 map to history indexes 0 through 4 through the
        // history...Click methods.
        view = finder.findRequiredView(source, R.id.measure_11, "method 'history1Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.history1Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_21, "method 'history2Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.history2Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_31, "method 'history3Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.history3Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_41, "method 'history4Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.history4Click();
            }
        });
        view = finder.findRequiredView(source, R.id.measure_51, "method 'history5Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.history5Click();
            }
        });
    }

    /**
     * unbind nulls every field that bind assigned, in the same order, so the fragment stops
     * holding views from the old layout. The measure_ click targets have no field, so they need
     * nothing here. Any field added to bind has to be cleared here as well, and fragment code that
     * runs after unbind sees null in all of these fields.
     */
    @Override
    public void unbind(T target) {
        target.horizontalScrollView = null;
        target.position = null;
        target.scrollView = null;
        target.tv_measure_time = null;
        target.tv_delete = null;
        target.tv_save = null;
        target.name = null;
        target.age = null;
        target.tp = null;
        target.time = null;
        target.measureContent = null;
        target.tv_hr = null;
        target.imageContainer = null;
        target.waveBackground = null;
        target.waveView = null;
        target.mr_1 = null;
        target.mr_2 = null;
        target.mr_3 = null;
        target.mr_4 = null;
        target.mr_5 = null;
        target.mr_6 = null;
        target.mr_7 = null;
        target.mr_8 = null;
        target.shareOrFeedback = null;
        target.iv_hr_seek_bar = null;
        target.wave_layout = null;
        target.mh1 = null;
        target.mh2 = null;
        target.mh3 = null;
        target.mh4 = null;
        target.mh5 = null;
    }
}
