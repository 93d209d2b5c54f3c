/*
 * Shows one topic as a pull-to-refresh list with pinned section rows. onCreate builds the title
 * bar and list, then reads the topic id from the intent and requests the topic from the server.
 * The result reaches handleTopicDetail through mRemoteCallback. That method loads the header
 * image, flattens each topic type into a TopicCategory row followed by its news digests, fills the
 * adapter and rebuilds a grid of type names as a second list header. Tapping a digest opens it,
 * and tapping a category with at least five items opens that category's own screen; pulling from
 * either end, or retrying after a load error, repeats the same request.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.TopicInfoVo;
import cn.melrario.moment.vo.TopicTypeVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.pritazo.activity.R;
import com.pritazo.news.adapter.TopicDetailAdapter2;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.TopicGetListService;
import com.pritazo.news.support.utils.DateTimeUtils;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.PicassoUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.widget.PtrClockHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情界面
 * 
 */
public class TopicDetailActivity2 extends BaseNewsActivity implements View.OnClickListener {

	private static final String TAG = "TopicDetailActivity";

	private PullToRefreshPinnedSectionListView mRefreshableListView;
	private TopicDetailAdapter2 mAdapter;
	private PtrClockHeader mPtrClockHeader;

	private String mTopicId;
	private LinearLayout mHeaderPicker = null;//container of header
	private TopicInfoVo mTopic;
	private ImageView mHeaderImg;

	/**
	 * Only GET_TOPIC_DETAIL results are handled and other command codes are ignored; loadData
	 * registers this callback again before every request.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface actionBase) {

			switch (cmd) {
			case NetCommand.GET_TOPIC_DETAIL:
				handleTopicDetail(actionBase);
				break;
			}
		}
	};

	/**
	 * initView must run before initData, because the load that initData starts ends in
	 * handleTopicDetail, which uses the list and header views created in initView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_details);
		initView();
		initData();
	}

	/**
	 * Hides three controls of the inherited title bar and shows a fixed title in their place.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);// 收藏
		findViewById(R.id.prompt).setVisibility(View.GONE);// 隐藏字号
		TextView titleCtrl = (TextView) findViewById(R.id.title);
		titleCtrl.setVisibility(View.VISIBLE);
		titleCtrl.setText("掌上法宝专题");
	}

	private void initContentListView() {

		mRefreshableListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.refreshable_view);
		// Mode BOTH lets the user pull from the top or the bottom; both directions call loadData,
		// which reloads the whole topic rather than fetching a further page.
		mRefreshableListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				loadData();
			}
		});
		//头块
		View view = LayoutInflater.from(this).inflate(R.layout.item_img, null);
		mHeaderImg = (ImageView) view.findViewById(R.id.header_img);
		ListView listview = mRefreshableListView.getRefreshableView();
		// The image header is added once here and stays first; the picker layout is only inflated
		// now and is attached later by createHeaderBanner, once the topic types are known.
		listview.addHeaderView(view);
		//header picker
		mHeaderPicker = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.topic_head_banner, null);
		
		mRefreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// HeaderViewListAdapter reports an id of -1 for header rows, so this check skips
				// the image and picker headers; for other rows the id is used directly as the
				// index into mAdapter.
				if (id >= 0) {
					Object obj = mAdapter.getItem((int) id);
					if (obj instanceof ContentDigestVo) {
						IntentSelector.openActivity(TopicDetailActivity2.this, (ContentDigestVo) obj, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
					} else if (obj instanceof TopicCategory) {
						TopicCategory category = (TopicCategory) mAdapter.getItem((int) id);
						// Taps on categories with fewer than five items are ignored; a category
						// whose digest list was null keeps a count of 0 and is ignored too.
						if(category.mCount >= 5 ){
							// mTopic is only set by a successful load, so when it is null the
							// screen shows an error toast and closes.
							if(mTopic != null && category != null){
								Bundle bundle = new Bundle();
								bundle.putSerializable("news_detail", mTopic);
								bundle.putString("topic_category_name", category.mTitle);
								bundle.putString("topic_category_id", category.mCategoryId);
								IntentSelector.openActivity(TopicDetailActivity2.this, TopicCategoryDetailActivity.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
							}else{
								T.showShort(TopicDetailActivity2.this, "数据异常", 2);
								finish();
							}
						}
					}
				}
			}
		});

		mRefreshableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
	}
		
	/**
	 * Returns the list position of the pinned section row that owns fromPosition, or -1 if none
	 * comes before it. A SectionIndexer adapter is asked first; if the adapter is not one, or its
	 * answer is not a pinned row, the code walks backwards. For example, with pinned rows at 0 and
	 * 5, fromPosition 7 checks 7 and 6, then returns 5.
	 */
	int findCurrentSectionPosition(ListAdapter adapter, int fromPosition) {
		int position = -1;
				
		if (adapter instanceof SectionIndexer) {
			// Currently we can only use this method when adapter implements SectionIndexer

			SectionIndexer indexer = (SectionIndexer) adapter;

			// First we'll get the section index of our from position
			int sectionIndex = indexer.getSectionForPosition(fromPosition);
			// Then using the section index, we'll get the position (of header) for the section 
			position = indexer.getPositionForSection(sectionIndex);

			// Now using the position of header, we'll use getItemViewType() to check if it's of type section header
			int viewType = adapter.getItemViewType(position);
			if (isItemViewTypePinned(adapter, viewType)) {
				// If it's type section header then we'll return the result
				return position;
			}
			// Otherwise we'll indicate that we couldn't get/find the header position, and we'll resort to
			// the slower and painful search below
		}

		// Slower and painful search as we don't have a (working) SectionIndexer
		// We'll walk backwards from our position until we find a position who'se View Type is section header
		for (int i = fromPosition; i >= 0; i--) {
			int viewType = adapter.getItemViewType(i);
			if (isItemViewTypePinned(adapter, viewType)) {
				return i;
			}
		}

		return -1; // No header/section for the item :(
	}                                        
	
