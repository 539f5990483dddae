/*
 * Robolectric tests of the in-app update flow. The splash asks the test server for a version and
 * shows a dialog when a newer one is offered. Accepting starts UpdateService and goes on to the
 * first page. updateTo follows that path to the end: it builds the service from the started
 * intent, confirms the service's own dialog and waits for its final notification. The tests then
 * check the file under external storage and whether the notification offers an install or reports
 * an error. Package signatures are set through Robolectric's package manager, so the installed app
 * and the download can be compared.
 */
package com.landadex.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.landadex.ecgapp.AppTestCase;
import com.landadex.ui.FirstPageActivity;
import com.landadex.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

public class UpdateTest extends AppTestCase {
    /**
     * Two signatures that differ; only whether they are equal matters to the tests.
     */
    private static final Signature MAKER = new Signature("3082010a0282010100c1");
    private static final Signature OTHER = new Signature("3082010a0282010100d2");

    /**
     * 307200 bytes, filled with seeded random data in splashOffersUpdate, so the downloaded file
     * can be compared byte for byte.
     */
    private final byte[] apk = new byte[300 * 1024];

    /** The splash starts while the server offers a newer version, and its dialog comes up. */
    private AlertDialog splashOffersUpdate() throws Exception {
        // Seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(apk);
        server.offerVersion("1.1.0", apk, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog comes up some time after setup, so it is polled for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Update is chosen on the splash and in the service's own question; the phone's package
     * manager reads the download as signed with the given key, the installed app with the maker's.
     */
    private UpdateService updateTo(Signature downloadSignedWith) throws Exception {
        // The installed package's signature and the archive info returned for the download path
        // are both set before the update flow starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {MAKER};
        PackageInfo download = new PackageInfo();
        download.packageName = app.getPackageName();
        download.signatures = new Signature[] {downloadSignedWith};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(downloaded().getPath(), download);

        splashOffersUpdate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Accepting on the splash both records a service start and moves on to FirstPageActivity.
        // Robolectric only records the service intent, so the test builds the service from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(FirstPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The splash dialog is remembered so the wait below can tell when the service's own dialog
        // has become the latest one.
        final Dialog splashDialog = ShadowDialog.getLatestDialog();
        // startCommand(0, 1) passes no flags and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != splashDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until notification 0 exists with a title other than 新版本下载, which is the title the
        // callers read the result from.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Notification shown = notifications().getNotification(0);
                return shown != null && !"新版本下载".equals(shown.extras.getString(Notification.EXTRA_TITLE));
            }
        });
        return service;
    }

    private static File downloaded() {
        // The path the tests expect the version 1.1.0 download at, under external storage.
        return new File(Environment.getExternalStorageDirectory(), "YNO/apk/app-1.1.0.apk");
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void withTheSameVersionOnTheServerTheSplashGoesOnToTheFirstPage() throws Exception {
        // With no newer version offered, no dialog comes up and no service is started.
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cancellingTheOfferedUpdateGoesOnToTheFirstPage() throws Exception {
        // Cancelling still launches the first page and starts no service.
        splashOffersUpdate().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        launchNext(FirstPageActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anUpdateSignedLikeTheAppIsDownloadedAndOfferedForInstall() throws Exception {
        UpdateService service = updateTo(MAKER);
        // The file on disk must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
        Notification done = notifications().getNotification(0);
        assertEquals("ok", done.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent inside the notification's PendingIntent, which must view
        // the downloaded file as an Android package archive.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(downloaded()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The service stops itself once the result is shown.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anUpdateSignedByAnotherKeyIsDeletedAndReported() throws Exception {
        // A download whose signature differs from the installed app's ends with the title error,
        // the file deleted and the service stopped.
        UpdateService service = updateTo(OTHER);
        assertEquals("error", notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(downloaded().exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
