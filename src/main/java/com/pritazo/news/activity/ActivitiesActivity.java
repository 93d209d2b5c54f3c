/*
 * Loads the activity list from a remote service each time the screen resumes and shows it in a
 * pull-to-refresh list with pulling disabled. loadData registers mRemoteCallback and invokes the
 * service. The callback either shows the error background or hands the result to handleActivity,
 * which replaces the adapter contents and toggles between the list and an empty-tip layout.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.melrario.moment.pojo.Activity;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.adapter.ActivitiesAdapter;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.QueryActivityListService;
import com.pritazo.news.support.utils.L;

import java.util.List;

/**
 * Lists activities from QueryActivityListService. Tapping one that has a URL opens it in
 * WebViewActivity through the parent activity, if any.
 */
public class ActivitiesActivity extends BaseCtrlActivity {
    private static final String TAG = "ActivitiesActivity";
    private PullToRefreshListView mRefreshableView;
    private ActivitiesAdapter mAdapter;
    /**
     * Compared against "new" in handleActivity to pick the appendList flag, and reset to "none"
     * after every successful result.
     */
    private String mCurrentOperator = "none";
    private RemoteCallback mRemoteCallback = new RemoteCallback() {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase) {
            // On failure it returns before onRefreshComplete, so only the error background
            // changes; the error listener set in initView is what retries.
            if (!mInterfaceBase.isOperationSuccess()) {
                showContent(BackGroundType.DEFAULT_ERROR);
                return;
            }
            switch (cmd) {
            case NetCommand.QUERY_ACTIVITY:
                QueryActivityListService service = (QueryActivityListService) mInterfaceBase;
                List<Activity> digestList = service.getResult();
                handleActivity(digestList);
                mRefreshableView.onRefreshComplete();
                break;
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        try {
            initView();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void handleActivity(List<Activity> digestList) {
        // The adapter is cleared first, so each result replaces the list instead of adding to it.
        showContent(BackGroundType.CONTENT);
        mAdapter.clear();
        if (mCurrentOperator.equals("new")) {
            mAdapter.appendList(digestList, false);
        } else {
            mAdapter.appendList(digestList, true);
        }
        mCurrentOperator = "none";
        // An empty or all-filtered result hides the list and shows tip_layout; any item reverses
        // that.
        if (mAdapter.getCount() > 0) {
            findViewById(R.id.tip_layout).setVisibility(View.GONE);
            mRefreshableView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
            mRefreshableView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    private void loadData(final Constant.ActionType action) {
        // A new service object is built per request, and the callback is registered again just
        // before each invoke so the result reaches mRemoteCallback.
        QueryActivityListService service = new QueryActivityListService();
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
    }

    @Override
    protected void initView() {
        super.initView();
        setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
            @Override
            public void onError() {
                // Resets the background to the default state before reloading through initData.
                showContent(BackGroundType.DEFAULT);
                initData();
            }
        });
        mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        // Mode.DISABLED turns off pull gestures, so reloads come only from onResume, initData or
        // the error listener.
        mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new ActivitiesAdapter(this);
        mRefreshableView.setAdapter(mAdapter);
        mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative row id is ignored; otherwise the id, not the position, is cast to int
                // and used as the adapter index.
                if (id < 0) {
                    return;
                }
                Activity act = (Activity) mAdapter.getItem((int) id);
                String url = act.getActivityUrl();
                // Items with a null or empty URL do nothing on tap and send no analytics event.
                if (null != url && !url.isEmpty()) {
                    L.i(url);
                    ServiceInfoVo service = new ServiceInfoVo();
                    service.setServiceName(act.getActivityName());
                    service.setServiceUrl(act.getActivityUrl());

                    Bundle bundle = new Bundle();
                    // WebViewActivity receives the item as a ServiceInfoVo under "news_detail",
                    // with its name and URL copied in, plus the type "activity_share".
                    bundle.putSerializable("news_detail", service);
                    bundle.putString("activity_type", "activity_share");
                    // Opened through the hosting parent activity, if any.
                    android.app.Activity parentAct = getParent() != null ? getParent() : ActivitiesActivity.this;
                    if (null != parentAct) {
                        IntentSelector.openActivity(parentAct, WebViewActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                    }
                    MobclickAgent.onEvent(ActivitiesActivity.this, "activition_view");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from WebViewActivity refreshes the list.
        loadData(Constant.ActionType.PULL_DOWN_TO_REFRESH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            // Back goes to the parent activity, if any, instead of finishing this one.
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
