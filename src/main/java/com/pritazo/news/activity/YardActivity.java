/*
 * Shows the back-yard layout with a window drawable applied by UIHelper and sends the back key to
 * a parent activity when it runs inside one.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.pritazo.activity.R;
import com.pritazo.news.support.utils.UIHelper;

public class YardActivity extends BaseFragmentActivity {

    public static String TAG = "YardActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_yard);
        UIHelper.initWindowByDrawble(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a parent activity the back key is handled entirely by the parent; otherwise the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
