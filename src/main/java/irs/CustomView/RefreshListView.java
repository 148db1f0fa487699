/*
 * Touch events drive a small state machine of DONE, PULL, RELEASE and REFRESHING. ACTION_DOWN, or
 * the first MOVE at the top, records where the drag began. Each later MOVE turns half the drag
 * distance into the header's top padding and picks PULL or RELEASE, and UP or CANCEL either starts
 * a refresh or hides the header again. setState keeps the arrow, progress bar and tip text in step
 * with the state, while each transition sets the padding itself. During REFRESHING, drags fall
 * through to normal list scrolling.
 */
package irs.CustomView;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import irs.TinView.R;

import java.util.Date;

/**
 * A ListView that refreshes when pulled down at its top. Its header row (lv_refresh_header) shows
 * an arrow with "pull" or "release" while pulling and a progress bar while the listener refreshes;
 * onRefreshComplete folds it away. doRefresh starts a refresh from code. The header is a list row,
 * so item click positions count it; item ids are the adapter's own.
 */
public class RefreshListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The states are plain ints and state starts at DONE; only onRefreshComplete moves it out of
     * REFRESHING.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** The header follows the finger at half its speed. */
    private static final int RATIO = 2;
    private final View header;
    private final ImageView arrow;
    private final ProgressBar progressBar;
    private final TextView tips;
    private final TextView lastUpdated;
    /**
     * Measured once in the constructor; a negative top padding of this size hides the header above
     * the list.
     */
    private final int headerHeight;
    private int state = DONE;
    /**
     * Y of the drag start in view pixels, or -1 while no pull can begin because the first row was
     * not visible.
     */
    private float startY = -1;
    private OnRefreshListener listener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = LayoutInflater.from(context).inflate(R.layout.lv_refresh_header, this, false);
        arrow = header.findViewById(R.id.lvHeaderArrowIv);
        progressBar = header.findViewById(R.id.lvHeaderProgressBar);
        tips = header.findViewById(R.id.lvHeaderTipsTv);
        lastUpdated = header.findViewById(R.id.lvHeaderLastUpdatedTv);
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
        // any layout pass.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        header.setPadding(0, -headerHeight, 0, 0);
        // Added with no data and not selectable, so the header is position 0 and the adapter's
        // first item is position 1.
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts with the first row visible can begin a pull.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began lower in the list starts counting from the moment the first
                // row comes into view.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                // Example with headerHeight 100: a 300 px drag gives pull 150, so RELEASE with
                // padding 50, while a 120 px drag gives pull 60, so PULL with padding -40.
                int pull = (int) (ev.getY() - startY) / RATIO;
                if (startY >= 0 && state != REFRESHING && pull > 0) {
                    setState(pull >= headerHeight ? RELEASE : PULL);
                    header.setPadding(0, pull - headerHeight, 0, 0);
                    // Keeps the header row in view; returning true keeps ListView from scrolling
                    // the list during the pull.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // A pull past the header's height refreshes and a short pull snaps the header
                // shut; a refresh already running keeps its header open.
                if (state == RELEASE) {
                    doRefresh();
                } else if (state == PULL) {
                    setState(DONE);
                    header.setPadding(0, -headerHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Shows the refreshing header and calls the listener. */
    public void doRefresh() {
        setState(REFRESHING);
        // Zero padding shows the header at exactly its natural height for the whole refresh.
        header.setPadding(0, 0, 0, 0);
        if (listener != null) {
            // The listener must later call onRefreshComplete, or the header stays open and new
            // pulls stay blocked.
            listener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        // Writes the completion time as 24-hour hours, minutes and seconds into the last-updated
        // line.
        lastUpdated.setText(getContext().getString(R.string.list_view_refresh_updated_at,
                DateFormat.format("HH:mm:ss", new Date())));
        setState(DONE);
        header.setPadding(0, -headerHeight, 0, 0);
    }

    private void setState(int state) {
        this.state = state;
        // DONE and REFRESHING hide the arrow, and RELEASE turns it 180 degrees; DONE falls through
        // to the pull tip text.
        arrow.setVisibility(state == PULL || state == RELEASE ? VISIBLE : GONE);
        arrow.setRotation(state == RELEASE ? 180 : 0);
        progressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        tips.setText(state == RELEASE ? R.string.list_view_refresh_release
                : state == REFRESHING ? R.string.list_view_refresh_doing : R.string.list_view_refresh_pull);
    }
}
