/*
 * Shows the child channels of one column in a three-column grid and pads the grid with inert
 * placeholder items. initData reads the column id from the intent and sends
 * SubcolumnGetListServiceV2. mRemoteCallback passes the response to handleServices, which fills
 * the adapter and then registers the layout listener. Once the first child is laid out, the
 * listener adds placeholders, sets mDisableScroll for the touch listener, and shows the content
 * after a 150 ms delay. The click handler skips placeholders by their invalid display type.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.ChannelMapInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.adapter.SubColumnAdapter;
import com.pritazo.news.common.Constant;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.SubcolumnGetListServiceV2;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.ScreenUtils;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SubColumnActivity extends BaseCtrlActivity {

	private static final String TAG = "SubColumnActivity";

	private GridView mGridView;
	private SubColumnAdapter mAdapter;
	private final int NUM_COLUMNS =3;
	/**
	 * Written only by the layout listener and read by the touch listener. It stays false until the
	 * padding step finds that the content fits on the screen.
	 */
	private boolean mDisableScroll = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcolumn);
		UIHelper.initWindowByDrawble(this);
		// initView must run before initData, whose results fill the adapter that initView creates.
		// Exceptions, such as a NumberFormatException from parsing the column id, are caught here
		// and only printed.
		try {
			initView();
			initData();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	private void handleServices(SubcolumnGetListServiceV2 service) {
		// A null sub-column info or a null channel list also ends on the error background, and the
		// adapter keeps whatever it held before.
		if(!service.isOperationSuccess()){
			showContent(BackGroundType.DEFAULT_ERROR);
		}else{
			ChannelMapInfoVo subColumnInfo = service.getSubColumnInfo();
			if(subColumnInfo!=null){
				List<ChannelInfoVo> columnList = subColumnInfo.getListChannelInfoVo();
				if(columnList!=null) {
					mAdapter.clear();
					mAdapter.appendList(columnList, false);
					// The padding listener is registered only after the real items are in the
					// adapter, because the row count below depends on them. An empty grid gets no
					// child for the listener to wait for, so it is shown at once.
					if (columnList.isEmpty()) {
						showContent(BackGroundType.CONTENT);
					} else {
						registerLayoutListener();
					}
				}else{
					showContent(BackGroundType.DEFAULT_ERROR);
				}
			}else{
				showContent(BackGroundType.DEFAULT_ERROR);
			}
		}
	}

	@Override
	protected void initData()
	{
		super.initData();
		// The column id arrives as a string extra under "news_detail" and is parsed with
		// Integer.valueOf, so it must be numeric. Without it, a retry tip is shown and no request
		// is sent.
		String columnId = getIntent().getStringExtra("news_detail");
		if(columnId!=null) {
			setOnRemoteCallBack(mRemoteCallback);
			invokeRemoteInterface(new SubcolumnGetListServiceV2(Integer.valueOf(columnId),"new"));
		}else{
			T.showShort(this,getResources().getString(R.string.retry_tip), 2);
			showContent(BackGroundType.DEFAULT_ERROR);
		}
	}

	@Override
	protected void initView()
	{
		super.initView();
		initTitleBar();
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

			@Override
			public void onError()
			{
				// A retry resets the background and runs initData again, which re-reads the same
				// intent extra.
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
		mGridView = (GridView)findViewById(R.id.service_grid);
		mAdapter = new SubColumnAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (id >= 0) {
					ChannelInfoVo itemVo = mAdapter.getItem((int) id);
					// Placeholder cells carry the invalid display type and are ignored here.
					// Because equals is called on the constant, an item whose display type is null
					// counts as a real channel and is opened.
					if(!Constant.ChannelDisplayType.CHANNEL_DISPALY_TYPE_INVALID.toString().equals(itemVo.getDisplayType())) {
						IntentSelector.openSubColumn(SubColumnActivity.this, itemVo);
					}
				}
			}
		});
		mGridView.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only move events are swallowed while scrolling is disabled, so down and up
				// events still reach the grid and item taps keep working.
				if(mDisableScroll && event.getAction()== MotionEvent.ACTION_MOVE) {
					return true; // disable the Event
				}
				return false;
			}
		});
	}

	/**
	 * The title comes from the "subcolumn_name" extra and keeps its layout text when that extra is
	 * absent. The share and favorite controls are hidden, and back simply finishes the activity.
	 */
	private void initTitleBar() {
		TextView title = (TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		String columnName = getIntent().getStringExtra("subcolumn_name");
		if(columnName!=null) {
			title.setText(columnName);
		}
		findViewById(R.id.share).setVisibility(View.GONE);
		findViewById(R.id.favorite_layout).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private RemoteCallback mRemoteCallback = new RemoteCallback()
	{

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase)
		{
			if (!mInterfaceBase.isOperationSuccess()) {
				showContent(BackGroundType.DEFAULT_ERROR);
			} else {
				switch (cmd) {
					case NetCommand.GET_SUBCOLUMN_DETAIL:
						handleServices((SubcolumnGetListServiceV2)mInterfaceBase);
						break;
					default:
						break;
				}
			}
		}
	};



	public void registerLayoutListener() {
		ViewTreeObserver vo = mGridView.getViewTreeObserver();
		vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// 判断控件是否绘制完成
				View child1 = mGridView.getChildAt(0);
				// Layouts that run before the first child exists leave the listener attached. The
				// first pass that has a child removes the listener before padding, so later
				// layouts, including any caused by the added placeholders, never pad a second
				// time.
				if(child1==null){
					L.i("gridview null child");
				}else{
					//移除监听
					mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					L.i("gridview child not null");
					//获取子项的高度
					int child1Height = child1.getHeight();
					//gridview 的行数
					int rows = (mAdapter.getCount()/NUM_COLUMNS) + (mAdapter.getCount()%NUM_COLUMNS!=0?1:0);

					// rows is the item count divided by three and rounded up, so 7 items give 2 +
					// 1 = 3 rows. fullHeight assumes every row is as tall as the first child.
					L.i("gridview height:"+mGridView.getMeasuredHeight() +" row:"+rows+" child height:"+child1.getHeight());

					//内容的总高度
					int fullHeight = (rows * child1.getHeight());
					//屏幕高度减去标题栏高度
					int clientHeight = ScreenUtils.getScreenHeight(SubColumnActivity.this) - findViewById(R.id.title_bar).getHeight();
					int itemCount = 0;
					// Content shorter than the screen is padded to fill it, and scrolling is
					// turned off. For example, a client height of 1800, a child height of 300 and
					// 7 items give 3 rows and a fullHeight of 900. That makes diffHeight 900,
					// diffRow 3 and itemCount 3 × 3 + 2 = 11, for 18 items in 6 rows.
					if(fullHeight < clientHeight){
						//不可滑动
						mDisableScroll = true;
						//差高度
						int diffHeight = clientHeight - fullHeight;
						// diffRow rounds up, so the padded grid reaches at least the client
						// height; a gap of 1000 with 300-high rows gives 4 rows.
						int diffRow = (diffHeight / child1Height) + (diffHeight%child1Height!=0?1:0);
						// The second term completes the partly filled last row first, and the
						// diffRow term then adds whole rows of three.
						itemCount = diffRow * NUM_COLUMNS + (mAdapter.getCount()%NUM_COLUMNS==0?0 : (NUM_COLUMNS - mAdapter.getCount()%NUM_COLUMNS));

					}else {
						//可以滑动
						mDisableScroll = false;
						//填补到能够被3除尽
						if(mAdapter.getCount()%NUM_COLUMNS==0){
							itemCount = 0;
						}else {
							// Content already taller than the screen only gets its last row
							// completed, so 10 items get 2 placeholders to make 12.
							itemCount = NUM_COLUMNS - mAdapter.getCount()%NUM_COLUMNS;
						}

					}

					if (itemCount>0) {
						//添加假数据 并使其不可点击
						ArrayList<ChannelInfoVo> appendList = new ArrayList<>();
						for(int i=0;i<itemCount;i++){
							ChannelInfoVo vo = new ChannelInfoVo();
							// Each placeholder is an otherwise empty item marked with the invalid
							// display type, which the click handler ignores.
							vo.setDisplayType(Constant.ChannelDisplayType.CHANNEL_DISPALY_TYPE_INVALID.toString());
							appendList.add(vo);
						}
						mAdapter.appendList(appendList,true);
					}
					//添加空数据之后再显示layout
					mGridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// For a non-empty list this is the only place the content is shown.
							// The loading background stays until the first child has been laid out
							// and 150 ms have passed after padding.
							showContent(BackGroundType.CONTENT);
						}
					},150);


				}
			}
		});
	}
}
