/*
 * Shows paged search results for a keyword, with pull-up to load more. The keyword comes from the
 * newInstance arguments, or later from onSearchStart when the host starts a new search. Each page
 * request runs QueryHotSearchContentService on a new thread and replies through mHandler.
 * handleHotSearchContent appends the page, updates the result count and switches between the
 * empty, no-network and list views. The first page is requested with operator "new" and no date.
 * Later pages use "old" with the sort date of the last loaded item as a cursor, and paging is
 * disabled once a page comes back empty.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.activity.NewsSearchActivity1;
import com.pritazo.news.adapter.NewsSearchAdapter;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.QueryHotSearchContentService;
import com.pritazo.news.support.utils.T;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsSearchFragment2 extends Fragment implements NewsSearchActivity1.NewsSearchStartListener{
	private PullToRefreshListView mRefreshableView;
	private View mResultLayout;
	private TextView mResult;
	private NewsSearchAdapter mAdapter;
	/**
	 * mEmptyView is the list's empty view; its children mNoNetwork and mEmptyResult decide which
	 * message it shows.
	 */
	private View mEmptyView,mNoNetwork,mEmptyResult;
	private ListView mListView;
	/**
	 * Sent as the page size with every request; onSearchStart sets it back to 20.
	 */
	private int mPageSize = 20;//一页显示的条目内数量
	private String mKeyWords;
	/** The latest page request; replies to earlier ones, e.g. of an earlier keyword, are dropped. */
	private QueryHotSearchContentService mSearchService;

	/**
	 * Handles only the reply of the current request. A stale reply leaves the loading dialog open,
	 * and the current request's reply dismisses it.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public  void handleMessage(Message msg) {
			Activity parent = getActivity();
			if (parent == null || parent.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case NetCommand.QUERY_SEARCH_CONTENT_LIST:
				QueryHotSearchContentService service = (QueryHotSearchContentService)msg.obj;
				if (service == mSearchService) {
					handleHotSearchContent(service);
				}
				break;
			default:
				break;
			}
		}

	};

	public static NewsSearchFragment2 newInstance(String keyWords){
		NewsSearchFragment2 fragment = new NewsSearchFragment2();
		Bundle args = new Bundle();
		// Stored in the arguments and read back in onCreate, so the keyword survives when the
		// fragment is recreated.
		args.putString(ARG_PARAM_SEARCH_KEY_WORDS, keyWords);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mKeyWords = getArguments().getString(ARG_PARAM_SEARCH_KEY_WORDS);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news_search2,container, false);
		initView(root);
		initData();
		return root;
	}

	private void initView(ViewGroup root){
		mResultLayout = root.findViewById(R.id.search_result_layout);
		mResult = (TextView)root.findViewById(R.id.search_result);
		mRefreshableView = (PullToRefreshListView) root.findViewById(R.id.search_listview);
		// Only pulling up from the end is enabled, and it loads the next page; the pull-down
		// callback does nothing.
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = mRefreshableView.getRefreshableView();


		mEmptyView =root.findViewById(R.id.empty_view);
		mNoNetwork = mEmptyView.findViewById(R.id.no_network);
		mEmptyResult = mEmptyView.findViewById(R.id.empty_result);


		// Shown while the adapter is empty; initData and handleHotSearchContent choose which child
		// message is visible.
		mRefreshableView.setEmptyView(mEmptyView);
		mAdapter = new NewsSearchAdapter(getActivity());
		mRefreshableView.setAdapter(mAdapter);
		mRefreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The id, not the position, indexes the adapter because the position also counts
				// header rows. Negative ids, such as those header rows report, are skipped.
				if(id >= 0){
					ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem((int)id);
					IntentSelector.openActivity(getActivity(), digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
				}
			}

		});
		mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			/**
			 * 下拉刷新
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			/**
			 * 上拉加载更多
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(mAdapter!=null){
					// The adapter is non-empty at this point, so initData asks for the "old" page
					// that follows the last loaded item.
					initData();
				}
			}

		});
	}

	private void initData(){
		mAdapter.setmSearchKeyWords(mKeyWords);
		((BaseCtrlActivity)getActivity()).showLoadingDlg("正在加载...");
		mNoNetwork.setVisibility(View.GONE);
		mEmptyResult.setVisibility(View.GONE);
		if(mAdapter==null || mAdapter.getCount()==0){
			// INVISIBLE keeps the count line's space while hiding it until the first page arrives.
			mResultLayout.setVisibility(View.INVISIBLE);
		}
		String operator = "new";
		String date=null;
		// An empty adapter gives operator "new" and date null. With 20 items loaded it gives "old"
		// and the 20th item's sort date formatted as yyyy-MM-dd HH:mm:ss.
		if(mAdapter == null || mAdapter.getCount()==0){
			operator = "new";
		}else{
			operator ="old";
			ContentDigestVo digest = (ContentDigestVo) mAdapter.getItem(mAdapter.getCount()-1);
			if(digest!=null){
				SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.format(digest.getSortDate());
			}
		}
		QueryHotSearchContentService service = new QueryHotSearchContentService(mKeyWords,date,operator,mPageSize);
		// Set before the thread starts so the handler already treats this reply as the current
		// one.
		mSearchService = service;
		service.setHandler(mHandler);
		Thread thread = new Thread(service);
		thread.start();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@SuppressWarnings("deprecation")
	private void handleHotSearchContent(QueryHotSearchContentService service){
		Activity parentAct = getActivity();
		if (parentAct == null || parentAct.isFinishing()) {
			return;
		} else {
			((BaseCtrlActivity) parentAct).dismissLoadingDlg();
		}
		// Stops the pull-up spinner whatever the outcome.
		mRefreshableView.onRefreshComplete();
		if(service!=null && service.isOperationSuccess()){
			List<ContentDigestVo> digestList = service.getResult();
			// With nothing loaded and an empty page, the empty-result message shows and paging
			// stops. With items already loaded, an empty page means the end was reached: a toast
			// shows, paging stops and the list is kept.
			if(mAdapter.getCount() == 0 &&(digestList == null || digestList.isEmpty())){
				mResultLayout.setVisibility(View.GONE);
				mNoNetwork.setVisibility(View.GONE);
				mEmptyResult.setVisibility(View.VISIBLE);
				mAdapter.clear();
				mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
				return;
			}else if(digestList == null || digestList.isEmpty()){
				mRefreshableView.setMode(PullToRefreshBase.Mode.DISABLED);
				T.showShort(AppContext.getInstance(), getString(R.string.no_more_news), 2);
				return;
			}
			// A total of 135 gives "135个结果", and the span from 0 to 3 colours just the digits red.
			Integer size = service.getTotalCount();
			int start = 0;
			int end = size.toString().length();
			SpannableStringBuilder sp = new SpannableStringBuilder(size+"个结果");
			sp.setSpan(new ForegroundColorSpan(0xffff0000), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mResult.setText(sp);
			mResultLayout.setVisibility(View.VISIBLE);
			// Index of the first new row including headers; for example, 20 items and 1 header
			// give 21.
			int pos = mAdapter.getCount() + mListView.getHeaderViewsCount();
			mAdapter.appendList(digestList,true);
			// Places the first new row's top half a row above the list's bottom edge, so it peeks
			// in as the list scrolls to the new page.
			View childView = mListView.getChildAt(0);
			if(mListView!=null && childView!=null){
				int yOffset = mListView.getHeight() - childView.getHeight()/2;
				mListView.setSelectionFromTop(pos, yOffset);
			}
		}else{
			mResultLayout.setVisibility(View.GONE);
			mNoNetwork.setVisibility(View.VISIBLE);
			mEmptyResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mHandler != null) {
			// Drops queued replies so none is handled after destruction.
			mHandler.removeMessages(NetCommand.QUERY_SEARCH_CONTENT_LIST);
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onSearchStart(String keyWords) {
		// Re-enables paging, which an earlier empty page may have disabled. Clearing the adapter
		// then makes initData send a fresh "new" request for the new keyword.
		mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mKeyWords = keyWords;
		mPageSize = 20;
		if(mAdapter!=null){
			mAdapter.clear();
		}
		initData();
	}

	/**
	 * Bundle key that newInstance writes the keyword under and onCreate reads it from.
	 */
	private static final String ARG_PARAM_SEARCH_KEY_WORDS = "KEY_WORDS";

}
