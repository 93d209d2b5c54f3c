/*
 * Lets the user arrange news channels across a draggable grid of selected channels, a grid for the
 * public group's optional channels, and one shared grid for the optional channels of the group
 * whose tab is chosen. initData picks an area code and requests grouped channel info.
 * handleChannelGroup seeds the local database with the response, then fills every grid by reading
 * the database back. A click moves a channel between grids by flying a bitmap copy of the tapped
 * cell, and isMove blocks other clicks during the flight. saveChannel renumbers the selected list,
 * writes all lists to the database and, for a logged-in user, uploads the selected channels.
 */
package com.pritazo.news.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.pojo.ChannelGroup;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ChannelInfoVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.adapter.ChannelGroupAdapter;
import com.pritazo.news.adapter.DragAdapter;
import com.pritazo.news.adapter.OtherAdapter;
import com.pritazo.news.bean.NewsChannel;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.Config;
import com.pritazo.news.common.Constant;
import com.pritazo.news.database.NewsChannelManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ChannelInfoByGroupServiceV3;
import com.pritazo.news.net.api.ChannelInfoUploadServiceV2;
import com.pritazo.news.support.utils.DensityUtils;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.DragGrid;
import com.pritazo.news.widget.OtherGridView;
import com.pritazo.news.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseNewsActivity implements
		OnItemClickListener {
	
	/**
	 * Log tag for this screen's messages.
	 */
	public static String TAG = "ChannelActivity";

	/**
	 * Backs userGridView. It is created only after the group request succeeds, so it is null
	 * before then; saveChannel and onKeyDown check for that.
	 */
	DragAdapter userAdapter;
	/**
	 * Backs otherGridView, which holds the optional channels of group PUBLIC_CHANNEL_GROUP_ID.
	 */
	OtherAdapter otherAdapter;
	private DragGrid userGridView;
	private OtherGridView otherGridView;
	/**
	 * Set true when a flight animation starts and false when it ends. onItemClick ignores every
	 * grid click while it is true, so a second move cannot start mid-flight.
	 */
	boolean isMove = false;
	/**
	 * Holds the latest grouped-channel response. saveChannel reads its group list and
	 * onUserItemClicked uses it to find a channel's group.
	 */
	private ChannelInfoByGroupServiceV3 mChannelInfo;
	private ViewGroup mRootLayout;

	/**
	 * Shown when the grid in view has no channels to offer.
	 */
	private View mTips;

	private GridView mGroupGridView;
	private ChannelGroupAdapter mGroupAdapter;
	private TextView mOk;

	/**
	 * Maps a group id to that group's optional channel list. Each list is loaded from the database
	 * once and then reused, so a channel added to it in onUserItemClicked is still there when the
	 * tab is shown again and when saveChannel writes it back.
	 */
	private SparseArray<List<NewsChannel>> mGroupId2Channels = new SparseArray<List<NewsChannel>>();
	

	/**
	 * Replaced by a new adapter each time a different group tab is chosen.
	 */
	private OtherAdapter mGroupItemsAdapter;

	private OtherGridView mGroupItemsGridView;

	/**
	 * Routes network results by command number; any other command is ignored.
	 */
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd,
				BaseRemoteInterface interfaceBase) {
			switch (cmd) {
			case NetCommand.GET_NEWS_CHANNEL_LIST_BY_GROUP_V3:
				handleChannelGroup(interfaceBase);
				break;
			case NetCommand.UPLOAD_USER_CHANNEL_LIST_V2:
				handleUploadChannelList(interfaceBase);
				break;
			}
		}
	};

	/**
	 * 处理上传频道信息的结果
	 * @param interfaceBase
	 */
	private void handleUploadChannelList(BaseRemoteInterface interfaceBase) {
		// Closes the dialog opened by saveChannel before the result is checked.
		dismissLoadingDlg();
		ChannelInfoUploadServiceV2 channelService = (ChannelInfoUploadServiceV2) interfaceBase;
		if (channelService.isOperationSuccess()
				) {	
			// On success the caller gets RESULT_OK and the screen closes. On failure it stays open
			// with a toast, so the user can save again.
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			T.showShort(ChannelActivity.this, "保存频道信息失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 处理分组频道信息的结果
	 * @param interfaceBase
	 */
	private void handleChannelGroup(BaseRemoteInterface interfaceBase) {
		// Kept so that later clicks and saveChannel can look up groups from this response.
		final ChannelInfoByGroupServiceV3 cs = (ChannelInfoByGroupServiceV3) interfaceBase;
		mChannelInfo = cs;
		if (cs.isOperationSuccess()) {
			// The three lists from getSpecificChannel with codes 1, 2 and 3 go together into
			// initChannelInfoByGroupV3. The grids below are filled from the database, not straight
			// from the response.
			List<ChannelInfoVo> selectedList = cs.getSpecificChannel(1);
			List<ChannelInfoVo> optionalList = cs.getSpecificChannel(2);
			List<ChannelInfoVo> deletedList = cs.getSpecificChannel(3);
			
			NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper()).initChannelInfoByGroupV3(selectedList, optionalList, deletedList);
			
			List<NewsChannel> selectedChannels = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
					.getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
			// The selected grid shows what the database holds with status
			// NEWS_CHANNEL_STATUS_SELECTED.
			userAdapter = new DragAdapter(this, selectedChannels);
			userGridView.setAdapter(userAdapter);

			// The public group's optional list is queried with the current selected list passed
			// along.
			List<NewsChannel> publicList = NewsChannelManager.getInstance(AppContext.getInstance().getDatabaseHelper())
							.getOptionalChannelByGroup(Integer.valueOf(ChannelInfoByGroupServiceV3.PUBLIC_CHANNEL_GROUP_ID).toString(), selectedChannels);
			otherAdapter = new OtherAdapter(this, publicList);
			otherGridView.setAdapter(otherAdapter);
			
			
			// With no public channels, their grid is hidden and the group tabs move up to a 6 dp
			// top margin. onUserItemClicked shows the grid again with 14 dp once a channel returns
			// to it.
			if(publicList == null || publicList.isEmpty()){
				otherGridView.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGroupGridView
						.getLayoutParams();
				lp.topMargin = DensityUtils.dp2px(this, 6);
				mGroupGridView.requestLayout();
			}
			
			List<ChannelGroup> groupList = cs.getChannelGroup();
			mGroupAdapter = new ChannelGroupAdapter(ChannelActivity.this, groupList);
			mGroupGridView.setAdapter(mGroupAdapter);
			
			// The first group's channels are loaded through the cache and shown in the group grid.
			if(groupList != null && !groupList.isEmpty()){
				
				// 显示第一组
				int groupId = groupList.get(0).getGroupId();
				List<NewsChannel> groupChannelList = getGroupChannelList(groupId);
				mGroupItemsAdapter = new OtherAdapter(ChannelActivity.this, groupChannelList);
				mGroupItemsGridView.setAdapter(mGroupItemsAdapter);
				
				if(groupChannelList == null || groupChannelList.isEmpty()){
					mTips.setVisibility(View.VISIBLE);
				}
			}else if(publicList == null || publicList.isEmpty()){

				mTips.setVisibility(View.VISIBLE);
			}
			
			// The confirm view stays disabled until this point, so a save can only be triggered
			// from it after the data is loaded.
			mOk.setEnabled(true);
			showContent(BaseCtrlActivity.BackGroundType.CONTENT);
		} else {
			// The error background leads to the retry listener set in initView, which calls
			// initData again.
			L.e(TAG, "ChannelInfoByGroupServiceV2 failed.");
			showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 这个放首行
		// initView must run before initData, because the network result fills the views it looks
		// up.
		setContentView(R.layout.activity_channel);
		UIHelper.initWindowByDrawble(this);
		try {
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		// The logged-in user's area code wins. Otherwise the one in Config is used, and if that is
		// empty too the screen shows a retry tip and closes without making a request.
		String strAreaCode = null;
		User login = Config.getInstance().getUser(this);
		if (login == null || TextUtils.isEmpty(login.getAreaCode())){
			strAreaCode = Config.getInstance().getUserAreaCode();
			if (strAreaCode == null || TextUtils.isEmpty(strAreaCode)){
				T.showShort(this,
						getResources().getString(R.string.retry_tip),
						2);
				finish();
				return;
			}
		} else{
			strAreaCode = login.getAreaCode();
		}
		
		
		// The result arrives in mRemoteCallback as command GET_NEWS_CHANNEL_LIST_BY_GROUP_V3.
		mChannelInfo = new ChannelInfoByGroupServiceV3(strAreaCode);
		// The same callback later receives the upload result from saveChannel.
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(mChannelInfo);
		return;
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleBar();
		
		mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		
		mTips = findViewById(R.id.tips);
		mGroupGridView = (GridView) findViewById(R.id.groupGridView);
		mGroupItemsGridView = (OtherGridView) findViewById(R.id.groupOtherGridView);
		
		// All four grids share one listener; onItemClick tells them apart by the parent's view id.
		userGridView.setOnItemClickListener(this);
		otherGridView.setOnItemClickListener(this);
		mGroupGridView.setOnItemClickListener(this);
		mGroupItemsGridView.setOnItemClickListener(this);
		
		// On a load error the background is reset and the whole request is repeated.
		setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
				initData();
			}
		});
	}
	
    /**
     * 标题栏
     */
    @Override
    protected void initTitleBar() {
        findViewById(R.id.favorite_layout).setVisibility(View.GONE);
        findViewById(R.id.share).setVisibility(View.GONE);
        
        // The back arrow always goes through saveChannel, which closes the screen itself. The
        // hardware back key only saves when the list changed.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveChannel();
	            Log.d(TAG,"数据发生改变");
			}
		});
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("频道定制");
        title.setVisibility(View.VISIBLE);
        
        // The prompt view is hidden but wired to the same save action. handleChannelGroup enables
        // it.
        mOk = (TextView) findViewById(R.id.prompt);
        mOk.setVisibility(View.GONE);
        mOk.setText("确认");
        mOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveChannel();
	            Log.d(TAG,"数据发生改变");
			}
		});
        mOk.setEnabled(false);
        
        
    }

	/**
	 * 点击ITEM项position的对应，包含分组选择
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Clicks are dropped while a channel is flying, so the adapters are never changed
		// mid-animation.
		if (isMove) {
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			onUserItemClicked(parent, view, position, id);
			break;
		case R.id.otherGridView: 
			onOtherItemClicked(userGridView, userAdapter, otherGridView, otherAdapter, parent, view, position, id);
			break;
		case R.id.groupGridView:
			onGroupItemClicked(parent, view, position, id);
			break;
			
		case R.id.groupOtherGridView:
			onGroupDetailItemClicked(parent, view, position, id);
			break;

		default:
			break;
		}
	}

	/**
	 * 选中分组项
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	private void onGroupItemClicked(AdapterView<?> parent,
			View view, final int position, long id) {
		// Tapping the tab that is already selected does nothing. Otherwise the group grid gets a
		// new adapter over the cached list, and the tip follows whether that list is empty.
		if(mGroupAdapter.getSelectedPosition() != position){
			mGroupAdapter.setSelectedPosition(position);
			mGroupAdapter.notifyDataSetChanged();
			ChannelGroup group = mGroupAdapter.getItem(position);
			if(group != null){
				List<NewsChannel> groupChannelList = getGroupChannelList(group.getGroupId());
				mGroupItemsAdapter = new OtherAdapter(this, groupChannelList);
				mGroupItemsGridView.setAdapter(mGroupItemsAdapter);
				
				if(groupChannelList == null || groupChannelList.isEmpty()){
					mTips.setVisibility(View.VISIBLE);
				}else if(!groupChannelList.isEmpty()){
					mTips.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 已选项点击后移至组定制项
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	private void onUserItemClicked(AdapterView<?> parent,
			final View view, final int position, long id) {
		// The channel is read from the clicked grid's own adapter, which for this grid is
		// userAdapter.
		final NewsChannel channel = ((DragAdapter) parent
				.getAdapter()).getItem(position);
		if(channel != null){
			// Channels with id TOU_TIAO_CHANNEL_ID and NEW_TOU_TIAO_CHANNEL_ID can never be removed
			// from the selected list. Each one shows its own tip instead.
			if(Constant.TOU_TIAO_CHANNEL_ID == channel.getId()){
				showAlert(getResources().getString(R.string.channel_tip2));
			}else if(Constant.NEW_TOU_TIAO_CHANNEL_ID == channel.getId()){
				showAlert(getResources().getString(R.string.channel_tip3));
			}
			else{
				// The selected list keeps at least four channels: with five it can drop to four,
				// but with four or fewer the alert shows and nothing moves.
				if(userAdapter.getCount() <= 4){
					showAlert(getResources().getString(R.string.channel_tip1));
				}else{
					// 计算动画效果
					final ImageView moveImageView = getView(view);
					if (moveImageView != null) {
						TextView newTextView = (TextView) view
								.findViewById(R.id.text_item);
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);
						// If the response knows no group for the channel, the click has no effect.
						ChannelGroup group = mChannelInfo.getGroup(channel);
						if(group != null){
							
							final int groupId = group.getGroupId();
							// Group PUBLIC_CHANNEL_GROUP_ID channels live in otherGridView. All other
							// groups share mGroupItemsGridView, which shows only the selected group.
							final OtherAdapter otherAdapter3 = (ChannelInfoByGroupServiceV3.PUBLIC_CHANNEL_GROUP_ID == groupId)?otherAdapter : mGroupItemsAdapter;
							final OtherGridView otherGridView3 = (ChannelInfoByGroupServiceV3.PUBLIC_CHANNEL_GROUP_ID == groupId)?otherGridView : mGroupItemsGridView;
							
							int selectedGroupPos = mGroupAdapter.getSelectedPosition();
							ChannelGroup selectedGroup = mGroupAdapter.getItem(selectedGroupPos);
							// The channel can fly straight into a visible grid only when it
							// belongs to group PUBLIC_CHANNEL_GROUP_ID, which has its own grid, or to
							// the group whose tab is selected now. Any other group gets the channel
							// added to its cached list, and the ghost flies to that group's tab instead.
							if(ChannelInfoByGroupServiceV3.PUBLIC_CHANNEL_GROUP_ID == groupId || selectedGroup.getGroupId().intValue() == groupId){
								// Hiding is paired with setVisible(true) in MoveAnim's
								// onAnimationEnd, so the added cell is revealed only when the
								// flying copy lands.
								otherAdapter3.setVisible(false);
								
								if(ChannelInfoByGroupServiceV3.PUBLIC_CHANNEL_GROUP_ID != groupId){
									mTips.setVisibility(View.GONE);
								}else{
									mTips.setVisibility(View.GONE);
									otherGridView3.setVisibility(View.VISIBLE);
									// An empty public grid was hidden with a 6 dp tab margin. It
									// is shown again here and the tabs go back to 14 dp before the
									// channel is added.
									if(otherAdapter3.getCount() == 0){
										LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGroupGridView.getLayoutParams();
										lp.topMargin = DensityUtils.dp2px(this, 14);
										mGroupGridView.requestLayout();
									}
								}
								otherAdapter3.addItem(channel);
							}else{
								// 频道所属分组当前未显示，移动到该分组的标签处
								final List<NewsChannel> groupChannelList = getGroupChannelList(groupId);
								if(groupChannelList != null){
									groupChannelList.add(channel);
									// The tab's window position is read 50 ms after the click, in
									// the posted runnable.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											try {
												int[] endLocation = new int[2];
												// A result of -1 means no tab was found for the
												// group. In that case nothing animates, the
												// channel stays in the selected list and leaves
												// the group's list again.
												int pos = mGroupAdapter.getPositionByGroupId(groupId);
												if(-1 != pos){

													mGroupGridView.getChildAt(pos).getLocationInWindow(endLocation);
													MoveAnim(moveImageView, startLocation,
															endLocation);
													// Marks the cell. The shorter MoveAnim removes it
													// from userAdapter when the flight ends.
													userAdapter.setRemove(position);
												}else{
													groupChannelList.remove(channel);
												}
											} catch (Exception e) {
												groupChannelList.remove(channel);
											}
										}
									}, 50L);
								}
								// Returning here skips the flight into a visible grid below.
								return;
							}
							
							new Handler().postDelayed(new Runnable() {
								public void run() {
									try {
										int[] endLocation = new int[2];
										// The copy flies to the last visible cell of the target
										// grid, where the newly added channel is expected to
										// appear.
										otherGridView3
												.getChildAt(
														otherGridView3
																.getLastVisiblePosition())
												.getLocationInWindow(endLocation);
	
										MoveAnim(moveImageView, startLocation,
												endLocation, channel,
												userGridView, userAdapter,
												otherAdapter3);
										// MoveAnim sees userGridView as the clicked grid, so at
										// the end it reveals the target item and removes this
										// marked one.
										userAdapter.setRemove(position);
									} catch (Exception e) {
									}
								}
							}, 50L);
						}
					}
				}
			}
		}
	}

	/**
	 * 点击其它选项，包含默认推荐项以及分组定制项目
	 * @param userGridView2
	 * @param userAdapter2
	 * @param otherGridView2
	 * @param otherAdapter2
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	private void onOtherItemClicked(final DragGrid userGridView2,
			final DragAdapter userAdapter2, final OtherGridView otherGridView2, final OtherAdapter otherAdapter2, 
			AdapterView<?> parent, final View view, final int position, long id) {
		// 计算动画效果
		final ImageView moveImageView = getView(view);
		if (moveImageView != null) {
			TextView newTextView = (TextView) view
					.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			newTextView.getLocationInWindow(startLocation);
			final NewsChannel channel = ((OtherAdapter) parent
					.getAdapter()).getItem(position);
			// The channel is added hidden to the selected list at once. MoveAnim reveals it when
			// the flight ends.
			userAdapter2.setVisible(false);
			userAdapter2.addItem(channel);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						// A count of 1 means the last channel is leaving the source grid. The
						// check runs 400 ms later, after the 300 ms flight. The group grid then
						// shows the tip, while the public grid hides and the tabs return to a 6 dp
						// margin, with the tip only if there are no groups.
						if (1 == otherAdapter2.getCount()){
							mTips.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if(otherGridView2 == mGroupItemsGridView){
										mTips.setVisibility(View.VISIBLE);
									}else if(otherGridView2 == otherGridView){
										if(mGroupAdapter == null || mGroupAdapter.getCount() == 0)
											mTips.setVisibility(View.VISIBLE);
										otherGridView.setVisibility(View.GONE);
										LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGroupGridView.getLayoutParams();
										lp.topMargin = DensityUtils.dp2px(ChannelActivity.this, 6);
										mGroupGridView.requestLayout();
									}
								}
							}, 400);
						}
						// The copy flies to the last visible cell of the selected grid.
						int[] endLocation = new int[2];
						userGridView2
								.getChildAt(
										userGridView2
												.getLastVisiblePosition())
								.getLocationInWindow(endLocation);
						MoveAnim(moveImageView, startLocation, endLocation,
								channel, otherGridView2, userAdapter2,
								otherAdapter2);
						// Marks the source cell. MoveAnim removes it from otherAdapter2 when the
						// flight ends, because the clicked grid is not a DragGrid.
						otherAdapter2.setRemove(position);
					} catch (Exception e) {
					}
				}
			}, 50L);
		}
	
	}

	/**
	 * 点击分组内ITEM项处理
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	private void onGroupDetailItemClicked(AdapterView<?> parent,
			final View view, final int position, long id) {
		onOtherItemClicked(userGridView, userAdapter, mGroupItemsGridView, mGroupItemsAdapter,
				parent, view, position, id);
	}

	/**
	 * 移动动画，结束后根据点击的列表更新两个适配器
	 */
	private void MoveAnim(final View moveView, int[] startLocation,
			final int[] endLocation, final NewsChannel moveChannel,
			final GridView clickGridView, final DragAdapter userAdapter1, final OtherAdapter otherAdapter1) {
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView,
				initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// The overlay view is removed at the end, so nothing stays at the end position; the real
		// cell takes its place.
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				// 判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGrid) {
					otherAdapter1.setVisible(true);
					otherAdapter1.notifyDataSetChanged();
					userAdapter1.remove();
				} else {
					userAdapter1.setVisible(true);
					userAdapter1.notifyDataSetChanged();
					otherAdapter1.remove();
				}
				isMove = false;
			}
		});
		
	}
	
	/**
	 * Used only when the target group's tab is not shown. The copy flies to the tab, and at the
	 * end the only change is removing the marked item from userAdapter.
	 */
	private void MoveAnim(final View moveView, int[] startLocation, final int[] endLocation){
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView,
				initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				userAdapter.remove();	
				isMove = false;
			}
		});
	}


	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// Each flight gets a new full-window LinearLayout added on the decor view, so the copy can
		// cross grid boundaries drawn above them.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 将要移动的VIEW放入容器中的初始位置
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 * @return
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// The copy is placed with left and top margins equal to its window location inside the
		// full-window layout.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 获取移动的VIEW，按住点的影像
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		// The old cache is dropped so no earlier image is reused. The bitmap is copied before the
		// cache is disabled and freed.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * 保存频道列表 
	 */
	private void saveChannel() {
		// If the data was never loaded, there is nothing to save and the screen just closes.
		if(userAdapter == null || otherAdapter == null || mChannelInfo == null){
			finish();
			return;
		}
		showLoadingDlg("保存中,请稍后...");
		//先重排序
		int index = 1;
		for(NewsChannel sub : userAdapter.getChannelList()){
			sub.setmStatus(Integer.valueOf(1));
			sub.setOrder(index++);
		}
		
		final List<NewsChannel> userChannels = userAdapter.getChannelList();
		// The selected list is written with value 1. The public list and every group list are
		// written with value 0.
		NewsChannelManager.getInstance(
				AppContext.getInstance().getDatabaseHelper())
				.updateChannelInfoV2(userChannels, Integer.valueOf(1));

		final List<NewsChannel> otherChannels = otherAdapter.getChannelList();
		NewsChannelManager.getInstance(
				AppContext.getInstance().getDatabaseHelper())
				.updateChannelInfoV2(otherChannels,
						Integer.valueOf(0));

		// Groups whose tab was never opened are loaded from the database through
		// getGroupChannelList and written back as well.
		List<ChannelGroup> groupList = mChannelInfo.getChannelGroup();
		for(int i = 0; i < groupList.size(); ++i){
			ChannelGroup group = groupList.get(i);
			List<NewsChannel> groupChannelList = getGroupChannelList(group.getGroupId());
			NewsChannelManager.getInstance(
					AppContext.getInstance().getDatabaseHelper())
					.updateChannelInfoV2(groupChannelList,
							Integer.valueOf(0));
		}
		// Without a login the save is local only, and the screen closes with RESULT_OK.
		User login = Config.getInstance().getUser(this);
		if (login == null) {
			dismissLoadingDlg();
			setResult(Activity.RESULT_OK);
			finish();
			return;
		}
		// The upload result arrives as UPLOAD_USER_CHANNEL_LIST_V2 and goes to
		// handleUploadChannelList, which closes the screen on success.
		setOnRemoteCallBack(mRemoteCallback);
		//上传已选频道信息至服务端
		if (userChannels != null && !userChannels.isEmpty()) {

			List<UserChannel> userChannelList = new ArrayList<UserChannel>();
			for(int i = 0; i < userChannels.size(); ++i){
				NewsChannel newsChannel = userChannels.get(i);
				UserChannel userChannel = new UserChannel();
				userChannel.setAreaCode(newsChannel.getAreaCode());
				userChannel.setChannelId(newsChannel.getId());
				userChannel.setChannelName(newsChannel.getName());
				userChannel.setGroupId(newsChannel.getGroupId());
				userChannel.setUserId(Integer.valueOf(login.getUserId()));
				userChannelList.add(userChannel);
			}
			ChannelInfoUploadServiceV2 channelService = new ChannelInfoUploadServiceV2(
					userChannelList);
			invokeRemoteInterface(channelService);
		}
	}

	/**
	 * 获取分组中包含的可选频道
	 * @param groupId 分组ID
	 * @return	该分组中包含的可选频道
	 */
	private List<NewsChannel> getGroupChannelList(int groupId) {
		// On the first request for a group, its optional list is queried with the current selected
		// list and cached. Every later call returns that same list object.
		List<NewsChannel> groupChannelList = mGroupId2Channels.get(groupId);
		if(groupChannelList == null){
			// 数据库中查到的
			List<NewsChannel> selectedChannels = NewsChannelManager.getInstance(
					AppContext.getInstance().getDatabaseHelper())
					.getChannelList(Constant.NEWS_CHANNEL_STATUS_SELECTED);
			groupChannelList = NewsChannelManager.getInstance(
					AppContext.getInstance().getDatabaseHelper())
					.getOptionalChannelByGroup(Integer.valueOf(groupId).toString(), selectedChannels);
			mGroupId2Channels.put(groupId, groupChannelList);
		}
		return groupChannelList;
	}
	
	/**
	 * Shows the tip as a Crouton inside mRootLayout. onDestroy cancels every pending one.
	 */
	private void showAlert(String tip){
		View alertView = getLayoutInflater().inflate(R.layout.channel_alert, null);
		TextView tipView = (TextView) alertView.findViewById(R.id.tip);
		tipView.setText(tip);
		Crouton.show(this, alertView, mRootLayout);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		Crouton.cancelAllCroutons();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves only when userAdapter reports a changed list. Otherwise, or before
		// any data has loaded, the base class handles the key.
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && userAdapter != null
				&& userAdapter.isListChanged()) {
			saveChannel();
			res = true;
		}
		else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
