/*
 * Shows a subclass's layout as a full-screen, borderless, untitled dialog and keeps the status bar
 * hidden. onAttach stores the host in the activity field, then onCreateView inflates the layout
 * named by getLayoutName, sets up the window and the key and touch listeners, and finally passes
 * the view to initViews. Subclasses can therefore rely on activity and a configured window inside
 * initViews.
 */
package com.melderia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.ResourceUtil;

import java.lang.reflect.Method;

public abstract class BaseDialogFragment extends DialogFragment {
	/**
	 * Set in onAttach before onCreateView runs, so subclasses use it in initViews and click
	 * handlers for resource lookups and toasts.
	 */
	public Activity activity;
	public Dialog dialog = null;

	/**
	 * 隐藏状态栏，并在系统栏可见性变化时重新隐藏
	 * 
	 * @param dialog
	 */
	private void applyImmersiveMode(final Dialog dialog) {
		// The system clears the fullscreen flag when the user swipes the bar into view, so the
		// listener below sets it again on every visibility change.
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		dialog.getWindow().getDecorView()
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					}
				});
	}

	// 通过反射读取系统属性 qemu.hw.mainkeys
	private static String getQemuMainKeys() {
		String outText = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class<?> spClz = Class.forName("android.os.SystemProperties");
				Method method = spClz.getDeclaredMethod("get", String.class);
				method.setAccessible(true);
				outText = (String) method.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable t) {
			}
		}
		return outText;
	}


	/**
	 * 触摸弹框时隐藏软键盘
	 */
	private void setTouchHideKeyboard() {
		getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only on ACTION_DOWN, and only while a focused view with a
				// window token exists, because hideSoftInputFromWindow needs that token.
				if (event.getAction() == MotionEvent.ACTION_DOWN && getDialog().getCurrentFocus() != null
						&& getDialog().getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so normal dispatch to the dialog's
				// views still happens.
				return false;
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Window window = getDialog().getWindow();
		// 设置内容UI
		View v = inflater.inflate(ResourceUtil.getResourceId(getActivity(), "layout", getLayoutName()), container);
		// 设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可。
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The title feature has to be requested before the dialog's content is set, which is why
		// this happens during view creation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		applyImmersiveMode(getDialog());

		// Disabling cancel stops Back and outside touches from closing the dialog by default, and
		// the key listener below then restores Back as a plain dismiss.
		setCancelable(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.d("KEYCODE_BACK", "KEYCODE_BACK " + event.getKeyCode());
				// Acting only on ACTION_UP makes one Back press dismiss once instead of on both
				// down and up, and returning true consumes it.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		// 触摸弹框时隐藏软键盘
		setTouchHideKeyboard();
		// Runs last, so subclasses receive an inflated view inside an already configured window.
		initViews(v);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 获取当前的布局名字,如：使用 ljqfibe_comment_dialog2 传入
	 * @return
	 */
	public abstract String getLayoutName();

	/**
	 * 初始化弹框的视图,如setOnClicklistener等
	 * @param view
	 */
	public abstract void initViews(View view);
}
