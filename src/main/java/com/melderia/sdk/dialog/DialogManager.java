/*
 * Opens and closes the SDK's fragment-based dialogs on the FragmentManager of a given activity,
 * using one fixed tag per dialog. It is a process-wide singleton. Each show method looks up a
 * fragment under its tag, records the tag in shownTags, then either shows the existing fragment
 * again or adds a new DialogFragment. Every commit uses commitAllowingStateLoss. shownTags is the
 * shared state: show methods add to it, dismissDialog drops one tag, and removeAllFragments
 * removes every recorded fragment and empties it. Loading and dismissal are posted to the UI
 * thread of SdkManager's current activity, and the show, dismiss and remove methods catch
 * Throwable instead of throwing.
 */
package com.melderia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.melderia.deliberatelyplaysvadiwwk.noninteractiveambassadorsloading.LoadingDialog;
import com.melderia.sdk.util.SdkManager;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {

    /**
     * Created lazily by getInstance and then shared by every caller in the process.
     */
    private static DialogManager sDialogManager;
    private final String tag = DialogManager.class.toString();
    /**
     * Each key equals its value. Entries are added only by addTag and dropped only by removeTag or
     * clearTags, so the map tracks show and dismiss calls rather than what is actually on screen.
     */
    public Map<String, String> shownTags = new HashMap<String, String>();
    /**
     * Null until initWatcher runs; stopWatcher does nothing while it is null.
     */
    public LoginSuccessTip watcher = null;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists. The inner
     * test, inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static DialogManager getInstance() {
        if (sDialogManager == null) {
            synchronized (DialogManager.class) {
                if (sDialogManager == null) {
                    sDialogManager = new DialogManager();

                }
            }
        }
        return sDialogManager;
    }

    /**
     * Binds the tip to whatever activity SdkManager holds at call time. Calling it again replaces
     * the reference without dismissing the earlier tip.
     */
    public void initWatcher() {
        watcher = new LoginSuccessTip(SdkManager.getInstance().getActivity());
    }

    /**
     * Shared pattern for every show method: find by tag, record the tag, then show the found
     * fragment or add a new one.
     */
    public void showExitAppDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            // Looking up the tag first makes repeated calls reuse a single instance, so two exit
            // dialogs never stack under this tag.
            Fragment prev = fmg.findFragmentByTag("qhjhrExitAppDialog");
            // The tag is recorded before the transaction is built, so removeAllFragments will
            // still look for it if the commit below throws.
            addTag("qhjhrExitAppDialog");

            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                // commitAllowingStateLoss does not throw when called after the activity has saved
                // its state, but the change may be lost if the activity is later restored.
                ft.commitAllowingStateLoss();
            } else {
                // The fragment is added with a tag and no container id, so the DialogFragment
                // takes no slot in the activity layout and appears as its own dialog window.
                ft.add(new ExitDialog(), "qhjhrExitAppDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            // Any failure, such as a null context, is printed and swallowed, and the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps as showExitAppDialog, with a FindPasswordDialog under its own tag.
     */
    public void showFindPswDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhFindPswDialog");
            addTag("cmkjhFindPswDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new FindPasswordDialog(), "cmkjhFindPswDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a GiftListDialog.
     */
    public void showGiftCenterDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhGiftCenterDialog");
            addTag("cmkjhGiftCenterDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new GiftListDialog(), "cmkjhGiftCenterDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a GetButtonDialog under the tag "GiftGetFailDialog".
     */
    public void showGiftGetFailDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("GiftGetFailDialog");
            addTag("GiftGetFailDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new GetButtonDialog(), "GiftGetFailDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a RefundDialog.
     */
    public void showRefundDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhRefundDialog");
            addTag("cmkjhRefundDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new RefundDialog(), "cmkjhRefundDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a LoginDialog.
     */
    public void showPlatformLoginDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("qhjhrShowPlatformLogin");
            addTag("qhjhrShowPlatformLogin");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new LoginDialog(), "qhjhrShowPlatformLogin");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a RegisterDialog.
     */
    public void showRegisterDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhShowRegister");
            addTag("cmkjhShowRegister");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new RegisterDialog(), "cmkjhShowRegister");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a LoginOptionsDialog.
     */
    public void showSdkLoginDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhShowSDKLoginDialog");
            addTag("cmkjhShowSDKLoginDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new LoginOptionsDialog(), "cmkjhShowSDKLoginDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a ChooseTypeDialog.
     */
    public void showChoosePTypeDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhChoosePTypeDialog");
            addTag("cmkjhChoosePTypeDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new ChooseTypeDialog(), "cmkjhChoosePTypeDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a ChangePasswordDialog. showChangePswDialog adds a ChangePasswordDialog2 under a
     * different tag, so both can be present at once.
     */
    public void showUpdatePswDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("qhjhrUpdatePswDialog");
            addTag("qhjhrUpdatePswDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new ChangePasswordDialog(), "qhjhrUpdatePswDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the fragment under the same tag that showLoadingDialog uses. The synchronized
     * keyword covers only posting the work; the removal runs on the UI thread. Nothing happens
     * when SdkManager has no activity.
     */
    public synchronized void dismissLoading() {
        try {
            if (SdkManager.getInstance().getActivity() != null) {
                SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This already runs on the UI thread, so the runOnUiThread call inside
                        // dismissDialog runs its block at once instead of queueing it.
                        dismissDialog(SdkManager.getInstance().getActivity(), "qhjhrLoadingDialog");
                    }
                });
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Same find-or-add steps, with a CopyCommentDialog.
     */
    public void showCopyContentDialog(final Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("qhjhrCopyContentDialog");
            addTag("qhjhrCopyContentDialog");
// 创建并显示DialogFragment
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new CopyCommentDialog(), "qhjhrCopyContentDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only at the end of removeAllFragments, after every recorded fragment has had its
     * removal committed.
     */
    private void clearTags() {
        if (shownTags != null && shownTags.size() > 0) {
            shownTags.clear();
        }
    }

    /**
     * Dismisses the tip created by initWatcher. The reference is kept, so a later call dismisses
     * the same instance again.
     */
    public void stopWatcher() {
        if (watcher != null) {
            watcher.dismiss();
        }
    }

    /**
     * Checks only the FragmentManager, not shownTags, so it also finds fragments added elsewhere
     * under the tag. A context that is not an Activity throws ClassCastException, which is caught
     * and returned as false.
     */
    public boolean hasDialog(Context context, String tag) {
        try {
            Fragment fm = ((Activity) context).getFragmentManager().findFragmentByTag(tag);
            return null != fm;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Same find-or-add steps, with a CommentDialog2.
     */
    public void showCommentDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("qhjhrCommentDialog");
            addTag("qhjhrCommentDialog");
// 创建并显示DialogFragment
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new CommentDialog2(), "qhjhrCommentDialog");
                ft.commitAllowingStateLoss();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses SdkManager's current activity both to post to the UI thread and as the dialog host, and
     * passes an empty message.
     */
    public void showLoading() {
        try {
            if (SdkManager.getInstance().getActivity() != null) {
                SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog(SdkManager.getInstance().getActivity(), "");
                    }
                });
            }
        } catch (Throwable e) {
            LogUtil.debug("showDialog :Throwable" + e.toString());
        }
    }

    /**
     * The context must be an Activity, or the cast fails and the error is printed. The message
     * goes into the arguments Bundle under "msg" only when a new LoadingDialog is created, so a
     * dialog that is shown again keeps its first message.
     */
    public void showLoadingDialog(Context context, String msg) {
        try {
            FragmentManager fmg = ((Activity) context).getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("qhjhrLoadingDialog");
            addTag("qhjhrLoadingDialog");
// 创建并显示DialogFragment
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                DialogFragment newFragment = new LoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                newFragment.setArguments(bundle);
                ft.add(newFragment, "qhjhrLoadingDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a ChangePasswordDialog2.
     */
    public void showChangePswDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhChangePswDialog");
            addTag("cmkjhChangePswDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new ChangePasswordDialog2(), "cmkjhChangePswDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks shownTags and removes each fragment that is still attached. A tag whose fragment is
     * already gone is skipped but still cleared. If the cast or a transaction throws, the error is
     * logged and clearTags is never reached, so the tags stay recorded.
     */
    public void removeAllFragments(Context context) {
        try {
            LogUtil.debug("removeAllFragment");
            FragmentManager fmg = ((Activity) context).getFragmentManager();
            for (Map.Entry<String, String> tag : shownTags.entrySet()) {
                Fragment fm = fmg.findFragmentByTag(tag.getKey());
                if (fm != null) {
                    FragmentTransaction ft = fmg.beginTransaction();
                    ft.remove(fm);
                    // Each removal uses its own commit, which also goes through after the activity
                    // has saved its state.
                    ft.commitAllowingStateLoss();
                }
            }
            // The map is cleared after the loop and not inside it, because removing from a HashMap
            // while iterating its entrySet throws ConcurrentModificationException.
            clearTags();

        } catch (Throwable e) {
            LogUtil.error("qhjhrRemoveAllFragment" + e.toString());
        }

    }

    /**
     * Same find-or-add steps, with an EmailBindDialog.
     */
    public void showEmailBindDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhEmailBindDialog");
            addTag("cmkjhEmailBindDialog");
// 创建并显示DialogFragment
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new EmailBindDialog(), "cmkjhEmailBindDialog");
                ft.commitAllowingStateLoss();


            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is placed in the arguments under "code" only for a newly created GiftSuccessDialog.
     * A dialog that is shown again keeps the code it was created with.
     */
    public void showGiftGetSuccessDialog(Activity context, String code) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("GiftGetSuccessDialog");
            addTag("GiftGetSuccessDialog");
// 创建并显示DialogFragment
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                DialogFragment newFragment = new GiftSuccessDialog();
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                newFragment.setArguments(bundle);
                ft.add(newFragment, "GiftGetSuccessDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Because the tag is both key and value, showing one dialog repeatedly keeps a single entry.
     */
    private void addTag(String tag) {
        shownTags.put(tag, tag);
    }

    /**
     * The removal runs on the UI thread of SdkManager's activity, but the FragmentManager comes
     * from the context argument, which must be an Activity. If SdkManager has no activity, nothing
     * is removed and the tag stays in shownTags.
     */
    public void dismissDialog(final Context context, final String tag) {
        try {
            if (SdkManager.getInstance().getActivity() != null) {
                SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is dropped before the lookup, so it leaves shownTags even when
                        // no fragment with that tag is found.
                        removeTag(tag);
                        FragmentManager fmg = ((Activity) context).getFragmentManager();
                        FragmentTransaction ft = fmg.beginTransaction();
                        Fragment fm = fmg.findFragmentByTag(tag);
                        if (fm != null) {
                            ft.remove(fm);
                            ft.commitAllowingStateLoss();
                        }
                    }
                });

            }


        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing for a tag that was never recorded.
     */
    private void removeTag(String tag) {
        if (shownTags.containsKey(tag)) {
            shownTags.remove(tag);
        }
    }

    /**
     * Same find-or-add steps, with a GuideDialog.
     */
    public void showAppGuideDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("cmkjhAppGuideDialog");
            addTag("cmkjhAppGuideDialog");
// 创建并显示DialogFragment
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new GuideDialog(), "cmkjhAppGuideDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same find-or-add steps, with a BindAccountDialog.
     */
    public void showAccountBindDialog(Activity context) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("qhjhrAccountBindDialog");
            addTag("qhjhrAccountBindDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                ft.add(new BindAccountDialog(), "qhjhrAccountBindDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a tag separate from showGiftGetSuccessDialog, so both gift dialogs can be present
     * together. The code reaches the arguments only for a new GiftCodeDialog.
     */
    public void showGiftCopySuccessDialog(Activity context, String code) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("GiftCopySuccessDialog");
            addTag("GiftCopySuccessDialog");
// 创建并显示DialogFragment
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                DialogFragment newFragment = new GiftCodeDialog();
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                newFragment.setArguments(bundle);
                ft.add(newFragment, "GiftCopySuccessDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The type goes into the arguments under "type" only for a new BigTextDialog. A second call
     * with another type while the first dialog exists shows the first one again with its original
     * type.
     */
    public void showBigTextDialog(Activity context, String type) {
        try {
            FragmentManager fmg = context.getFragmentManager();
            Fragment prev = fmg.findFragmentByTag("qhjhrBigTextDialog");
            addTag("qhjhrBigTextDialog");
            FragmentTransaction ft = fmg.beginTransaction();
            if (prev != null) {
                ft.show(prev);
                ft.commitAllowingStateLoss();
            } else {
                DialogFragment newFragment = new BigTextDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                newFragment.setArguments(bundle);
                ft.add(newFragment, "qhjhrBigTextDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
