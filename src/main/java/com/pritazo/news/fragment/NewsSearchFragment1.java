/*
 * Shows a search landing page with two parts: the past search words that the host activity
 * supplies, and a set of hot search words fetched on a background thread. The host must implement
 * NewsSearchKeyWordsListener, which onAttach enforces, and must be a BaseCtrlActivity, which the
 * loading dialog calls rely on. onCreateView binds the views, builds the history rows and starts
 * the hot-word request. The worker's reply arrives through mHandler on the handler's thread, and
 * handleHotSearch turns it into clickable labels. A tapped history word goes to the host with
 * isGoSearch false, and a tapped hot word with true.
 */
package com.pritazo.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrario.moment.pojo.SearchHot;

import com.pritazo.activity.R;
import com.pritazo.news.activity.BaseCtrlActivity;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.QueryHotSearchService;
import com.pritazo.news.widget.FlowLayout;

import java.util.List;

public class NewsSearchFragment1 extends Fragment {

	/**
	 * Host activity, cast in onAttach and cleared in onDetach; it supplies the history words and
	 * receives every tap.
	 */
	private NewsSearchKeyWordsListener mListener;
	private LinearLayout mSearchHistory;
	private TextView mClearHistory;
	private FlowLayout mHotSearch;
	private View mDescription;
	private LayoutInflater mInflater;
	
	/**
	 * Receives the worker's reply. It drops the reply when the activity is gone or finishing, so
	 * no views are touched during teardown.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public  void handleMessage(Message msg) {
			Activity parent = getActivity();
			if (parent == null || parent.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case NetCommand.QUERY_HOT_SEARCH:
				//处理热门搜索结果
				QueryHotSearchService service = (QueryHotSearchService)msg.obj;
				handleHotSearch(service);
				break;
			default:
				break;
			}
		}
		
	};
	public static NewsSearchFragment1 newInstance(){
		return new NewsSearchFragment1();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initSearchHistory and handleHotSearch reuse it later to build
		// item views.
		mInflater = LayoutInflater.from(getActivity());
		View root = mInflater.inflate(R.layout.fragment_news_search1, container, false);
		initView(root);
		initData();
		return root;
	}
	private void initView(View root){
		mSearchHistory = (LinearLayout)root.findViewById(R.id.search_history);
		mClearHistory = (TextView)root.findViewById(R.id.clear_history);
		// Stays hidden until initSearchHistory finds at least one word.
		mClearHistory.setVisibility(View.GONE);
		mClearHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the rows here, asks the host to clear its own store, then hides the link
				// because nothing is left to clear.
				mSearchHistory.removeAllViews();
				mListener.clearSearchHistory();
				mClearHistory.setVisibility(View.GONE);
			}
		});
		mHotSearch = (FlowLayout)root.findViewById(R.id.hot_search);
		// The hot-word area starts empty, and the description stays hidden until a non-empty
		// result arrives.
		mHotSearch.removeAllViews();
		mDescription = root.findViewById(R.id.description);
		mDescription.setVisibility(View.GONE);
	}
	private void initData(){
		initSearchHistory();
		// Requests 10 hot words off the main thread. The result comes back as message
		// QUERY_HOT_SEARCH, and handleHotSearch dismisses the dialog opened below.
		QueryHotSearchService service = new QueryHotSearchService(10);
		service.setHandler(mHandler);
		Thread thread = new Thread(service);
		thread.start();
		((BaseCtrlActivity)getActivity()).showLoadingDlg("正在加载...");
	}
	
	/**
	 * Rebuilds the rows from the host's current list, so the removeAllViews call stops repeated
	 * calls from duplicating rows. A null or empty list leaves no rows and the clear link hidden.
	 * For example, the list ["a", "b"] gives two rows and a visible link.
	 */
	private void initSearchHistory(){
		mSearchHistory.removeAllViews();
		int visibility = View.GONE;
		List<String> keyWordsList = mListener.getSearchKeyWords();
		if(keyWordsList!=null&&!keyWordsList.isEmpty()){
			visibility = View.VISIBLE;
			for(final String keyWords:keyWordsList){
				View historyItem = mInflater.inflate(R.layout.item_news_search_history, mSearchHistory, false);
				TextView tv = (TextView)historyItem.findViewById(R.id.search_label);
				tv.setText(keyWords);
				// The word is stored as the tag so the shared click logic reads it back from
				// whichever row was tapped.
				historyItem.setTag(keyWords);
				historyItem.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View v) {
						String keyWords = (String)v.getTag();
						if(keyWords!=null && !TextUtils.isEmpty(keyWords)){
							mListener.onSaveSearchKeyWords(keyWords, false);
						}	
					}
				});
				mSearchHistory.addView(historyItem);
			}
		}
		mClearHistory.setVisibility(visibility);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On being shown again, the history is rebuilt so the rows match what the host holds at
		// that moment.
		if(!hidden){
			initSearchHistory();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the listener fails here, at attach time, with a message
		// naming the activity.
		try {
			mListener = (NewsSearchKeyWordsListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NewsSearchKeyWordsListener");
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	
	/**
	 * The loading dialog is dismissed for every outcome, including a null service or a failed
	 * request, as long as the activity is alive. On success the old labels are replaced. An empty
	 * list leaves the area empty with the description hidden. A failure leaves the earlier labels
	 * in place.
	 */
	private void handleHotSearch(QueryHotSearchService service){
		Activity parentAct = getActivity();
		if (parentAct == null || parentAct.isFinishing()) {
			return;
		} else {
			((BaseCtrlActivity) parentAct).dismissLoadingDlg();
		}
		if (mHotSearch == null || service==null) {
			return;
		}
		if(service.isOperationSuccess()){
			mHotSearch.removeAllViews();
			List<SearchHot> hotWords = service.getResult();
			if(hotWords!=null && !hotWords.isEmpty()){
				mDescription.setVisibility(View.VISIBLE);
				for(SearchHot searchHot:hotWords){
					// Inflated with the flow layout as parent but not attached, so the label gets
					// layout params suited to it; it is added explicitly below.
					TextView hotSearch = (TextView)mInflater.inflate(R.layout.item_news_search_text, mHotSearch, false);
					hotSearch.setText(searchHot.getHotWords());
					hotSearch.setTag(searchHot.getHotWords());
					hotSearch.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String hot = (String)v.getTag();
							mListener.onSaveSearchKeyWords(hot, true);
						}
					});
					mHotSearch.addView(hotSearch);
				}
			}
		}
	}
	
	public interface NewsSearchKeyWordsListener {
		List<String> getSearchKeyWords();
		void clearSearchHistory();
		void onSaveSearchKeyWords(String value, boolean isGoSearch);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops any queued reply so it is not handled after destruction;
		// removeCallbacksAndMessages(null) clears everything else still queued on this handler.
		if (mHandler != null) {
			mHandler.removeMessages(NetCommand.QUERY_HOT_SEARCH);
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
