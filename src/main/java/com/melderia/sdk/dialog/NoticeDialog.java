/*
 * Notice dialog that supplies only its layout name; initViews binds no views or listeners.
 */
package com.melderia.sdk.dialog;

import android.view.View;

public class NoticeDialog extends BaseDialogFragment {

    @Override
    public String getLayoutName() {
        return "ljqfibe_notice_dialog";
    }

    @Override
    public void initViews(View rootView) {

    }

}
