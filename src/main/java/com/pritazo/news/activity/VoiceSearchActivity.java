/*
 * Searches voices by keyword and lists the matches. Pressing the keyboard's search action with
 * non-empty text clears the list, shows a loading dialog and starts a VoiceGetSearchListService.
 * mRemoteCallback passes a successful result to handleSearch, which refills the adapter with the
 * keyword and shows either the list or the no-result view, depending on the item count. Tapping a
 * row opens VoiceDetailActivity1 with the voice id. The delete button empties the box, and a text
 * watcher shows that button only while the box holds text.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.MelrarioHushengList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritazo.activity.R;
import com.pritazo.news.adapter.VoiceListAdapter;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.VoiceGetSearchListService;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.T;

import java.util.List;

public class VoiceSearchActivity extends BaseCtrlActivity
{
    private static final String TAG = "VoiceSearchActivity";
    /**
     * Holds the current results; it is cleared on each new search and refilled by handleSearch.
     */
    private VoiceListAdapter mAdapter;
    private EditText mSearchBox;
    private View mDelete;
    private View mNoSearchResult;
    private ListView mCommentLv;
    private PullToRefreshListView mRefreshableView;
    private AppHushengDetail mDetail;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_search);

        // Setup errors are printed rather than thrown, so the screen still opens when something in
        // initView fails.
        try
        {
            initView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears first, so results never pile up across searches. The keyword is read from the box
     * again here, so the adapter gets whatever text the box holds when the result arrives.
     */
    private void handleSearch(List<MelrarioHushengList> voiceSearchResultList)
    {
        mAdapter.clear();
        mAdapter.setSearchKeyWords(mSearchBox.getText().toString());
        mAdapter.appendList(voiceSearchResultList, true);

        // An empty result gives a count of 0 and shows the no-result view in place of the list.
        if (mAdapter.getCount() > 0)
        {
            mNoSearchResult.setVisibility(View.GONE);
            mRefreshableView.setVisibility(View.VISIBLE);
        }
        else
        {
            mNoSearchResult.setVisibility(View.VISIBLE);
            mRefreshableView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView()
    {
        initSearchView();
        initListView();
    }

    private void initListView()
    {
        mRefreshableView = (PullToRefreshListView) findViewById(R.id.refreshable_view);
        // Pull gestures are disabled, so the list changes only through a new search.
        mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new VoiceListAdapter(this);
        mRefreshableView.setAdapter(mAdapter);
        mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row id is used as the adapter index; a negative id is ignored.
                if (id >= 0)
                {
                    MelrarioHushengList news = mAdapter.getItem((int) id);
                    Bundle args = new Bundle();
                    // Only the voice id is passed, under the key "news_detail".
                    args.putString("news_detail", news.getId());
                    IntentSelector.openActivity(VoiceSearchActivity.this, VoiceDetailActivity1.class, args, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
                }
            }
        });

    }

    private void initSearchView()
    {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyBoardUtils.closeKeybord(VoiceSearchActivity.this);
                finish();
            }
        });

        mDelete = findViewById(R.id.delete);
        mDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // If the box is already empty the tap does nothing. Otherwise, clearing the text
                // fires the watcher, which hides this button.
                String keyWords = mSearchBox.getEditableText().toString();
                if (keyWords == null || TextUtils.isEmpty(keyWords))
                {
                    return;
                }
                mSearchBox.setText("");
            }
        });

        mSearchBox = (EditText) findViewById(R.id.search_box);
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean isTrans = false;
                String keyWords = mSearchBox.getEditableText().toString();
                // Any editor action on an empty box returns false, leaving the system to handle
                // it.
                if (keyWords == null || TextUtils.isEmpty(keyWords))
                {
                    return isTrans;
                }
                // Only the search action starts a request; returning true marks the action as
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Old results are cleared and the empty list is shown while the request runs,
                    // with the no-result view hidden.
                    mAdapter.clear();
                    mNoSearchResult.setVisibility(View.GONE);
                    mRefreshableView.setVisibility(View.VISIBLE);
                    KeyBoardUtils.closeKeybord(mSearchBox, VoiceSearchActivity.this);
                    showLoadingDlg("搜索中,请稍后");
                    setOnRemoteCallBack(mRemoteCallback);
                    invokeRemoteInterface(new VoiceGetSearchListService(keyWords));
                    isTrans = true;
                }
                return isTrans;
            }
        });
        mSearchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every edit, so the delete button is visible exactly while the box holds
                // text.
                if (s.length() > 0)
                {
                    mDelete.setVisibility(View.VISIBLE);
                }
                else
                {
                    mDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        KeyBoardUtils.openKeybord(mSearchBox, this);
        // Looked up last, but before any search can run, because both handleSearch and the action
        // listener use it only after user input.
        mNoSearchResult = findViewById(R.id.no_search_result);
    }

    private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback()
    {
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase)
        {
            switch (cmd)
            {
                // Only id SEARCH_VOICE_LIST, the search result, is handled. On failure the cleared
                // list stays visible and the no-result view stays hidden.
                case NetCommand.SEARCH_VOICE_LIST:
                    dismissLoadingDlg();
                    VoiceGetSearchListService voiceSearchService = (VoiceGetSearchListService) mInterfaceBase;
                    if (voiceSearchService.isOperationSuccess())
                    {
                        List<MelrarioHushengList> voiceList = voiceSearchService.getResult();
                        handleSearch(voiceList);
                    }
                    else
                    {
                        T.showShort(VoiceSearchActivity.this, "搜索失败，请重试", 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
