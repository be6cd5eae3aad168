/*
 * Adds a small ball view on top of the activity's content and lets the user drag it or tap it.
 * Touches are handled by one listener that records where a press started, turns movement past the
 * touch slop into a drag, and turns a release without drag into a click. Position is kept only in
 * the ball's layout margins, which the drag updates and the panel request reads. The ball's
 * methods work only after init has added the view and until remove drops it; the mark is refreshed
 * from SdkManager only in init and show.
 */
package com.melderia.sdk.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.util.SdkManager;

/**
 * The draggable ball over the activity's content. A tap opens the panel beside it; the mark shows
 * while SdkManager.unreadCount is above 0.
 */
public class FloatBall {

    private final Activity activity;
    private View ballView;
    private View markView;
    private FrameLayout.LayoutParams params;
    /**
     * Raw screen coordinates where the current press began.
     */
    private float downX, downY;
    /**
     * Ball margins at the press, so a drag is applied as one offset from here rather than summed
     * per move.
     */
    private int startLeft, startTop;
    /**
     * Set once the press has moved past the slop; it turns the release into no click.
     */
    private boolean dragged;

    public FloatBall(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before show, setVisible and remove do anything, since each of them checks for the
     * view first.
     */
    public void init() {
        ballView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "lseas_float_ball"), null);
        markView = ballView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_float_ball_mark"));
        int size = activity.getResources().getDimensionPixelSize(ResourceUtil.getResourceId(activity, "dimen", "lseas_float_ball_size"));
        params = new FrameLayout.LayoutParams(size, size);
        // Top-left gravity makes the margins the ball's offset from the content's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts a third of the way down the screen, e.g. 640 px on a 1920 px tall display.
        params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
        // Added beside the activity's own content, so it draws above it.
        activity.addContentView(ballView, params);

        // Moves smaller than this many pixels still count as a tap.
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        ballView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Measured from the last press; only the move case uses these offsets.
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startLeft = params.leftMargin;
                        startTop = params.topMargin;
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With a slop of 16 px, a 10 px move stays a tap and a 20 px move on
                        // either axis starts a drag; after that every move follows the finger.
                        if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            if (!dragged) {
                                // An open panel would stay behind at the old place.
                                FloatManager.getInstance().dismissPanel();
                            }
                            dragged = true;
                            // The offset is added to the start margins each time, so the ball
                            // stays under the finger even if move events are skipped.
                            moveTo(startLeft + (int) dx, startTop + (int) dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragged) {
                            // Needed because this listener returns true, which keeps the view's
                            // own click detection from ever firing.
                            v.performClick();
                        }
                        break;
                }
                // Consumes every event of the press, including down, so the ball gets the whole
                // gesture.
                return true;
            }
        });
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is placed from the ball's margins, on the side that has more room.
                FloatManager.getInstance().showPanel(params.leftMargin, params.topMargin, isOnLeft());
            }
        });
        refreshMark();
    }

    /**
     * Keeps the ball inside the content area once that area has a size.
     */
    private void moveTo(int left, int top) {
        View parent = (View) ballView.getParent();
        if (parent != null && parent.getWidth() > 0) {
            // Clamped so the ball stays fully inside: with a 1080 px parent and a 120 px ball, a
            // left of 1000 becomes 960 and a left of -30 becomes 0.
            left = Math.max(0, Math.min(left, parent.getWidth() - ballView.getWidth()));
            top = Math.max(0, Math.min(top, parent.getHeight() - ballView.getHeight()));
        }
        params.leftMargin = left;
        params.topMargin = top;
        // Setting the params again asks for a new layout at the new margins.
        ballView.setLayoutParams(params);
    }

    private boolean isOnLeft() {
        View parent = (View) ballView.getParent();
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        // Compares the ball's centre with the middle: left 400 and width 120 give 460, which is
        // left of 540 on a 1080 px width.
        return params.leftMargin + params.width / 2 < width / 2;
    }

    private void refreshMark() {
        // Reads the count only now, so a later change shows only at the next show call.
        markView.setVisibility(SdkManager.getInstance().unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    public void show() {
        if (ballView != null) {
            ballView.setVisibility(View.VISIBLE);
            refreshMark();
        }
    }

    public void setVisible(boolean visible) {
        if (ballView != null) {
            // Unlike show, this does not refresh the mark.
            ballView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void remove() {
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        // After this, show and setVisible do nothing until init adds a new ball.
        ballView = null;
    }
}
