/*
 * Builds the float ball's menu from a layout, attaches it to the activity's content straight away,
 * and positions it with left and top margins. move places it from the ball's corner. Clicking a
 * row opens one page: account bind, password change, gift center, customer service or the policy
 * dialog. Every row click then asks FloatManager to close the panel. dismiss detaches the view,
 * and show only changes visibility.
 */
package com.melderia.sdk.floating;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LevitationBallBean;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;
import com.melderia.sdk.dialog.DialogManager;
import com.melderia.sdk.dialog.RelatedPolicyDialog;
import com.melderia.sdk.util.SdkManager;

/**
 * The menu beside the float ball: type 0 opens to the right of the ball, type 1 to its left. Each
 * row opens a post-login page and closes the panel.
 */
public class FloatPanel implements View.OnClickListener {

    /**
     * params is the same object handed to addContentView. move edits its margins and sets it
     * again, so the panel keeps top-left gravity throughout.
     */
    private final Activity activity;
    private final int type;
    private final View panelView;
    private final View bindRow, passwordRow, giftRow, serviceRow, policyRow;
    private final FrameLayout.LayoutParams params;

    public FloatPanel(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        // Inflating with no parent drops the root's own layout parameters, and the params built
        // below take their place.
        panelView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "lseas_float_panel"), null);
        bindRow = findRow("lseas_float_bind_tv");
        passwordRow = findRow("lseas_float_psw_tv");
        giftRow = findRow("lseas_float_gift_tv");
        serviceRow = findRow("lseas_float_service_tv");
        policyRow = findRow("lseas_float_policy_tv");
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        activity.addContentView(panelView, params);
    }

    /**
     * Each id must exist in the layout. Otherwise findViewById gives null, setOnClickListener
     * throws, and the constructor fails.
     */
    private View findRow(String name) {
        View row = panelView.findViewById(ResourceUtil.getResourceId(activity, "id", name));
        row.setOnClickListener(this);
        return row;
    }

    /**
     * x, y is the ball's top left corner.
     */
    public void move(int x, int y) {
        int ballSize = activity.getResources().getDimensionPixelSize(ResourceUtil.getResourceId(activity, "dimen", "lseas_float_ball_size"));
        // Measuring here gives a width even before any layout pass, and the left-opening case
        // needs that width. Both specs are UNSPECIFIED with size 0, so the panel reports its
        // natural width.
        panelView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Type 0 puts the panel just right of the ball. Any other type ends it at the ball's left
        // edge, clamped at 0. With a 48 px ball at x = 100, type 0 gives 148. Type 1 with a 300 px
        // panel gives max(0, -200) = 0.
        params.leftMargin = type == 0 ? x + ballSize : Math.max(0, x - panelView.getMeasuredWidth());
        params.topMargin = y;
        panelView.setLayoutParams(params);
    }

    public void show() {
        panelView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (panelView.getParent() != null) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by identity, and only these five views carry this listener.
        if (v == bindRow) {
            DialogManager.getInstance().showAccountBindDialog(activity);
        } else if (v == passwordRow) {
            DialogManager.getInstance().showUpdatePswDialog(activity);
        } else if (v == giftRow) {
            DialogManager.getInstance().showGiftCenterDialog(activity);
        } else if (v == serviceRow) {
            // The ball config's service URL; without one SdkManager builds the configured one.
            LevitationBallBean ball = SdkManager.getInstance().getLevitationBall();
            String url = ball != null && ball.getData() != null ? ball.getData().getService() : null;
            SdkManager.getInstance().openCustomerServicePage(url);
        } else if (v == policyRow) {
            // Recorded like DialogManager's own tags, so the policy dialog's close removes it too.
            DialogManager.getInstance().shownTags.put("qhjhrRelatedPolicyDialog", "qhjhrRelatedPolicyDialog");
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state. The tag must match the one put in shownTags just above.
            ft.add(new RelatedPolicyDialog(), "qhjhrRelatedPolicyDialog");
            ft.commitAllowingStateLoss();
        }
        // This runs after every row, so each choice closes the panel.
        FloatManager.getInstance().dismissPanel();
    }
}
