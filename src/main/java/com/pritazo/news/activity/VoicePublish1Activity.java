/*
 * Collects the first half of a voice post: an area picked through AreaSelectDialog, a nickname, a
 * real name and a mobile number. The dialog callback stores the chosen area list and shows it as
 * names joined by "/". The title bar's ok button runs verifyParams, which checks each field in
 * turn, stops at the first failure with a toast, and on success fills mVoiceParam. That object and
 * the area text then go in a Bundle to VoicePublish2Activity, started with REQUEST_VOICE_PUBLISH.
 * When that screen returns RESULT_OK this one finishes too, so both steps close together.
 */
package com.pritazo.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melrario.moment.vo.HushengParaVo;

import com.pritazo.activity.R;
import com.pritazo.news.bean.AreaInfo;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.support.utils.CharacterUtils;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.support.utils.UserInfoUtils;
import com.pritazo.news.widget.dialog.AreaSelectDialog;

import java.util.List;

/**
 * 呼声-发表1-填写昵称、区域、姓名、电话
 */
public class VoicePublish1Activity extends BaseNewsActivity
{
    public static String TAG = "VoicePublish1Activity";
    /**
     * Area levels from the dialog, in the dialog's order. It stays null until a non-empty choice
     * arrives, and verifyParams treats null as no area chosen.
     */
    private List<AreaInfo> mSelectedArea;
    private TextView mArea;
    private EditText mNickName;
    private EditText mRealName;
    private EditText mPhone;
    private View mOK;
    /**
     * Created once and filled only by a successful verifyParams, so repeated taps overwrite the
     * fields of the same object before it is handed on.
     */
    private HushengParaVo mVoiceParam = new HushengParaVo();

