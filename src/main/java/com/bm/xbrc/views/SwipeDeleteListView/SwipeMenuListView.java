/*
 * Every adapter row is wrapped in a MenuRow whose content slides left, by the row's own scrollX,
 * to uncover a menu laid out past its right edge. A gesture begins in handleDown, which records
 * the start point, the row under the finger and whether the list is at its top. Move events then
 * either lock into a vertical scroll or become a horizontal swipe that this view takes over from
 * ListView. The up event settles the row open or closed, or fires a refresh. openRow tracks the
 * single open row, which is closed or forgotten on any touch elsewhere, a rebind or a new adapter.
 */
package com.bm.xbrc.views.SwipeDeleteListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped left to reveal a menu of buttons built by a SwipeMenuCreator.
 * A tap on a button calls OnMenuItemClickListener.onMenuItemClick(position, menu, index) with the
 * adapter position of the row, then closes the row unless the listener returns true.
 * <p>
 * With a SwipeOnRefreshListener set, a pull down at the top calls onRefresh, and a "load more"
 * footer is added: scrolling up to the end of the list, or tapping the footer, calls onLoadingMore
 * until onLoadingMoreComplete is called. No header view is added, so positions are the adapter's.
 * <p>
 * Each row is a container whose child 0 is the adapter's view and child 1 the menu, a horizontal
 * LinearLayout with one clickable view per SwipeMenuItem; smoothOpenMenu(position) opens a row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface SwipeOnRefreshListener {
        void onRefresh();

        void onLoadingMore();
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private SwipeOnRefreshListener refreshListener;
    private OnScrollListener userScrollListener;

    /**
     * The one row whose menu is open, or null; kept so that a touch on another row can close it
     * first.
     */
    private MenuRow openRow;
    /**
     * Row under the finger at ACTION_DOWN. It is null when the touch starts on the footer or on
     * empty space, which rules out a swipe for that gesture.
     */
    private MenuRow touchRow;
    private float downX, downY;
    /**
     * The touched row's scrollX at ACTION_DOWN, so dragging a row that is already open continues
     * from its current offset.
     */
    private int downScroll;
    /**
     * Per-gesture flags reset in handleDown, except lastGestureUp, which outlives the gesture so
     * that the later idle scroll state can see whether the finger moved up.
     */
    private boolean swiping, verticalMove, downAtTop, lastGestureUp;
    private int touchSlop;
    /**
     * Minimum downward pull, in pixels, that triggers a refresh.
     */
    private int pullDistance;

    private LinearLayout footer;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * loadingMore blocks repeated requests until onLoadingMoreComplete; noMore blocks them until a
     * later onLoadingMoreComplete(false).
     */
    private boolean loadingMore, noMore;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        pullDistance = dp(60);
        // Registered once on super, so the caller's setOnScrollListener, overridden below, cannot
        // replace it. The caller's listener is always called first.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Starts a load only when scrolling has stopped after an upward finger move and
                // the last list position, which counts the footer, is on screen.
                if (scrollState == SCROLL_STATE_IDLE && lastGestureUp && footer != null
                        && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadingMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, and adding 0.5 before the int cast
     * gives 11.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener instead of replacing the internal one installed in init.
        userScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter are discarded, so a reference to an open one would be stale.
        openRow = null;
        // Null is passed through unwrapped, which lets the list be cleared.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        // Rebinds the visible rows; bind sees that builtWith differs from the new creator and
        // rebuilds each menu.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnRefreshListener(SwipeOnRefreshListener listener) {
        refreshListener = listener;
        // The footer is added at most once, even if the listener is replaced. Clearing the
        // listener leaves the footer in place, but startLoadingMore then does nothing.
        if (listener != null && footer == null) {
            addLoadMoreFooter();
        }
    }

    /** Ends a refresh or load-more; noMore = true keeps further load-more requests from starting. */
    public void onLoadingMoreComplete(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
        if (footer != null) {
            footerProgress.setVisibility(View.GONE);
            footerText.setText(noMore ? "没有更多了" : "加载更多");
        }
    }

    /** Opens the menu of the row at the given position, if that row is on screen. */
    public void smoothOpenMenu(int position) {
        // These are adapter positions. With no header view, a position maps to the child index
        // position minus the first visible position.
        int first = getFirstVisiblePosition();
        if (position < first || position > getLastVisiblePosition()) {
            return;
        }
        View child = getChildAt(position - first);
        // The footer child is not a MenuRow, so a footer position is ignored.
        if (child instanceof MenuRow) {
            if (openRow != null && openRow != child) {
                openRow.close();
            }
            openRow = (MenuRow) child;
            openRow.open();
        }
    }

    private void addLoadMoreFooter() {
        footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footer.addView(footerProgress);
        footerText = new TextView(getContext());
        footerText.setText("加载更多");
        footerText.setPadding(dp(8), 0, 0, 0);
        footer.addView(footerText);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingMore();
            }
        });
        // Added as not selectable, so the list's item click never fires for it; its own click
        // listener starts the load instead.
        addFooterView(footer, null, false);
    }

    private void startLoadingMore() {
        // Drops a second idle scroll or tap while a load runs, and any request after noMore.
        if (loadingMore || noMore || refreshListener == null) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("加载中...");
        refreshListener.onLoadingMore();
    }

    // ---- touch: horizontal swipe opens/closes a row, pull down at the top refreshes ----

    private void handleDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        verticalMove = false;
        // The list counts as at its top when the first item is showing with its top edge not above
        // the top padding. An empty list counts too.
        downAtTop = getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
        int pos = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives an absolute position, so it is turned into a child index;
        // INVALID_POSITION means there is no row under the finger.
        View child = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
        touchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // Touching anywhere but the open row closes that row at once, before the gesture is
        // classified.
        if (openRow != null && openRow != touchRow) {
            openRow.close();
            openRow = null;
        }
        downScroll = touchRow != null ? touchRow.getScrollX() : 0;
    }

    /** True when this move starts a horizontal swipe of a row that has a menu. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Once a move is judged vertical it stays so until the next down, so a scroll cannot turn
        // into a swipe halfway through.
        if (!verticalMove && dy > touchSlop && dy >= dx) {
            verticalMove = true;
        }
        // With a touch slop of 16px, dx 20 and dy 5 starts a swipe, while dx 10 and dy 20 locks
        // the gesture as vertical. A row with menuWidth 0 never swipes.
        return !verticalMove && touchRow != null && touchRow.menuWidth() > 0 && dx > touchSlop && dx > dy;
    }

    private void cancelSuperTouch(MotionEvent ev) {
        // Sends ListView a copy of the event marked as cancel, so it drops its own pressed state
        // and any pending click or scroll for this gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && startsSwipe(ev)) {
                    swiping = true;
                    // Returning true takes the remaining events away from the child under the
                    // finger, so they arrive in onTouchEvent, where the swipe continues.
                    cancelSuperTouch(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that no child consumed lands here as well; running handleDown again
                // records the same start values.
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Gestures whose down no child consumed come straight here without passing through
                // onInterceptTouchEvent again, so the swipe check is repeated.
                if (!swiping && startsSwipe(ev)) {
                    swiping = true;
                    cancelSuperTouch(ev);
                }
                if (swiping) {
                    // Dragging left raises the offset. From closed, a finger 50px left of the down
                    // point gives 50; setOffset clamps to 0..menuWidth, so with a 180px menu a
                    // 250px drag stops at 180.
                    touchRow.setOffset(downScroll - (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Recorded for the scroll listener: true when the finger ended above where it went
                // down, the gesture that moves the list toward its end.
                lastGestureUp = ev.getY() < downY;
                if (swiping) {
                    swiping = false;
                    // Snaps at the halfway point: with a 180px menu an offset of 91 opens it and
                    // 90 closes it.
                    if (touchRow.getScrollX() > touchRow.menuWidth() / 2) {
                        touchRow.open();
                        openRow = touchRow;
                    } else {
                        touchRow.close();
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    // The swipe consumes the up, so ListView sees no click and no refresh check
                    // runs.
                    return true;
                }
                float pulled = ev.getY() - downY;
                // A refresh needs the gesture to start at the top and end with a lift rather than
                // a cancel, after a downward pull longer than 60dp and longer than the sideways
                // move.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && downAtTop && refreshListener != null
                        && pulled > pullDistance && pulled > Math.abs(ev.getX() - downX)) {
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view at the left, the menu just beyond the right edge. */
    private class MenuRow extends ViewGroup {
        /**
         * The adapter's view, always child 0 once bound; null only before the first bind.
         */
        private View content;
        private final LinearLayout menuView;
        private SwipeMenu menu;
        /**
         * The creator this row's menu was built from. bind compares it with the current creator
         * and rebuilds the menu only when setMenuCreator has changed it.
         */
        private SwipeMenuCreator builtWith;
        /**
         * Updated on every bind, so the menu buttons of a recycled row report the position the row
         * now shows.
         */
        private int position;

        MenuRow(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        void bind(int position, View newContent) {
            this.position = position;
            if (newContent != content) {
                if (content != null) {
                    removeView(content);
                }
                // A view can have only one parent, so content still attached elsewhere is detached
                // before it is added.
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                content = newContent;
                addView(content, 0);
            }
            if (builtWith != menuCreator) {
                buildMenu();
            }
            // A recycled row may have been left open for another position, so every bind shows it
            // closed.
            close();
            if (openRow == this) {
                openRow = null;
            }
        }

        private void buildMenu() {
            // Old buttons are dropped first. With no creator the row keeps an empty menu and a
            // menuWidth of 0.
            menuView.removeAllViews();
            builtWith = menuCreator;
            menu = null;
            if (menuCreator == null) {
                return;
            }
            menu = new SwipeMenu(getContext());
            menuCreator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                LinearLayout itemView = new LinearLayout(getContext());
                itemView.setGravity(Gravity.CENTER);
                // Each button takes the item's pixel width and the row's full height, which
                // onMeasure gives the menu.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                itemView.setBackgroundDrawable(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageDrawable(item.getIcon());
                    itemView.addView(icon);
                }
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is read when the button is tapped, not when the button was
                        // built.
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            close();
                            if (openRow == MenuRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(itemView);
            }
        }

        /**
         * Sum of the item widths in pixels. It is both the menu's measured width and the furthest
         * the row can slide.
         */
        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    width += item.getWidth();
                }
            }
            return width;
        }

        void setOffset(int x) {
            // Clamps to 0..menuWidth, so the content never slides right of its place or past the
            // end of the menu.
            scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
        }

        void open() {
            setOffset(menuWidth());
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                int childHeightSpec;
                // An explicit pixel height in the content's layout params wins. MATCH_PARENT and
                // WRAP_CONTENT are negative and fall through: the content takes the list's exact
                // height if one is given, and otherwise its own height.
                if (lp != null && lp.height >= 0) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                    childHeightSpec = heightMeasureSpec;
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
                height = content.getMeasuredHeight();
            }
            // The menu is made exactly as tall as the content, so the buttons fill the row's
            // height.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (content != null) {
                content.layout(0, 0, width, height);
            }
            // The menu sits just beyond the right edge. Scrolling the row by menuWidth shifts both
            // children left and brings the whole menu into view.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    /** Wraps the caller's adapter so that each row view sits in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            // The recycled row's content goes back to the wrapped adapter as its convertView.
            // Because view types are delegated, the list reuses a row only for positions of the
            // same type.
            View content = adapter.getView(position, row != null ? row.content : null, parent);
            if (row == null) {
                row = new MenuRow(getContext());
            }
            row.bind(position, content);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // this list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
