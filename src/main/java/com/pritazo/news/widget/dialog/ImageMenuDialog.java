/*
 * A full-width dialog at the bottom of the screen, with gallery, camera and cancel buttons that
 * share one click handler. The handler closes the dialog and maps the clicked id to a command
 * code.
 */
package com.pritazo.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pritazo.activity.R;

/**
 * Bottom menu for where a picture comes from: onCallBack(CMD_GALLERY 4097) or
 * onCallBack(CMD_CAMERA 4098), after the menu closes. It shows itself from the constructor.
 */
public class ImageMenuDialog extends Dialog implements View.OnClickListener {
	public static final int CMD_GALLERY = 0x1001;
	public static final int CMD_CAMERA = 0x1002;

	private CallBack mCallBack;

	public interface CallBack {
		void onCallBack(int code);
	}

	public ImageMenuDialog(Context context) {
		super(context, R.style.DialogStyleBottom);
		setContentView(R.layout.image_menu_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		show();
		findViewById(R.id.gallery).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setOnCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// The menu is dismissed before the callback, so a callback that opens a picker finds the
		// menu already closing.
		dismiss();
		int id = v.getId();
		// Cancel only closes the menu. Of the other ids, the gallery button maps to CMD_GALLERY
		// and every other id, here only the camera button, maps to CMD_CAMERA.
		if (mCallBack != null && id != R.id.cancel) {
			mCallBack.onCallBack(id == R.id.gallery ? CMD_GALLERY : CMD_CAMERA);
		}
	}
}