    /**
     * Request code for the second step; onActivityResult matches it to close this screen after a
     * successful publish.
     */
    public final static int REQUEST_VOICE_PUBLISH = 0x0103;
    /**
     * Last entry of the latest selection, the deepest level chosen; here it is only used in the
     * debug log.
     */
    private AreaInfo mAreaInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_publish1);
        UIHelper.initWindowByDrawble(this);

        initView();
    }

    @Override
    protected void initView()
    {
        initTitleBar();

        mArea = (TextView) findViewById(R.id.area);
        mArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyBoardUtils.closeKeybord(VoicePublish1Activity.this);
                AreaSelectDialog dialog = new AreaSelectDialog(VoicePublish1Activity.this);
                dialog.setOnCallBack(new AreaSelectDialog.CallBack()
                {
                    @Override
                    public void onCallBack(List<AreaInfo> selectedArea)
                    {
                        // A null or empty callback keeps the previous selection and area text
                        // unchanged.
                        if (selectedArea != null && !selectedArea.isEmpty())
                        {
                            mSelectedArea = selectedArea;
                            mAreaInfo = selectedArea.get(selectedArea.size() - 1);

                            L.d(TAG, "当前选择的呼声发表区域：" + mAreaInfo.toString());

                            // Joins each level's toString with "/", so levels A and B give "A/B".
                            // VoicePublish2Activity later splits this same text on "/".
                            String area = "";
                            for (AreaInfo areaInfo : selectedArea)
                            {
                                if (!TextUtils.isEmpty(area))
                                {
                                    area += "/" + areaInfo.toString();
                                }
                                else
                                {
                                    area = areaInfo.toString();
                                }
                            }
                            mArea.setText(area);
                        }
                    }
                });
            }
        });
        mArea.requestFocus();

        mNickName = (EditText) findViewById(R.id.nick_name);
        // Focus moves straight on to the nickname, so the keyboard opens for typing there rather
        // than on the area view.
        mNickName.requestFocus();
        KeyBoardUtils.openKeybord(mNickName, this);

        mRealName = (EditText) findViewById(R.id.name);

        mPhone = (EditText) findViewById(R.id.phone);
    }

    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        // Any exception while setting up the title bar is printed, and the rest of this block is
        // skipped, including the ok button's listener.
        try
        {
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            TextView title = (TextView) findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText("发表呼声");

            mOK = findViewById(R.id.ok);
            mOK.setVisibility(View.VISIBLE);
            mOK.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Nothing is sent unless every check passes; on failure verifyParams has
                    // already shown the reason.
                    if (verifyParams())
                    {
                        Bundle args = new Bundle();
                        args.putSerializable(VoicePublish2Activity.KEY_VOICE_PARAMS, mVoiceParam);
                        // The displayed area text travels separately because mVoiceParam only
                        // holds an area code.
                        args.putString(VoicePublish2Activity.KEY_VOICE_AREA, mArea.getText().toString());
                        IntentSelector.openActivity(VoicePublish1Activity.this, VoicePublish2Activity.class, args,
                                REQUEST_VOICE_PUBLISH, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Checks run in the order area, nickname, real name, phone, and the first failure returns
     * false. mVoiceParam is written only when all checks pass, so a failed attempt leaves it
     * unchanged.
     */
    private boolean verifyParams()
    {
        /* 检查事发区域 */
        if (mSelectedArea == null || mSelectedArea.isEmpty())
        {
            T.showShort(VoicePublish1Activity.this, "请选择事发地区", 2);
            return false;
        }
        /* 检查昵称 */
        String nickName = mNickName.getText().toString();
        if (nickName == null || TextUtils.isEmpty(nickName))
        {
            T.showShort(VoicePublish1Activity.this, "昵称不能为空", 2);
            KeyBoardUtils.openKeybord(mNickName, this);
            return false;
        }
        // Length is counted in chars, so a one-character nickname fails while two characters pass.
        if (nickName.length() < 2)
        {
            T.showShort(VoicePublish1Activity.this, "昵称小于2个字", 2);
            return false;
        }
        // Each char must be Chinese, an English letter or a digit by CharacterUtils. A space or a
        // punctuation mark anywhere in the nickname rejects it.
        for (int i = 0; i < nickName.length(); i++)
        {
            char character = nickName.charAt(i);

            boolean isChinese = CharacterUtils.isChinese(character);
            boolean isEnglish = CharacterUtils.IsEnglish(character);
            boolean isNumber = CharacterUtils.IsNumber(character);

            if (!isChinese && !isEnglish && !isNumber)
            {
                mNickName.requestFocus();
                T.showShort(this, "昵称只能为中英文字母和数字", 2);
                return false;
            }
        }
        /* 检查真实姓名 */
        String realName = mRealName.getText().toString();
        if (realName == null || TextUtils.isEmpty(realName))
        {
            T.showShort(this, "姓名不能为空", 2);
            return false;
        }
        // Every char must be Chinese, so a name containing a space or a letter is refused.
        for (int i = 0; i < realName.length(); i++)
        {
            char character = realName.charAt(i);

            boolean isChinese = CharacterUtils.isChinese(character);
            if (!isChinese)
            {
                mRealName.requestFocus();
                T.showShort(this, "姓名只能为中文", 2);
                return false;
            }
        }
        /* 检查手机号码 */
        String phone = mPhone.getText().toString();
        // The mobile format rule lives in UserInfoUtils.isMobileNO. This toast uses T.show with
        // 1000 rather than showShort.
        if (phone == null || TextUtils.isEmpty(phone) || !UserInfoUtils.isMobileNO(phone))
        {
            T.show(this, "请输入正确的手机号码", 1000);
            return false;
        }
        // With two or more levels the code of the second level (index 1) is sent; with one level,
        // that level's own code is used. For a three-level pick A/B/C, the code of B goes out.
        String areaCode;
        if (mSelectedArea.size() > 1)
        {
            areaCode = mSelectedArea.get(1).getAreaCode();
        }
        else
        {
            areaCode = mSelectedArea.get(0).getAreaCode();
        }

        mVoiceParam.setAreaInfo(areaCode);
        mVoiceParam.setMobile(phone);
        mVoiceParam.setNickName(nickName);
        mVoiceParam.setRealName(realName);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK return matters. A back press from the second step leaves this screen
        // open with its fields intact.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_VOICE_PUBLISH:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void finish()
    {
        // Closes the soft keyboard on every finish path, including the one from onActivityResult.
        KeyBoardUtils.closeKeybord(this);
        super.finish();
    }
}
