/*
 * A dialog for entering a nickname that shows itself and opens the keyboard as soon as it is
 * built. A text watcher enables OK and the delete icon only while the field has text. The OK
 * handler checks the name, and if it passes, hands it to the CallBack and closes. Cancel closes
 * the keyboard and the dialog without calling back.
 */
package com.pritazo.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.support.utils.CharacterUtils;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.T;

public class NickNameDialog extends Dialog {

    private EditText mNickName;
    private TextView mErrorTip;
    private ImageView mDelete;
    private Button mOk;
    private CallBack mCallBack;

    public NickNameDialog(Context context) {
        super(context, R.style.Dialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.nick_name_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Calling show from the constructor makes the dialog appear as soon as it is built.
        show();

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mNickName is assigned later in initView, but this handler runs only on a click
                // after construction, so the field is set by then.
                KeyBoardUtils.closeKeybord(mNickName, getContext());
                dismiss();
            }
        });

        mOk = (Button) findViewById(R.id.ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mNickName.getText().toString();
                // Empty input only reveals the inline error tip; the watcher hides the tip again
                // once text is typed.
                if (null == name || TextUtils.isEmpty(name)) {
                    mErrorTip.setVisibility(View.VISIBLE);
                } else {
                    // A one-character name gets a toast instead, and the dialog stays open.
                    if(name.length() >= 2) {
                        // Each character must be Chinese, an English letter or a digit as judged
                        // by CharacterUtils. The first other character, such as the space in "ab
                        // c", refocuses the field, shows a toast and returns without calling back.
                        for(int i=0; i<name.length(); i++) {
                            char s = name.charAt(i);
                            boolean isChinese = CharacterUtils.isChinese(s);
                            boolean isEnglish = CharacterUtils.IsEnglish(s);
                            boolean isNumber = CharacterUtils.IsNumber(s);
                            if(!isChinese && !isEnglish && !isNumber) {
                                mNickName.requestFocus();
                                T.showShort(AppContext.getInstance(), "昵称只能为中英文字母和数字", 2);
                                return;
                            }
                        }
                        // Only a name that passed both checks reaches the callback.
                        if (null != mCallBack) {
                            mCallBack.onCallBack(name);
                        }
                        KeyBoardUtils.closeKeybord(mNickName, getContext());
                        dismiss();
                    } else {
                        T.showShort(AppContext.getInstance(), "昵称小于2个字", 2);
                    }
                }
            }
        });

        mErrorTip = (TextView) findViewById(R.id.error_tip);

        mDelete = (ImageView) findViewById(R.id.delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing through setText triggers the watcher, which then disables OK and hides
                // this icon.
                mNickName.setText("");
            }
        });

        mNickName = (EditText) findViewById(R.id.nick_name);
        mNickName.requestFocus();
        KeyBoardUtils.openKeybord(mNickName, getContext());
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The button state follows the length: typing "a" enables OK and shows the delete
                // icon, and clearing to empty disables OK and hides the icon.
                int characterCount = charSequence.length();
                if (characterCount > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                    mErrorTip.setVisibility(View.INVISIBLE);
                    mOk.setEnabled(true);
                    mOk.setTextColor(0xffffffff);
                } else {
                    mDelete.setVisibility(View.GONE);
                    mOk.setEnabled(false);
                    mOk.setTextColor(0xff545454);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        public void onCallBack(String nickName);
    }
}
