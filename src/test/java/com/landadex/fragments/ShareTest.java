/*
 * Robolectric test of sharing a saved ECG record: a record is stored and its save dialog is
 * opened, the dialog leads to the share fragment, and the shared picture is read back through the
 * content resolver. The picture is then checked pixel by pixel against where the page's views lie.
 * The two helpers check that a text view's content fits its width and count pixels of one colour
 * inside a view's bounds. A second share attempt checks the message for a missing messenger app.
 */
package com.landadex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.DrawWaveView;
import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.ui.MainActivity;
import com.landadex.ui.MeasureSaveDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Native graphics mode gives Layout.getDesiredWidth and the shared bitmap real font metrics and
 * real pixels, so widths and colours can be compared.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends AppTestCase {

    private static void assertWhole(TextView text) {
        // The width the whole text would need on one line, measured with the view's own paint,
        // must fit in the width left after both paddings. For example, a 200 px view with 10 px of
        // padding on each side leaves 180 px, so a text needing 185 px fails.
        float needed = Layout.getDesiredWidth(text.getText(), text.getPaint());
        assertTrue(text.getText() + " whole", needed <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
    }

    /** How many pixels of the picture, where the view lies in the shared content, have the colour. */
    private static int pixels(Bitmap picture, View view, int color) {
        int count = 0;
        // Rows stop at the view's bottom or at the picture's height, whichever comes first,
        // because the view can reach below the captured picture. View coordinates are relative to
        // its parent, so they match the picture only when the picture starts at that parent's
        // origin.
        for (int y = view.getTop(); y < Math.min(view.getBottom(), picture.getHeight()); y++) {
            for (int x = view.getLeft(); x < view.getRight(); x++) {
                // Colours are compared as packed ARGB ints: 0xff000000 is opaque black and
                // 0xffffffff is opaque white.
                count += picture.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void aSavedRecordIsSharedAsAPictureAndWechatsAbsenceIsTold() throws Exception {
        registerOnServer("13500000001", "share1", "曹一", "13900004444");
        final MainActivity main = signIn("13500000001", "share1");
        RecordItem record = storeRecord(RegUserManager.getInstance(main).getCurrentUser().getUserId(),
                1700000005000L, 88, 10);
        // as the second result page leaves it, saved with its symptoms, and its dialog
        record.setSymptom("01000000");
        record.setHistory("00000");
        record.setMeasureStatus(3);
        record.setFilled(1);
        // The stored copy is deleted by timestamp and added again, so the stored record carries
        // the symptom, history, status and filled flag set just above.
        RecordItemManager.getInstance(main).deleteRecordItemByTimeStamp(record.getTimeStamp());
        RecordItemManager.getInstance(main).addRecordItem(record);
        new MeasureSaveDialog(main, record, main, false, false, true).show();
        // idleFor(0) runs pending looper work so the dialog is laid out before its text widths are
        // measured.
        idleFor(0);
        // the dialog shows its title and the record's date whole
        assertWhole((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.measure_title));
        assertWhole((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_alert));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_wechat));
        idleFor(100);

        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content) instanceof ShareFragment);
        // The stored heart rate of 88 shows padded to three digits as "088".
        assertEquals("088", ((TextView) main.findViewById(R.id.tv_hr)).getText().toString());
        assertEquals("测量位置：  左手-右手", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("测量时长：  30秒", ((TextView) main.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("症状：\n胸痛", ((TextView) main.findViewById(R.id.tv_sym)).getText().toString());
        assertEquals("测量状态：  运动前", ((TextView) main.findViewById(R.id.tv_mh)).getText().toString());
        final DrawWaveView thirdStrip = (DrawWaveView) ((android.view.ViewGroup) main.findViewById(R.id.wave_layout3)).getChildAt(0);
        // The third strip draws over time. The test waits until its private currentPoint passes
        // 1900, so the capture below includes drawn wave in every strip.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                java.lang.reflect.Field point = DrawWaveView.class.getDeclaredField("currentPoint");
                point.setAccessible(true);
                return point.getInt(thirdStrip) > 1900;
            }
        });

        // share as a picture: to another app through the FileProvider
        click(main, R.id.tv_share);
        // In this popup, btn_photo_graph sends the picture to another app; btn_album, clicked
        // further down, tries the messenger app.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo_graph));
        Intent sent = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertEquals("com.landadex.ecgapp.provider", picture.getAuthority());
        Bitmap shared;
        // try-with-resources closes the provider stream once the bitmap is decoded.
        try (InputStream in = app.getContentResolver().openInputStream(picture)) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertNotNull(shared);
        // The picture is taller than it is wide because it covers the scrolled content, not just
        // one screen.
        assertTrue(shared.getHeight() > shared.getWidth());
        // the three strips show the wave on the page and in the picture; the texts below them,
        // out of the scroll view's sight, are drawn on white there
        for (int id : new int[]{R.id.wave_layout, R.id.wave_layout2, R.id.wave_layout3}) {
            ViewGroup strip = main.findViewById(id);
            // Each strip's wave view fills the strip's height. More black pixels than the strip is
            // wide means at least one line's worth of wave was drawn into the picture.
            assertEquals(strip.getHeight(), strip.getChildAt(0).getHeight());
            assertTrue(pixels(shared, strip, 0xff000000) > strip.getWidth());
        }
        View texts = main.findViewById(R.id.rl_op);
        // rl_op ends below the scroll view's visible height, yet over half of its area in the
        // picture is white, so the part out of sight is still drawn on white.
        assertTrue(texts.getBottom() > main.findViewById(R.id.share_scrollview).getHeight());
        assertTrue(pixels(shared, texts, 0xffffffff) > texts.getWidth() * texts.getHeight() / 2);

        // to WeChat, which this phone lacks
        Thread.sleep(900);
        click(main, R.id.tv_share);
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_album));
        assertEquals(main.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        // With the app missing, only the toast appears and no activity is started.
        assertEquals(null, nextStartedActivity());
    }
}
