/*
 * Full-screen LeCloud video screen. initData takes the intent extras as the player bundle, creates
 * a LetvSimplePlayBoard on the V4PlaySkin, locks rotation and hides some of the skin's controls.
 * The lifecycle callbacks then pass resume, pause, configuration changes and teardown on to the
 * board. Playback completion and the skin's back button both finish the activity.
 */
package com.pritazo.news.lecloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lecloud.leutils.ReUtils;
import com.letv.skin.v4.V4PlaySkin;
import com.pritazo.activity.R;
import com.pritazo.news.activity.BaseFragmentActivity;
import com.pritazo.news.support.utils.L;

/**
 * 视频播放界面
 *
 */
public class PlayActivity extends BaseFragmentActivity {

    //乐视播放信息Key
    public static final String LECLOUD_DATA = "data";

    //皮肤布局
    private V4PlaySkin mSkin;

    //播放器面板
    private LetvSimplePlayBoard mPlayBoard;

    //播放传递参数
    private Bundle mBundle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecloud_player);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initData();
    }


    private void initView() {
        mSkin = (V4PlaySkin) findViewById(R.id.videobody);
    }

    private void initData() {

        //初始化传递参数
        Intent intent = getIntent();
        // Without extras there is nothing to play, so the screen closes before a board is created;
        // the later null checks on mPlayBoard cover that path.
        if (intent != null) {
            mBundle = intent.getExtras();
            if (mBundle == null) {
                L.e("invalid lecloud data");
                finish();
                return;
            }
        }

        //初始化播放器
        mPlayBoard = new LetvSimplePlayBoard();
        //初始化面板
        mPlayBoard.init(this, mBundle, mSkin, 2001);
        // The board is resumed here right after init, and again by onResume below when the
        // activity comes to the foreground.
        mPlayBoard.onResume();

        mPlayBoard.setVodStatusCallback(new LetvSimplePlayBoard.VodStatusCallback() {
            @Override
            public void onPlayComplete() {
                PlayActivity.this.finish();
            }
        });
        //禁止横竖屏切换
        mSkin.getUIPlayContext().setLockFlag(true);

        initPlayerController();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayBoard != null) {
            mPlayBoard.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mPlayBoard != null) {
            mPlayBoard.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and released before the board's own onDestroy runs.
        if (mPlayBoard != null) {
            mPlayBoard.stopAndRelease();
            mPlayBoard.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayBoard != null) {
            mPlayBoard.onConfigurationChanged(newConfig);
            // Controller setup runs again after each configuration change, so the views found at
            // that point also get the back handler and hidden state.
            initPlayerController();
        }
    }

    /**
     * back事件，隐藏锁、标题和清晰度切换View
     */
    private void initPlayerController() {
        // Each view is looked up and changed only when present. The definition button is found by
        // resource name through ReUtils.getId rather than by a generated R constant.
        View backButton = findViewById(com.letv.leskin.R.id.full_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PlayActivity.this.finish();
                }
            });
        }
        //屏蔽锁的按钮
        View lockButton = findViewById(com.letv.leskin.R.id.iv_video_lock);
        if (lockButton != null) {
            lockButton.setVisibility(View.INVISIBLE);
        }

        //屏蔽标题
        View title = findViewById(com.letv.leskin.R.id.full_title);
        if (title != null) {
            title.setVisibility(View.INVISIBLE);
        }
        //屏蔽清晰度切换
        View definitionView = findViewById(ReUtils.getId(this, "vnew_chg_btn"));
        if (definitionView != null) {
            definitionView.setVisibility(View.INVISIBLE);
        }
    }

}
