/*
 * A full-width dialog at the bottom of the screen, with four share buttons and a cancel button.
 * One onClick handles them all: it closes the dialog and turns the button id into a share code.
 */
package com.pritazo.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pritazo.activity.R;

/**
 * Bottom menu of share targets: onCallBack(4097 Weibo, 4098 WeChat friend, 4099 WeChat moments,
 * 4100 QQ), after the menu closes. It shows itself from the constructor.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	/**
	 * The codes start at 0x1001 so none of them is 0, which onClick uses to mean no target.
	 */
	public static final int SHARE_WB = 0x1001;
	public static final int SHARE_WXF = 0x1002;
	public static final int SHARE_WXP = 0x1003;
	public static final int SHARE_QQ = 0x1004;

	private CallBack mCallBack;

	public interface CallBack {
		void onCallBack(int which);
	}

	public ShareDialog(Context context) {
		super(context, R.style.DialogStyleBottom);
		setContentView(R.layout.share_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		show();
		findViewById(R.id.share_wb).setOnClickListener(this);
		findViewById(R.id.share_wxf).setOnClickListener(this);
		findViewById(R.id.share_wxp).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setOnCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes on every click, including cancel, before any callback runs.
		dismiss();
		int id = v.getId();
		// Any id that is not one of the four share buttons, such as cancel, maps to 0 and sends no
		// callback.
		int which = id == R.id.share_wb ? SHARE_WB : id == R.id.share_wxf ? SHARE_WXF
				: id == R.id.share_wxp ? SHARE_WXP : id == R.id.share_qq ? SHARE_QQ : 0;
		if (mCallBack != null && which != 0) {
			mCallBack.onCallBack(which);
		}
	}
}
