/*
 * A centered dialog with one text line for loading messages, which callers can change through
 * setLoadText.
 */
package com.pritazo.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritazo.activity.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private TextView loadtext;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loading_dialog, null);
		loadtext = (TextView) view.findViewById(R.id.loading_text);
		setContentView(view);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER; // 显示在中间
		// A dim amount of zero leaves the content behind the dialog undarkened.
		lp.dimAmount = 0;  
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * @Title: setLoadText
	 */
	public void setLoadText(String content) {
		loadtext.setText(content);
	}

}
