/*
 * Shared setup for the centre tests, written straight into the stub server's State. It makes fresh
 * seekers plus deliveries, collections, interview invitations and messages tied to a user; each
 * record is built under the ST lock and takes its id from ST.newId. Two gesture helpers give lists
 * a fixed size and layout, so rows exist before swipes and drags are sent to them.
 */
package com.bm.xbrc.centre;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bm.xbrc.TestSupport;
import com.bm.xbrc.views.SwipeDeleteListView.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import stubserver.Centre;
import stubserver.Positions;
import stubserver.State;

/** Data of the centre tests: a fresh job seeker per test with the records the test needs. */
final class CentreFixtures {

    /**
     * One State shared with every test class through TestSupport.SERVER. All writers here lock on
     * it.
     */
    static final State ST = TestSupport.SERVER.state();

    private CentreFixtures() {
    }

    /** A new job seeker account (password 123456) with the given points. */
    static State.User seeker(int points) {
        State.User u = TestSupport.newSeeker();
        // The points are set after creation, and CentreHomeTest.home waits for exactly this number
        // to appear.
        u.points = points;
        return u;
    }

    static Positions positions() {
        return ST.part(Positions.class);
    }

    static Centre centre() {
        return ST.part(Centre.class);
    }

    static Positions.Delivery deliver(State.User u, String positionId, String applyTime) {
        synchronized (ST) {
            Positions.Delivery d = new Positions.Delivery();
            d.recordId = ST.newId();
            d.userId = u.userId;
            d.positionId = positionId;
            // applyTime is stored as the string given, with no parsing.
            d.applyTime = applyTime;
            positions().deliveries.add(d);
            return d;
        }
    }

    static Positions.Collection collect(State.User u, String positionId) {
        synchronized (ST) {
            Positions.Collection c = new Positions.Collection();
            c.favoriteId = ST.newId();
            c.userId = u.userId;
            c.positionId = positionId;
            c.collectTime = State.now();
            positions().collections.add(c);
            return c;
        }
    }

    /** An invitation of company 2001 (acme) for position 3001. */
    static Centre.Interview invite(State.User u, String time) {
        synchronized (ST) {
            // Uses company 2001 and position 3001 through Centre.invite, then adds the contact
            // name and telephone, which the details screen shows.
            Centre.Interview i = centre().invite(ST, u.userId, "2001", "3001", time, "城关区示例路1号", "<p>面谈</p>");
            i.contactUserName = "李经理";
            i.telephone = "13900000002";
            return i;
        }
    }

    static State.Message message(State.User u, String title, String sendTime, String isRead) {
        synchronized (ST) {
            State.Message m = new State.Message();
            m.messageId = ST.newId();
            m.userId = u.userId;
            m.title = title;
            // isRead is a string flag: "0" is unread and "1" is read. The body wraps the title in
            // a paragraph tag.
            m.message = "<p>" + title + "</p>";
            m.sendUserName = "系统";
            m.sendTime = sendTime;
            m.isRead = isRead;
            ST.messages.add(m);
            return m;
        }
    }

    /** Opens the swipe menu of a row and taps its first button. */
    static void swipeDelete(SwipeMenuListView list, int position) {
        // Measures and lays out at 480x800 so the rows exist as children. smoothOpenMenu and
        // getChildAt need them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.smoothOpenMenu(position);
        // Children are indexed from the first visible position. Child 1 of a row holds the menu,
        // and its child 0 is the first button.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    /** Drags a pull-to-refresh list up from its end far enough to release into loading more. */
    static void pullUp(PullToRefreshListView ptr) {
        for (int pass = 0; pass < 2; pass++) {
            // the second pass takes the list's new size, which the first one sets
            ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            // The 6000 px height leaves room for every row, so the list can reach its end.
            // forceLayout marks both views so the next pass lays them out again.
            ptr.layout(0, 0, 480, 6000);
            ptr.forceLayout();
            ((View) ptr.getRefreshableView().getParent()).forceLayout();
        }
        long t = SystemClock.uptimeMillis();
        // Drags upward from y 3000: the two small steps start the drag, and the jump to 1000 pulls
        // 2000 px in all.
        float[] ys = {3000, 2950, 2900, 1000};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 240, ys[i], 0);
            ptr.dispatchTouchEvent(e);
        }
        // The UP event at the same point, after the moves, releases the pull, which starts loading
        // more.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 240, 1000, 0));
    }
}
