/*
 * Asks the user to confirm leaving the app: cancel only dismisses the dialog, while confirm
 * finishes the host activity and then ends the process.
 */
package com.melderia.sdk.dialog;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

public class ExitDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;

    @Override
    public String getLayoutName() {
        return "makeupguardians";
    }

    @Override
    public void initViews(View rootView) {
        cancelButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_exit_cancel_btn"));
        confirmButton = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "lseas_exit_confirm_btn"));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == confirmButton) {
            exit();
        }
    }

    /**
     * Finishes the activity, then calls System.exit and killProcess in that order; any Throwable
     * raised on the way is logged under the tag error and not rethrown.
     */
    private void exit() {
        try{
            activity.finish();
            System. exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());

        }catch (Throwable e){
            Log.i("error",e.getMessage());
        }
    }
}
