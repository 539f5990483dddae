/*
 * Robolectric tests of the signed-in main screen's bottom tabs. Each test registers an account
 * with registerOnServer, signs in to get a MainActivity and clicks tab ids, checking which
 * fragment shown() reports after each click. The second test adds members and records through the
 * RegUserManager and RecordItemManager singletons of that activity before switching tabs. Home is
 * then shown again only after that data exists.
 */
package com.landadex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecgapp.AppTestCase;
import com.landadex.ecgapp.R;
import com.landadex.fragments.HomeFragment;
import com.landadex.fragments.MeasureMainFragment;
import com.landadex.fragments.RecordMainFragment;
import com.landadex.fragments.SettingsMainFragment;

import org.junit.Test;

public class MainScreenTest extends AppTestCase {

    @Test
    public void eachTabShowsItsFirstScreen() throws Exception {
        registerOnServer("13800000001", "secret1", "张三", "13900000001");
        MainActivity main = signIn("13800000001", "secret1");

        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.rb_measure);
        assertTrue(shown(main) instanceof MeasureMainFragment);
        // no sensor: the wait for it goes on through a pause and gives up for home
        returnTo(main);
        // The 4000 ms of idle time is how long this test allows the measure screen's wait to run
        // before it expects home again.
        idleFor(4000);
        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.rb_settings);
        assertTrue(shown(main) instanceof SettingsMainFragment);
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // The record tab leads back to HomeFragment, not to RecordMainFragment; the record list is
        // opened from a home row, as the next test shows.
        click(main, R.id.rb_record);
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tabs).getVisibility());
    }

    @Test
    public void homeListsTheMembersWithRecordsAndOpensTheTappedOnesList() throws Exception {
        registerOnServer("13800000002", "secret2", "李四", "13900000002");
        MainActivity main = signIn("13800000002", "secret2");
        RegUserManager users = RegUserManager.getInstance(main);
        RecordItemManager records = RecordItemManager.getInstance(main);
        addMember(users, "U-mother", "王五");
        addMember(users, "U-child", "赵六");
        addRecord(records, "U-mother", "1700000000000", 72);
        addRecord(records, users.getCurrentUser().getUserId(), "1700000100000", 80);

        // Switching away and back shows home again only after the members and records above have
        // been added.
        click(main, R.id.rb_settings);
        click(main, R.id.rb_record);
        ListView list = main.findViewById(R.id.ListView);
        // Two rows from three members: 赵六, who has no record, is left out. The signed-in user
        // comes first, then 王五, whose record was added under U-mother.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李四", ((com.landadex.account.HomeItem) list.getAdapter().getItem(0)).getName());
        assertEquals("王五", ((com.landadex.account.HomeItem) list.getAdapter().getItem(1)).getName());

        // Position 1 is 王五's row. The record screen that opens titles itself with that name and
        // lists the one record added for U-mother.
        list.performItemClick(null, 1, 1);
        assertTrue(shown(main) instanceof RecordMainFragment);
        assertEquals("王五" + main.getString(R.string.history_title_content),
                ((TextView) main.findViewById(R.id.navigation_title)).getText().toString());
        assertEquals(1, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /**
     * Adds a member profile under the signed-in account; the birthday is fixed and nothing asserts
     * on it.
     */
    private static void addMember(RegUserManager users, String userId, String name) {
        RegUser member = new RegUser();
        member.setUserId(userId);
        member.setRealName(name);
        member.setBirthday("1960-01-01");
        users.addProfile(member);
    }

    /**
     * Builds one record. Its userId is what ties it to a member's home row and record list.
     */
    private static void addRecord(RecordItemManager records, String userId, String timeStamp, int hr) {
        RecordItem item = new RecordItem();
        item.setUserId(userId);
        item.setTimeStamp(timeStamp);
        item.setHr(hr);
        records.addRecordItem(item);
    }
}
