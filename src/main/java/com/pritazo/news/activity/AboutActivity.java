/*
 * Shows the app's about screen: a title bar with its share and favorite controls hidden, the
 * installed version name, and two ways to reach GuideActivity. onCreate must set the layout before
 * initView, because every findViewById call here needs the inflated views.
 */
package com.pritazo.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.support.utils.AppUtils;
import com.pritazo.news.support.utils.UIHelper;

public class AboutActivity extends BaseNewsActivity implements View.OnClickListener {

    public static String TAG = "AboutActivity";

    private Button bt_Guide;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Called after setContentView, since it acts on the window of the already-inflated layout.
        UIHelper.initWindowByDrawble(this);
        initView();
    }

    @Override
    protected void initView() {
        initTitleBar();
        bt_Guide = (Button) findViewById(R.id.bt_goto_guide);
        bt_Guide.setOnClickListener(this);
        final TextView version = (TextView) findViewById(R.id.version);
        // The version name is prefixed with "V", so a version name of 2.1 shows as "V2.1".
        version.setText("V" + AppUtils.getVersionName(this));
        // Unlike the guide button, this path keeps AboutActivity on the back stack and opens the
        // guide with a left translate transition.
        findViewById(R.id.welcom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                IntentSelector.openActivity(AboutActivity.this, GuideActivity.class, null, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Any failure here, such as a missing view giving a null pointer, is printed and skipped,
        // so the screen still opens with the base title bar.
        try {

            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            final TextView title = (TextView) findViewById(org.eclipse.mat.R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText("关于我们");

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.bt_goto_guide:

            final Intent it = new Intent(this, GuideActivity.class);
            startActivity(it);
            // Finishing here means Back from the guide does not return to this screen.
            finish();
            break;
        }
    }
}
