/*
 * Checks the stored-record screens: the list of records, its swipe menu, the detail replay,
 * multi-select and the report list. Each test signs in as a new member, sets the activity and
 * userId fields, and stores records through storeRecord; records can optionally be uploaded with
 * UploadZips, and the test waits until the server has them. The tests then act through the list's
 * views and check the result in four places: the adapter, RecordItemManager, the files on disk and
 * the server. The field helper reads private state, such as the wave's current point, through
 * reflection.
 */
package com.landadex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.DrawWaveView;
import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.ui.MainActivity;
import com.landadex.ui.MultiRecordActivity;
import com.landadex.utils.PlayECG;
import com.landadex.utils.UploadZips;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class RecordsTest extends AppTestCase {
    /**
     * Set by signInAs, which every test calls first. The helpers below rely on it.
     */
    private MainActivity main;
    private String userId;

    /**
     * Registers with the same password that signIn uses, then keeps the signed-in user's id for
     * storing records and looking them up on the server.
     */
    private void signInAs(String phone) throws Exception {
        registerOnServer(phone, "record1", "何一", "13900003333");
        main = signIn(phone, "record1");
        userId = RegUserManager.getInstance(main).getCurrentUser().getUserId();
    }

    /** A stored record of three seconds, uploaded through the app's UploadZips when asked. */
    private RecordItem store(long timeStamp, int hr, boolean uploaded) throws Exception {
        // storeRecord gives the record the time stamp passed in. The same number, as a string, is
        // the key for RecordItemManager and for server.record.
        storeRecord(userId, timeStamp, hr, 3);
        RecordItemManager records = RecordItemManager.getInstance(main);
        if (uploaded) {
            final String ts = String.valueOf(timeStamp);
            // The upload runs in the background, so the test waits until the server shows the
            // record before returning.
            new UploadZips(main, null).uploadOne(records.getRecordItemByTimeStamp(ts));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return server.record(userId, ts) != null;
                }
            });
        }
        return records.getRecordItemByTimeStamp(String.valueOf(timeStamp));
    }

    /** From home, the signed-in member's record list. */
    private ListView openList() throws Exception {
        // Goes from the settings tab to the record tab, then taps the first member row, which must
        // open RecordMainFragment.
        click(main, R.id.rb_settings);
        click(main, R.id.rb_record);
        ((ListView) main.findViewById(R.id.ListView)).performItemClick(null, 0, 0);
        assertTrue(shown(main) instanceof RecordMainFragment);
        // Lets the list lay out its rows, so that getChildAt works on it afterwards.
        idleFor(100);
        return main.findViewById(R.id.listView);
    }

    private static RecordItem row(ListView list, int position) {
        return (RecordItem) list.getAdapter().getItem(position);
    }

    /** Swipes the row open and taps its menu's item. */
    private static void swipeAndTap(final ListView list, int position, final int index) throws Exception {
        ((com.baoyz.swipemenulistview.SwipeMenuListView) list).smoothOpenMenu(position);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three children in the first row mean the menu's items are laid out beside the
                // row's content. The items are then reached at 1 + index.
                return ((ViewGroup) list.getChildAt(0)).getChildCount() == 3;
            }
        });
        click(((ViewGroup) list.getChildAt(0)).getChildAt(1 + index));
    }

    @Test
    public void aMembersListShowsTheRecordsNewestFirst() throws Exception {
        signInAs("13600000001");
        // Stored out of order, so the newest-first order asserted below has to come from the list
        // itself.
        store(1700000001000L, 70, false);
        store(1700000003000L, 90, false);
        store(1700000002000L, 80, false);
        ListView list = openList();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1700000003000", row(list, 0).getTimeStamp());
        assertEquals("1700000002000", row(list, 1).getTimeStamp());
        assertEquals("1700000001000", row(list, 2).getTimeStamp());
        assertEquals("最近 3 次测量", ((TextView) main.findViewById(R.id.tv_record_times)).getText().toString());
    }

    @Test
    public void swipingARowOpenAndDeletingRemovesItAndItsFiles() throws Exception {
        signInAs("13600000002");
        RecordItem kept = store(1700000001000L, 70, false);
        RecordItem deleted = store(1700000002000L, 75, false);
        ListView list = openList();
        swipeAndTap(list, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(kept.getTimeStamp(), row(list, 0).getTimeStamp());
        // Deleting removes the text file, the zip, the database row and the adapter row, while the
        // other record's file stays.
        assertFalse(new File(deleted.getDataPath()).exists());
        assertFalse(new File(deleted.getDataPath().replace(".txt", ".zip")).exists());
        assertEquals(null, RecordItemManager.getInstance(main).getRecordItemByTimeStamp(deleted.getTimeStamp()));
        assertTrue(new File(kept.getDataPath()).exists());
    }

    @Test
    public void feedbackFromTheSwipeMenuReachesTheServerAndTheRowShowsItThenADeleteRemovesTheRecord() throws Exception {
        signInAs("13600000003");
        final RecordItem record = store(1700000001000L, 70, true);
        final ListView list = openList();
        swipeAndTap(list, 0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The row's own item shows feedback 1 once the server has accepted the request.
                return row(list, 0).getFeedback() == 1;
            }
        });
        assertNotNull(server.record(userId, record.getTimeStamp()).get("feedback"));
        assertEquals(1, RecordItemManager.getInstance(main).getRecordItemByTimeStamp(record.getTimeStamp()).getFeedback());
        idleFor(100);
        ColorDrawable sent = (ColorDrawable) list.getChildAt(0).findViewById(R.id.home_right).getBackground();
        // The row shows the sent state as this background color on home_right.
        assertEquals(0xcc393a46, sent.getColor());

        // deleted afterwards: gone from the list, SQLite and the disk, also when the list reloads
        swipeAndTap(list, 0, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(null, RecordItemManager.getInstance(main).getRecordItemByTimeStamp(record.getTimeStamp()));
        assertFalse(new File(record.getDataPath()).exists());
        // After the screen is left and taken up again, the list reloads and the deleted record
        // must stay gone.
        returnTo(main);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theDetailReplaysTheWaveAndATapStopsIt() throws Exception {
        signInAs("13600000004");
        store(1700000001000L, 70, false);
        ListView list = openList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        final RecordDetailFragment detail = (RecordDetailFragment) shown(main);
        assertEquals("070", ((TextView) main.findViewById(R.id.tv_hr)).getText().toString());
        final DrawWaveView wave = (DrawWaveView) ((ViewGroup) main.findViewById(R.id.wave_layout)).getChildAt(0);
        // currentPoint passing 100 shows that the replay is moving.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Integer) field(wave, "currentPoint") > 100;
            }
        });
        // mPlayECG is read from the fragment to check whether the replay is playing.
        PlayECG player = (PlayECG) field(detail, "mPlayECG");
        assertTrue(player.isPlaying());
        click(main, R.id.wave_layout);
        assertFalse(player.isPlaying());
        int stoppedAt = (Integer) field(wave, "currentPoint");
        // Both real time and looper time pass, and the point must not move in either, which shows
        // the replay really stopped.
        Thread.sleep(300);
        idleFor(300);
        assertEquals(stoppedAt, (int) (Integer) field(wave, "currentPoint"));
    }

    @Test
    public void multiSelectCountsAveragesAndActsOnTheChosenRowsOnly() throws Exception {
        signInAs("13600000005");
        RecordItem first = store(1700000001000L, 60, true);
        RecordItem second = store(1700000002000L, 70, true);
        RecordItem third = store(1700000003000L, 80, true);
        ListView list = openList();
        // A long press on the first row opens MultiRecordActivity for a result. The request is
        // kept so that its result can be delivered by hand later.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        MultiRecordActivity multi = launchNext(MultiRecordActivity.class);
        assertEquals("最近 3 次测量", ((TextView) multi.findViewById(R.id.tv_record_times)).getText().toString());
        // The average rate is (60 + 70 + 80) / 3 = 70.
        assertEquals("平均心率：70", ((TextView) multi.findViewById(R.id.tv_record_ava)).getText().toString());

        ListView rows = multi.findViewById(R.id.multiListView);
        // The rows are newest first, so positions 0 and 2 are the 80 and 60 records. That is why
        // first and third get feedback and second does not.
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 2, 2);
        click(multi, R.id.btn_feedback);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.feedbackCount() == 2;
            }
        });
        assertNotNull(server.record(userId, first.getTimeStamp()).get("feedback"));
        assertEquals(null, server.record(userId, second.getTimeStamp()).get("feedback"));
        assertNotNull(server.record(userId, third.getTimeStamp()).get("feedback"));
        // signed in elsewhere: the server's refusal is shown with its reason
        post("https://www.heartapp.example/WebApi/User/login", "phoneNumber", "13600000005", "password", "record1",
                "platform", "4");
        click(multi, R.id.btn_feedback);
        // The refusal message is the app's failure text followed by the reason the server gave.
        final String refused = multi.getString(R.string.feedback_send_failed2) + "登录信息不存在！";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            }
        });

        // Deletes only the two chosen records, leaving second as the single row.
        click(multi, R.id.btn_delete);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("最近 1 次测量", ((TextView) multi.findViewById(R.id.tv_record_times)).getText().toString());
        assertFalse(new File(first.getDataPath()).exists());
        assertTrue(new File(second.getDataPath()).exists());
        click(multi, R.id.tv_cancel);
        // The result is delivered by hand. main's list must then reload to the single remaining
        // record.
        shadowOf(main).receiveResult(request.intent, shadowOf(multi).getResultCode(), null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(second.getTimeStamp(), row(list, 0).getTimeStamp());
    }

    @Test
    public void theReportListShowsTheRecordsSentForFeedback() throws Exception {
        signInAs("13600000006");
        store(1700000001000L, 66, true);
        store(1700000002000L, 77, true);
        final ListView list = openList();
        // The rows are newest first, so child 1 is the record with rate 66. Its home_right view
        // sends feedback for it alone.
        click(list.getChildAt(1).findViewById(R.id.home_right));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.feedbackCount() == 1;
            }
        });
        click(main, R.id.iv_back);
        click(main, R.id.go_to_reportlist);
        final ListView reports = main.findViewById(R.id.lv_report);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reports.getAdapter().getCount() == 1;
            }
        });
        idleFor(100);
        assertEquals("66", ((TextView) reports.getChildAt(0).findViewById(R.id.tv_feedback_rate)).getText().toString());
        assertEquals("30秒", ((TextView) reports.getChildAt(0).findViewById(R.id.tv_feedback_measure_totaltime)).getText().toString());
    }

    /**
     * Walks from the object's class up through its superclasses and returns the first declared
     * field with this name, made accessible first. It throws NoSuchFieldException if no class in
     * the chain declares it.
     */
    private static Object field(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // on to the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
