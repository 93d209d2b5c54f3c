/*
 * Fetches one news item's details on a background thread and fills the inherited title, content,
 * comment and recommendation views. initData starts ContentDetailService on a new Thread, and the
 * service sends its result to mHandler as a GET_CONTENT_DETAIL message. The handler stores the
 * item in mContent, which onLoadCompleted later reads to update promotion and recommendations. The
 * error background's retry listener calls initData again. onDestroy clears anything still queued
 * on the handler.
 */
package com.pritazo.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pritazo.activity.R;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ContentDetailService;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;

/**
 * 新闻详細 
 *
 */
public class NewsDetailActivity extends BaseNewsActivity{

	/*处理异步类*/
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after the screen started finishing is dropped, so views are
			// not updated on a closing activity.
			if (isFinishing()) {
				return;
			}
			/*UI处理线程*/
			switch (msg.what) {
			
			/*新闻内容获取*/
			case NetCommand.GET_CONTENT_DETAIL:
				// msg.obj is expected to be the service instance that ran the request.
				ContentDetailService service = (ContentDetailService) msg.obj;
				/*加载成功*/
				if (service.isOperationSuccess()) {
					// mContent is shared with onLoadCompleted, which does nothing until this
					// assignment has happened.
					mContent = service.getResult();
					// A successful call with no result is treated as bad data: the user sees a
					// toast and the screen closes.
					if(mContent == null){
						T.showShort(NewsDetailActivity.this, "数据异常", 2);
						finish();
						return;
					}
					/*更新标题*/
					updateTitle(mContent.getTitle(), mContent.getReleaseDate(), mContent.getOrigin());
					/*更新内容*/
					updateContent(mContent.getContentTex());
					
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {

						}
					}, 500L);
					/*更新评论*/
					if(mContent.getCommentCount() != null) {
						// A null comment count is only logged; the rest of the page still shows.
						updateComment(mContent.getCommentCount().toString());
					} else {
						L.e("评论数据异常");
					}
					/*加载内容完成*/
					showContent(BaseCtrlActivity.BackGroundType.CONTENT);
				}
				/*加载失败*/
				else {
					// The error background's retry listener, set in initView, calls initData
					// again.
					showContent(BaseCtrlActivity.BackGroundType.DEFAULT_ERROR);
				}
				break;
				
			default:
				break;
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

    	// Any exception during setup is printed, and the screen stays open with whatever was set
    	// up.
    	try {
    		initView();
    		initData();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 初始化数据
     */
    @Override
    protected void initData(){
    	super.initData();
    	
    	// Here the "news_detail" extra is read as the id string that the service takes.
    	String newsId = getIntent().getStringExtra("news_detail");
		ContentDetailService service = new ContentDetailService(newsId);
	    service.setHandler(mHandler);
	    // Each call, including each retry, starts a new thread; its result comes back through
	    // mHandler.
	    new Thread(service).start(); 
    }

	/**
	 * 初始化标题栏
	 */
	private void initDetailTitleBar() {
		String newsId = getIntent().getStringExtra(
				"news_detail");
		super.initTitleBar(newsId);
		findViewById(R.id.logo).setVisibility(View.VISIBLE);
	}

    @Override
    protected void initView() {
		super.initView();
		initDetailTitleBar();

        /*点击加载新闻详情*/
        setOnLoadDataErrorListener(new BaseCtrlActivity.OnLoadDataErrorListener() {  
            @Override
            public void onError(){
            	// The background is reset to its default before the reload starts.
            	showContent(BaseCtrlActivity.BackGroundType.DEFAULT);
            	initData();
            }
        });
        
        /*初始化标题*/
        initTitleView();
        /* 初始化相关推荐 */
        initRecommendView();
        /* 初始化评论 */
        initCommentView();
        /* 初始化内容 */
        initContentView();
        /*宣传*/
    	initPromotion();
    }
    
    /* 
     * 返回调用回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onLoadCompleted() {
    	// This does nothing until the handler has stored a result in mContent.
    	if(mContent != null) {
        	/*更新宣传*/
            updatePromotion();
        	updateRecommend(mContent.getContentExtList());
        	L.i("NewsDetailActivity onLoadCompleted.");
        }
    }
    
    @Override
    public void finish() {
    	super.finish();
    	// The left-to-right exit animation is applied on every finish, including the close after a
    	// data error in the handler.
    	overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		/*移除处理*/
        if(mHandler != null) {
            mHandler.removeMessages(NetCommand.GET_CONTENT_DETAIL);
            // Passing null removes every pending message and runnable, not only the
            // GET_CONTENT_DETAIL messages removed just above.
            mHandler.removeCallbacksAndMessages(null);
        }	
	}
}
