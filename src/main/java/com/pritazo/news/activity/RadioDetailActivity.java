/*
 * Shows an audio news item's detail and plays its media with one MediaPlayer, beside a play list
 * of the area's audio items. initData shows the passed digest and requests the area's list; both
 * replies come back through one callback switched on the command. Tapping a row makes it the
 * current digest through showDigest and restarts the player on its media path. The play button
 * pauses, resumes once prepared, or else builds a new player; releasePlayer resets the button text
 * and the prepared flag, and runs before each new player and on destroy.
 */
package com.pritazo.news.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.adapter.RadioDigestListAdapter;
import com.pritazo.news.common.Config;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ContentDetailService;
import com.pritazo.news.net.api.QueryRadioListService;
import com.pritazo.news.support.utils.T;

/**
 * An audio news item (news_detail = its ContentDigestVo) with a play button, and the area's audio
 * items as a play list: a tap on one plays it instead.
 */
public class RadioDetailActivity extends BaseNewsActivity {

	private ContentDigestVo mDigest;
	private RadioDigestListAdapter mAdapter;
	private TextView mPlay;
	private MediaPlayer mPlayer;
	/**
	 * True only between onPrepared and the next releasePlayer; mPlayer.start() is called only
	 * while it holds.
	 */
	private boolean mPrepared = false;

	private RemoteCallback mRemoteCallback = new RemoteCallback() {
		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface result) {
			switch (cmd) {
			case NetCommand.GET_CONTENT_DETAIL:
				ContentDetailService service = (ContentDetailService) result;
				// A failed call and an empty result both show the error background, from which a
				// retry reloads.
				if (!service.isOperationSuccess() || service.getResult() == null) {
					showContent(BackGroundType.DEFAULT_ERROR);
					return;
				}
				mContent = service.getResult();
				updateTitle(mContent.getTitle(), mContent.getReleaseDate(), mContent.getOrigin());
				if (mContent.getCommentCount() != null) {
					updateComment(mContent.getCommentCount().toString());
				}
				showContent(BackGroundType.CONTENT);
				break;
			case NetCommand.QUERY_RADIO_LIST:
				if (result.isOperationSuccess()) {
					mAdapter.appendList(((QueryRadioListService) result).getDigestList(), false);
					// The list can arrive after the digest is shown, so its row is selected again
					// here; indexOf uses the digest's equals and gives -1 when it is absent.
					mAdapter.setSelected(mAdapter.mList.indexOf(mDigest));
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_details);
		mDigest = (ContentDigestVo) getIntent().getSerializableExtra("news_detail");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleView();
		initCommentView();
		mPlay = (TextView) findViewById(R.id.radio_play);
		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playing pauses, prepared but paused resumes, and anything else (no player, or
				// one still preparing) builds a new player.
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
					mPlay.setText("播放");
				} else if (mPrepared) {
					mPlayer.start();
					mPlay.setText("暂停");
				} else {
					startPlayer();
				}
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		mAdapter = new RadioDigestListAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap loads the tapped item's detail and starts its audio at once.
				showDigest((ContentDigestVo) mAdapter.getItem(position));
				startPlayer();
			}
		});
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {
			@Override
			public void onError() {
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		setOnRemoteCallBack(mRemoteCallback);
		showDigest(mDigest);
		invokeRemoteInterface(new QueryRadioListService(Config.getInstance().getAreaCode(AppContext.getInstance())));
	}

	/**
	 * Makes digest the item of the page: its detail, collection state and play list row.
	 */
	private void showDigest(ContentDigestVo digest) {
		mDigest = digest;
		// Drops the previous item's content and collection state so nothing of it stays while the
		// new detail loads.
		mContent = null;
		mCollect = null;
		initTitleBar(digest.getContentId().toString());
		mFavorite.setImageResource(R.drawable.icon_collect_pressed);
		mAdapter.setSelected(mAdapter.mList.indexOf(digest));
		// The reply is handled by the GET_CONTENT_DETAIL case of mRemoteCallback.
		invokeRemoteInterface(new ContentDetailService(digest.getContentId().toString()));
	}

	private void startPlayer() {
		// Any earlier player is released first, so at most one exists.
		releasePlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				mp.start();
				mPlay.setText("暂停");
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlay.setText("播放");
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				releasePlayer();
				T.showShort(RadioDetailActivity.this, "播放失败", 0);
				return true;
			}
		});
		try {
			// setDataSource and prepareAsync can throw; the catch releases the half-built player
			// and shows the failure.
			mPlayer.setDataSource(mDigest.getMediaPath());
			mPlayer.prepareAsync();
			// Stays until onPrepared switches the button to pause.
			mPlay.setText("加载中");
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
			T.showShort(this, "播放失败", 0);
		}
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
		mPlay.setText("播放");
	}

	@Override
	public void onDestroy() {
		// Released before super so playback stops when the screen is destroyed.
		releasePlayer();
		super.onDestroy();
	}
}
