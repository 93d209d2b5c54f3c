/*
 * Lets the user type a reply to a voice and submit it as a comment. The screen takes a
 * PinglunParaVo from its intent. The ok button copies the typed text into it and starts a
 * VoiceCommentService, whose outcome arrives in mRemoteCallback: success finishes the screen, and
 * failure keeps it open with an error toast. Cancel closes the keyboard and finishes without
 * sending.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.melrario.moment.vo.PinglunParaVo;

import com.pritazo.activity.R;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.VoiceCommentService;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;

public class VoiceReplyActivity extends BaseFragmentActivity
{
    private final static String TAG = "VoiceReplyActivity";
    private EditText mReply;
    /**
     * Comment parameters from the caller; only the content field is set here before sending.
     */
    private PinglunParaVo mComment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_reply);

        initView();
        // initView runs first, so the views and listeners already exist even if initData then
        // finishes the screen.
        initData();
    }

    private void initData()
    {
        // Expects a PinglunParaVo under "news_detail". A missing extra is logged, and the screen
        // closes, as there is no comment to reply to.
        mComment = (PinglunParaVo) getIntent().getSerializableExtra("news_detail");
        if (mComment == null)
        {
            L.e(TAG, "呼声评论为空");
            finish();
        }
    }

    private void initView()
    {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyBoardUtils.closeKeybord(mReply, VoiceReplyActivity.this);
                finish();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String reply = mReply.getText().toString();
                // Empty text only shows a toast. Text made only of spaces is not empty and is
                // sent.
                if (reply == null || TextUtils.isEmpty(reply))
                {
                    T.showShort(VoiceReplyActivity.this, "回复内容不能为空", 2);
                }
                else
                {
                    KeyBoardUtils.closeKeybord(mReply, VoiceReplyActivity.this);
                    // Registered before the call so the comment result reaches mRemoteCallback.
                    setOnRemoteCallBack(mRemoteCallback);

                    mComment.setPinglunContent(reply);

                    invokeRemoteInterface(new VoiceCommentService(mComment));
                }
            }
        });

        mReply = (EditText) findViewById(R.id.reply_box);
        mReply.addTextChangedListener(mWatcher);
        mReply.requestFocus();
        KeyBoardUtils.openKeybord(mReply, this);
    }

    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback()
    {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase)
        {
            switch (cmd)
            {
                case NetCommand.COMMENT_VOICE:
                    VoiceCommentService replyService = (VoiceCommentService) mInterfaceBase;
                    // No loading dialog is opened for this request, so none is dismissed here. On
                    // failure the typed reply stays in the box for another try.
                    if (replyService.isOperationSuccess())
                    {
                        T.showShort(VoiceReplyActivity.this, "评论成功，请等待审核", 1);
                        finish();
                    }
                    else
                    {
                        T.showShort(VoiceReplyActivity.this, "提交评论失败", 0);
                        L.e(TAG, "提交呼声评论失败");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    TextWatcher mWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
}
