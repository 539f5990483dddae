/*
 * Robolectric tests of start-up before sign-in. They cover the splash leading to
 * FirstPageActivity, the consent panel there, and the two links in its note that open the
 * agreement and privacy pages. startToFirstPage wraps AppTestCase.startApp. Consent is read back
 * from SharedPreferencesManager under agree_privacy on the next start.
 */
package com.landadex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.global.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

    /**
     * A second call in the same test starts the app again, so it shows what is remembered between
     * starts.
     */
    private FirstPageActivity startToFirstPage() throws Exception {
        return startApp();
    }

    @Test
    public void splashLeadsToTheFirstPageWithItsPrivacyNote() throws Exception {
        FirstPageActivity firstPage = startToFirstPage();
        assertEquals(View.VISIBLE, firstPage.findViewById(R.id.fp_register_note_view).getVisibility());
        assertTrue(((TextView) firstPage.findViewById(R.id.text_firstpage_note)).getText().toString()
                .contains("《注册与服务条款》"));

        // a splash left with back, or brought to the front again, opens nothing afterwards
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(SplashActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
        // The 3000 ms of idle time is the span the test gives the splash delays. A null next
        // activity covers both splashes built above.
        idleFor(3000);
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void consentNeedsTheTickAndIsStored() throws Exception {
        FirstPageActivity firstPage = startToFirstPage();
        // Without the tick, OK only shows the toast checked below, and the consent panel stays
        // visible.
        click(firstPage, R.id.firstpage_btn_ok);
        assertEquals("请您仔细阅读隐私政策及注册与服务条款！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, firstPage.findViewById(R.id.fp_register_note_view).getVisibility());

        ((CheckBox) firstPage.findViewById(R.id.text_firstpage_checkbox)).setChecked(true);
        click(firstPage, R.id.firstpage_btn_ok);
        assertEquals(View.GONE, firstPage.findViewById(R.id.fp_register_note_view).getVisibility());
        // Consent is stored as the string "1". The default "0" makes a missing key fail the
        // assertion.
        assertEquals("1", SharedPreferencesManager.getInstance().getString("agree_privacy", "0"));

        // the next start remembers it
        FirstPageActivity again = startToFirstPage();
        assertEquals(View.GONE, again.findViewById(R.id.fp_register_note_view).getVisibility());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPagesAndComeBack() throws Exception {
        FirstPageActivity firstPage = startToFirstPage();
        TextView note = firstPage.findViewById(R.id.text_firstpage_note);
        // The note is a Spanned with exactly two ClickableSpans: agreement first, privacy second.
        ClickableSpan[] links = ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(note);
        // A span click only starts an intent, and launch builds the activity from that intent.
        AgreementActivity agreement = launch(nextStartedActivity());
        WebView agreementPage = agreement.findViewById(R.id.login_wv_agreement);
        assertPageIsAnAsset(shadowOf(agreementPage).getLastLoadedUrl());
        click(agreement, R.id.login_iv_back);
        // Back on each page starts FirstPageActivity, checked by the component's class name.
        assertEquals(FirstPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The privacy link is taken from a freshly started first page.
        firstPage = startToFirstPage();
        note = firstPage.findViewById(R.id.text_firstpage_note);
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[1].onClick(note);
        PrivateActivity privacy = launch(nextStartedActivity());
        assertPageIsAnAsset(shadowOf((WebView) privacy.findViewById(R.id.private_wv_agreement)).getLastLoadedUrl());
        click(privacy, R.id.private_iv_back);
        assertEquals(FirstPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    private static void assertPageIsAnAsset(String url) throws Exception {
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        assertNotNull(RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length())));
    }
}
