/*
 * A bottom reply dialog with a text box, an optional character limit and two tip labels. It shows
 * itself and opens the keyboard on construction, and a layout listener treats the keyboard closing
 * as a dismiss. The CallBack gets the reply through onCallBack when OK accepts it. Any other way
 * of closing, such as cancel, the blank area or the keyboard going away, passes the current text
 * to onDismiss instead, and mIsOkClicked tells the two cases apart.
 */
package com.pritazo.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.T;

public class VoiceReplyDialog extends Dialog {

    public final static int CMD_UPLOAD_IMAGE_FROM_GALLERY = 0x1001; // 从本地相册选择图片

    public final static int CMD_UPLOAD_IMAGE_FROM_CAMERA = 0x1002; // 拍照传图片

    private EditText mReply;
    private TextView mTip1;
    private TextView mTip2;
    private ColorStateList mTextColor;
    /**
     * -1 means no limit; any other value is the maximum reply length in characters.
     */
    private int mCharacterLimit = -1;
    private CallBack mCallBack;
    private String mDefaultReply;

    /**
     * Set once the keyboard has been seen open, so layout passes before it appears do not dismiss
     * the dialog.
     */
    private boolean mKeyboardShow = false;
    /**
     * Set only on an accepted OK, so the dismiss listener skips onDismiss for that close.
     */
    private boolean mIsOkClicked = false;

    public VoiceReplyDialog(Context context, String defaultReply, int characterLimit) {
        super(context, R.style.DialogStyleBottom);
        mCharacterLimit = characterLimit;
        mDefaultReply = defaultReply;
        initView();
    }

    private void initView() {
        setContentView(R.layout.voice_reply_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final View rootView = findViewById(R.id.rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height the root view lost to the soft keyboard, in pixels; more than 150
                // counts as open.
                int keyboardHeight = rootView.getRootView().getHeight() - rootView.getHeight();
                if(keyboardHeight > 150) {
                    mKeyboardShow = true;
                } else if(mKeyboardShow) {
                    dismiss();
                }
            }
        });

        // Registered before show, so every dismissal passes through it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                String comment = mReply.getText().toString();
                // Any close other than an accepted OK passes the current text to onDismiss, even
                // when the text is empty.
                if(null != mCallBack && false == mIsOkClicked) {
                    mCallBack.onDismiss(comment);
                }
            }
        });

        show();

        findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(mReply, getContext());
                dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(mReply, getContext());
                // Keeps cancel on the onDismiss path.
                mIsOkClicked = false;
                dismiss();
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reply = mReply.getText().toString();
                // An empty reply only shows a toast and keeps the dialog open.
                if (null == reply || TextUtils.isEmpty(reply)) {
                    T.showShort(getContext(), "回复内容不能为空", 2);
                } else if(-1 != mCharacterLimit && reply.length() > mCharacterLimit) {

                } else {
                    // The flag is set before dismiss, so the dismiss listener sees it and skips
                    // onDismiss.
                    mIsOkClicked = true;
                    if (null != mCallBack) {
                        mCallBack.onCallBack(reply);
                    }
                    KeyBoardUtils.closeKeybord(mReply, getContext());
                    dismiss();
                }
            }
        });

        mReply = (EditText) findViewById(R.id.reply_box);
        // The prefill happens before the watcher is added. So the watcher, which uses mTip1 and
        // mTip2 assigned further down, does not run for it.
        if(null != mDefaultReply && false == TextUtils.isEmpty(mDefaultReply)) {
            mReply.setText(mDefaultReply);
        }
        mReply.requestFocus();
        KeyBoardUtils.openKeybord(mReply, getContext());
        mReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int characterCount = charSequence.length();
                // Over the limit, both tips turn red and tip2 shows the remaining count as a
                // negative number: a limit of 140 with 145 characters shows -5.
                if (-1 != mCharacterLimit && characterCount > mCharacterLimit) {
                    mTip1.setText("评论最多支持" + mCharacterLimit + "字\u5662~");
                    mTip1.setTextColor(Color.rgb(255, 0, 0));
                    mTip2.setTextColor(Color.rgb(255, 0, 0));
                    mTip2.setVisibility(View.VISIBLE);
                    mTip2.setText("" + (mCharacterLimit - characterCount));
                } else {
                    // Back within the limit, the label text and the colours saved from the layout
                    // are restored, and tip2 is hidden.
                    mTip1.setText("评论");
                    mTip1.setTextColor(mTextColor);
                    mTip1.setTextColor(mTextColor);
                    mTip2.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mTip1 = (TextView) findViewById(R.id.tip1);
        // The original colours are kept so the red warning can be undone.
        mTextColor = mTip1.getTextColors();

        mTip2 = (TextView) findViewById(R.id.tip2);
        // Hidden until the limit is exceeded.
        mTip2.setVisibility(View.GONE);
    }

    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        public void onCallBack(String reply);
        public void onDismiss(String reply);
    }


}
