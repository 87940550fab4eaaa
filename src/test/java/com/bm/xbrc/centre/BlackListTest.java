/*
 * Exercises the job seeker's keyword blacklist against the stub server. Each test makes a fresh
 * seeker, opens the screen from the home tile, adds words through the input and button, and
 * compares the adapter's rows with the server's blacklist for that user. Deleting goes through a
 * confirm dialog. An empty word is stopped in the client with a toast, and a repeated word is
 * refused by the server.
 */
package com.bm.xbrc.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bm.xbrc.R;
import com.bm.xbrc.TestSupport;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.jobcentre.BlackListActivity;
import com.bm.xbrc.bean.BlackListBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Blacklist keywords: add, list, delete after the confirm dialog; the input and server rules. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    private static BlackListActivity open(State.User u) {
        MainActivity main = CentreHomeTest.home(u);
        main.findViewById(R.id.fl_black_list).performClick();
        BlackListActivity screen = TestSupport.follow(main, BlackListActivity.class);
        // Gives the first list reply time to arrive before tests read the rows.
        TestSupport.settle(300);
        return screen;
    }

    private static ListAdapter rows(BlackListActivity screen) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.list_blacklist)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so its adapter is a
        // HeaderViewListAdapter. Unwrapping it counts only keyword rows, which makes an empty list
        // 0.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static void add(BlackListActivity screen, String word) {
        ((EditText) screen.findViewById(R.id.et_input_word)).setText(word);
        screen.findViewById(R.id.btn_add_black_list).performClick();
    }

    private static int serverCount(State.User u) {
        // Reads the server's blacklist under the shared State lock, because the stub server
        // changes the same data.
        synchronized (CentreFixtures.ST) {
            return CentreFixtures.centre().blacklistOf(u.userId).size();
        }
    }

    @Test
    public void addListAndDeleteAfterConfirming() {
        State.User u = CentreFixtures.seeker(0);
        final BlackListActivity screen = open(u);
        assertEquals(0, rows(screen).getCount());
        add(screen, "销售");
        TestSupport.waitUntil(() -> rows(screen).getCount() == 1);
        assertEquals("销售", ((BlackListBean) rows(screen).getItem(0)).word);
        assertEquals("销售", CentreFixtures.centre().blacklistOf(u.userId).get(0).word);

        // Builds the first row and taps its delete button. Nothing is removed until the dialog is
        // confirmed.
        rows(screen).getView(0, null, null).findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_dialog_confir).performClick();
        TestSupport.waitUntil(() -> rows(screen).getCount() == 0);
        assertEquals(0, serverCount(u));
    }

    @Test
    public void emptyKeywordSendsNothingAndTheServerRefusesADuplicate() {
        State.User u = CentreFixtures.seeker(0);
        final BlackListActivity screen = open(u);
        // An empty word is checked in the client: the toast appears at once, and the settle that
        // follows shows no request reached the server.
        add(screen, "");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(300);
        assertEquals(0, serverCount(u));

        add(screen, "销售");
        TestSupport.waitUntil(() -> rows(screen).getCount() == 1);
        // The second identical add is refused by the server. The 500 ms settle gives the refusal
        // time to arrive, after which both the list and the server still hold one keyword.
        add(screen, "销售");
        TestSupport.settle(500);
        assertEquals(1, rows(screen).getCount());
        assertEquals(1, serverCount(u));
    }
}
