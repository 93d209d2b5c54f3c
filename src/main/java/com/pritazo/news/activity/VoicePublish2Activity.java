/*
 * Collects the title and content of a voice post and sends them together with the fields gathered
 * on the previous screen. initData reads the HushengParaVo and the area text from the intent
 * extras. The ok button runs saveVoice, which checks both inputs, adds the logged-in user's id and
 * starts a VoiceInsertService behind a loading dialog. mRemoteCallback then records the new voice
 * locally through VoiceManager, sets RESULT_OK and finishes, which lets VoicePublish1Activity
 * finish as well.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrario.moment.vo.HushengParaVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.bean.User;
import com.pritazo.news.bean.Voice;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.VoiceManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.VoiceInsertService;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;

/**
 * 呼声-发表2-填写标题和内容
 */
public class VoicePublish2Activity extends BaseNewsActivity
{
    public static final String TAG = "VoicePublish2Activity";

    private EditText mTitle;
    private EditText mContent;
    private View mOK;

    /**
     * Extra keys shared with VoicePublish1Activity, which writes the parameters object and the
     * "/"-joined area text under them.
     */
    public static final String KEY_VOICE_PARAMS = "voice_params";
    public static final String KEY_VOICE_AREA = "voice_area";

    /**
     * Received from the previous screen; saveVoice adds the title, the content and the user id
     * before sending.
     */
    private HushengParaVo mVoiceParam;
    /**
     * Shows the area text, which the success path later splits back into city and country names.
     */
    private TextView mArea;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_publish2);
        UIHelper.initWindowByDrawble(this);

        initView();
        // initData must run after initView because it writes into mArea.
        initData();
    }

    @Override
    protected void initView()
    {
        initTitleBar();

        mArea = (TextView) findViewById(R.id.area);

        mTitle = (EditText) findViewById(R.id.title1);
        mTitle.requestFocus();
        KeyBoardUtils.openKeybord(mTitle, this);

        mContent = (EditText) findViewById(R.id.content);

        // The same ok view that initTitleBar makes visible; here it gets the send action.
        View ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveVoice();
            }
        });
    }

    @Override
    protected void initData()
    {
        mVoiceParam = (HushengParaVo) getIntent().getSerializableExtra(KEY_VOICE_PARAMS);
        String area = getIntent().getStringExtra(KEY_VOICE_AREA);
        if (area != null)
        {
            mArea.setText(area);
        }
    }

    private void saveVoice()
    {
        String title = mTitle.getText().toString();
        if (title == null || TextUtils.isEmpty(title))
        {
            T.showShort(this, "请输入主题", 2);
            return;
        }
        String content = mContent.getText().toString();
        if (content == null || TextUtils.isEmpty(content))
        {
            T.showShort(this, "请输入发言内容", 2);
            return;
        }
        // Without a stored user nothing is sent, and a retry message appears instead.
        User user = Config.getInstance().getUser(this);
        if (user != null)
        {
            mVoiceParam.setContent(content);
            mVoiceParam.setTitle(title);
            // The user id from User is parsed with Integer.valueOf, which throws
            // NumberFormatException for a non-numeric value.
            mVoiceParam.setUserId(Integer.valueOf(user.getUserId()));

            showLoadingDlg("发表中,请稍后");
            // The callback is registered before the call so the insert result is routed to
            // mRemoteCallback.
            setOnRemoteCallBack(mRemoteCallback);
            invokeRemoteInterface(new VoiceInsertService(mVoiceParam));
        }
        else
        {
            T.showShort(this, "发送失败,请重试~", 0);
        }
    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        try
        {
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText("发表呼声");

            mOK = findViewById(R.id.ok);
            mOK.setVisibility(View.VISIBLE);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback()
    {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase)
        {
            switch (cmd)
            {
                // Only id PUBLISH_VOICE, the insert result, is handled. The loading dialog is
                // dismissed whether or not it succeeded.
                case NetCommand.PUBLISH_VOICE:
                    dismissLoadingDlg();
                    if (mInterfaceBase.isOperationSuccess())
                    {
                        VoiceInsertService insertService = (VoiceInsertService) mInterfaceBase;
                        // The returned string becomes the new voice's id in the local record.
                        String result = insertService.getResult();

                        // Splits the text built on the first screen. "A/B" gives city A and
                        // country B; a single name "A" gives city A and an empty country.
                        String[] areaNames = mArea.getText().toString().split("/");

                        Voice voice = new Voice();
                        voice.setVoiceId(result);
                        if (1 == areaNames.length)
                        {
                            voice.setAreaCity(areaNames[0]);
                            voice.setAreaCountry("");
                        }
                        else if (2 == areaNames.length)
                        {
                            voice.setAreaCity(areaNames[0]);
                            voice.setAreaCountry(areaNames[1]);
                        }

                        voice.setAuthor(mVoiceParam.getNickName());
                        // The publish date is stored empty, and the publish type marks this record
                        // as the user's own post.
                        voice.setPubdate("");
                        voice.setVoiceTitle(mVoiceParam.getTitle());
                        voice.setVoiceType(Constant.VOICE_TYPE_PUBLISH);

                        VoiceManager voiceManager = VoiceManager.getInstance(AppContext.getInstance()
                                .getDatabaseHelper());
                        // If the local insert fails, the failure toast shows and the screen stays
                        // open, even though the server call succeeded.
                        if (!voiceManager.insertVoiceInfo(voice))
                        {
                            T.showShort(VoicePublish2Activity.this, "发表呼声失败", 0);
                            return;
                        }
                        else
                        {
                            T.showShort(VoicePublish2Activity.this, "发表成功，请等待审核", 2);
                            // RESULT_OK is what makes VoicePublish1Activity close itself in its
                            // onActivityResult.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    else
                    {
                        T.showShort(VoicePublish2Activity.this, "发表呼声失败", 0);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void finish()
    {
        KeyBoardUtils.closeKeybord(this);
        super.finish();
    }
}
