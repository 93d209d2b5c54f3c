package com.pritazo.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritazo.activity.R;

/**
 * Asks whether to delete an item. Delete calls onDelete (the caller dismisses); cancel calls
 * onCancel and closes. The dialog shows itself from the constructor.
 */
public class DeleteItemDialog extends Dialog {
	private CallBack mCallBack;

	public interface CallBack {
		void onDelete();

		void onCancel();
	}

	public DeleteItemDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.delete_item_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		show();
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onDelete();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onCancel();
				}
				dismiss();
			}
		});
	}

	public void setOnCallBack(CallBack callBack) {
		mCallBack = callBack;
	}
}