	/**
	 * A header/footer wrapper is unwrapped so the pinned-type check reaches the real adapter; that
	 * adapter must implement PinnedSectionListAdapter, otherwise the cast throws
	 * ClassCastException.
	 */
	public static boolean isItemViewTypePinned(ListAdapter adapter, int viewType) {
		if(adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		}
		return ((PinnedSectionListView.PinnedSectionListAdapter) adapter).isItemViewTypePinned(viewType);
	} 

	/**
	 * The callback is set before each request so the result is routed to handleTopicDetail.
	 * mTopicId must hold a decimal integer, because Integer.valueOf throws NumberFormatException
	 * for null or non-numeric text.
	 */
	private void loadData() {
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(new TopicGetListService(Integer.valueOf(mTopicId)));
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleBar();
		initContentListView();
		// After a failed load, the retry resets the background to its default state and calls
		// initData, which rereads the id from the intent and requests again.
		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				initData();
			}
		});

		mPtrClockHeader = (PtrClockHeader) findViewById(R.id.ptr_clock_header);
		// The clock header is given a fixed key and then attached as the list's pull listener.
		mPtrClockHeader.setLastUpdateTime("TopicDetailActivity" + 54321, -1);
		mRefreshableListView.setPullListener(mPtrClockHeader);
	}

	/**
	 * Overridden with an empty body, so the superclass version does not run for this screen.
	 */
	@Override
	protected void initFinishGesture() {

	}

	@Override
	protected void initData() {
		super.initData();
		// The topic id arrives as a string extra under "news_detail"; initData also runs on retry,
		// so the id is reread each time.
		mTopicId = getIntent().getStringExtra("news_detail");
		loadData();
	}

	private void handleTopicDetail(BaseRemoteInterface actionBase) {
		// Stops the pull indicator before branching, so it ends on both success and failure.
		mRefreshableListView.onRefreshComplete();
		if (!actionBase.isOperationSuccess()) {
			L.e(TAG, "获取专题详情失败, id: " + mTopicId);
			showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
		} else {
			// Only the start-side loading layout gets the new refresh time label.
			mRefreshableListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					DateTimeUtils.getRefreshTime());
			TopicGetListService service = (TopicGetListService) actionBase;
			TopicInfoVo topicInfoVo = service.getTopicInfo();
			mTopic = topicInfoVo;
			String imgURL = topicInfoVo.getTitleImg();
			// 加载新闻logo图
			if (imgURL != null && !TextUtils.isEmpty(imgURL)) {
				PicassoUtils
				.loadImage(TopicDetailActivity2.this, mHeaderImg, imgURL,
						R.drawable.bg_moment_medium, R.drawable.bg_moment_medium,
						null);
			}

			// Builds one flat list of TopicCategory and ContentDigestVo rows in type order. For
			// example, type A with 3 digests and type B with a null list give [A "1/2" count 3,
			// a1, a2, a3, B "2/2" count 0]. getTypeList must not return null, or size() throws.
			List<Object> itemList = new ArrayList<Object>();
			List<TopicTypeVo> typeList = topicInfoVo.getTypeList();
			int size = typeList.size();
			int index = 1;
			for (TopicTypeVo typeVo : typeList) {
				TopicCategory category = new TopicCategory();
				category.mTitle = typeVo.getTypeName();
				// index counts every type, including types with no digests, so the label gives the
				// type's position among all types.
				category.mDescription = (index++) + "/" + size;
				if (typeVo.getTypeId() != null) {
					// The category id stays null when the type has no id, and it is then passed on
					// as null to the category screen.
					category.mCategoryId = typeVo.getTypeId().toString();
				}
				List<ContentDigestVo> contentlist = service.getTopicNewsList(typeVo.getTypeName());
				itemList.add(category);
				// The category row is added before this check, so a type without a digest list
				// still gets its own row.
				if (contentlist == null)
					continue;
				category.mCount = contentlist.size();
				for (ContentDigestVo digestVo : contentlist)
					itemList.add(digestVo);
				L.d(TAG, "type size: " + String.valueOf(contentlist.size()));
			}
			// The adapter is created and attached only on the first successful load; later loads
			// clear it before appending, so a refresh replaces the content instead of extending
			// it.
			if (mAdapter == null) {
				mAdapter = new TopicDetailAdapter2(this);
				mRefreshableListView.setAdapter(mAdapter);
				mAdapter.appendList(itemList, true);
			} else {
				mAdapter.clear();
				mAdapter.appendList(itemList, true);
			}
			
			// The picker header is rebuilt from the same type list on every successful load.
			createHeaderBanner(typeList);
			showContent(BaseCtrlActivity.BackGroundType.CONTENT);
		}
	}
	
	/**
	 * create topic picker on header
	 */
	public void createHeaderBanner(List<TopicTypeVo> list) {
		// A null or empty list leaves the previous picker in place. Otherwise the picker is
		// emptied and detached first, so repeated loads never add it twice; on the first load it
		// is not yet a header, so the removal finds nothing.
		if(list != null && !list.isEmpty()){
			mHeaderPicker.removeAllViews();
			mRefreshableListView.getRefreshableView().removeHeaderView(mHeaderPicker);
			
			// four items per row
			int row = (list.size() + 3) / 4;
			for (int i = 0; i < row; i++) {
				// create row
				LinearLayout linearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 4);
				if (i > 0) {
					// Every row after the first gets a 12dp top gap.
					layParams.topMargin = DensityUtils.dp2px(this, 12);
				}
				linearLayout.setLayoutParams(layParams);
				
				// Each row takes up to four types, with the end clamped to the list size; with 6
				// types, row 1 takes indexes 4 up to but not including 6, which is 2 types.
				List<TopicTypeVo> sublist = list.subList(i * 4, ((i*4 + 4) > list.size()? list.size() : (i*4 + 4)));
				for (int j = 0; j < sublist.size(); j++) {
					// create item
					TextView textView = (TextView) LayoutInflater.from(this).inflate(
							R.layout.item_topic_picker, null);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemParams.weight = 1;
					if (j > 0) {
						// With width 0 and weight 1, the cells share the row width equally; each
						// cell after the first gets a 12dp left gap.
						itemParams.leftMargin = DensityUtils.dp2px(this, 12);
					}
					textView.setLayoutParams(itemParams);
					// The view id is the type's index in the whole list, so the second cell of row
					// 1 gets id 5.
					textView.setId(i * 4 + j);
					textView.setText(sublist.get(j).getTypeName());
					textView.setOnClickListener(this);
					linearLayout.addView(textView);
				}
				//不足4个的补齐
				if(sublist.size() < 4){
					// Short rows are filled with empty weighted placeholders so the real cells
					// keep a quarter of the width; a row with 2 types gets 2 placeholders. Each
					// placeholder takes the 12dp gap, since a placeholder is never the first cell.
					for (int j = sublist.size(); j < 4; j++) {
						LinearLayout holder = new LinearLayout(this);
						LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						itemParams.weight = 1;
						itemParams.leftMargin = DensityUtils.dp2px(this, 12);
						holder.setLayoutParams(itemParams);
						linearLayout.addView(holder);
					}
				}
				//add into holder
				mHeaderPicker.addView(linearLayout);
			}
			// The picker is added after the image header, so it always sits below it.
			mRefreshableListView.getRefreshableView().addHeaderView(mHeaderPicker);
		}
	}
	
	@Override
	public void finish() {
		// The slide transition is applied on every finish, including the close after a data error
		// in the item click handler.
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * One topic type in the flat list. mTitle holds the type name and mDescription its
	 * "position/total" label. mCount holds the number of digests (0 when none were returned), and
	 * mCategoryId holds the type id as text, or null.
	 */
	public class TopicCategory implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mTitle;
		public int mCount;
		public String mDescription;
		public String mCategoryId;
	}
}
