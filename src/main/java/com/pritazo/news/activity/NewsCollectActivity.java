/*
 * Shows the signed-in user's saved news items, fetched from a remote service. A tap opens an item,
 * and a long press offers to remove it on the server. Each return to the foreground calls
 * initData, which looks up the local user, shows a loading dialog and sends
 * CollectionGetAllService. Both that request and the delete request report back through
 * mRemoteCallback. The adapter holds the list on screen: a successful load replaces its contents,
 * and a successful delete removes the ids the service reports. NewsCollectTask, when run, deletes
 * a single record from the local database.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melrario.moment.pojo.UserCollection;
import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.adapter.NewsCollectAdapter;
import com.pritazo.news.bean.NewsCollect;
import com.pritazo.news.bean.User;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.NewsCollectManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.CollectionDeleteService;
import com.pritazo.news.net.api.CollectionGetAllService;
import com.pritazo.news.support.utils.L;
import com.pritazo.news.support.utils.T;
import com.pritazo.news.support.utils.UIHelper;
import com.pritazo.news.widget.dialog.DeleteItemDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻收藏页
 *
 */
public class NewsCollectActivity extends BaseNewsActivity {

	/*日志*/
	private static final String TAG = "NewsFavoriteActivity";

	/*列表控件*/
	private ListView mListView;
	
	/*适配器*/
	private NewsCollectAdapter mAdapter;	

	/*收藏列表*/
	private List<NewsCollect> mDigestList;
		
	/*提示*/
	private TextView mPrompt;
	
	/*空列表*/
    private View mEmptyView;
	
	/*远程接口回调*/
	private BaseFragmentActivity.RemoteCallback mRemoteCallback = new BaseFragmentActivity.RemoteCallback() {
        /**
         * 远程接口回调
         *
         * @param cmd        命令号
         * @param result     接口
         */
        @Override
        public void onRemoteCallback(int cmd, BaseRemoteInterface result) {
            // Both remote calls share this callback, so the command id decides which service the
            // result is cast to. Any other id is ignored.
            switch (cmd) {
            /*获取所有收藏*/
            case NetCommand.GET_COLLECTION_NEWS:
            	// The cast is only valid because the command id identifies which service produced
            	// the result.
            	handleGetAllCollection((CollectionGetAllService) result);
                break;
            /*取消收藏*/
            case NetCommand.DELETE_COLLECTION_NEWS:
            	handleDeleteCollection((CollectionDeleteService) result);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * 处理获取所有新闻收藏结果
     * @param result
     */
	@Override
	protected void handleGetAllCollection(CollectionGetAllService result) {
		// The dialog is dismissed before any check, so a failed or null response still clears the
		// loading indicator.
		dismissLoadingDlg();
        // On failure only a log entry is written, and the adapter keeps whatever it showed before.
        if (result == null || !result.isOperationSuccess()) {
        	L.e("获取新闻收藏列表失败");
        	return;
        }
        List<UserCollection> list = result.getResult();
        // A null list, unlike an empty one, is treated as bad data: a toast is shown and the
        // adapter is left unchanged.
        if(list == null){
        	T.showShort(AppContext.getInstance(), "数据异常", 2);
        	return;
        }
        
        // An empty list still clears the adapter, so the last removed item disappears and the
        // ListView falls back to its empty view.
        if (list.isEmpty()) {
        	mAdapter.clear();
        	return;
		}

        List<NewsCollect> collectList = new ArrayList<NewsCollect>();
        
        /*把用户收藏变为本地新闻收藏*/
        NewsCollect collect;
        // Each remote entry becomes one local NewsCollect. The numeric content id is kept as a
        // string, which the click and delete handlers later parse back with Integer.valueOf.
        for (UserCollection userCollection : list) {
        	collect = new NewsCollect();
        	collect.setContentId(userCollection.getContentId().toString());
        	collect.setContentType(userCollection.getContentType());
        	collect.setCreatTime(userCollection.getCreatTime());
        	collect.setTitle(userCollection.getTitle());
        	collect.setTitleImg(userCollection.getTitleImg());
        	collect.setH5Url(userCollection.getH5Link());
        	collectList.add(collect);
		}
        
        // The list is non-empty at this point because the input list was non-empty and every entry
        // was added.
        if(collectList != null && !collectList.isEmpty()) {
        	/*清空适配器*/
        	mAdapter.clear(); 
            // Clearing before appending replaces the list outright, so repeated loads from
            // onResume never duplicate rows.
            mAdapter.appendList(collectList, true);
        }
    }
	
	/**
	 * 处理取消收藏
	 * @param result
	 */
	private void handleDeleteCollection(CollectionDeleteService result) {
		// Called for both success and failure, pairing with the showLoadingDlg call made when the
		// delete was sent.
		dismissLoadingDlg();
        if (result == null || !result.isOperationSuccess()) {
        	L.e("取消收藏失败");
        	return;
        }
        
        // A successful call can still report a false result. Only a true result removes rows,
        // matched by the ids the service returns.
        if(result.getResult()) {
            mAdapter.removeItems(result.getIdList()); 
        } else {
        	T.showShort(AppContext.getInstance(), "取消收藏失败", Toast.LENGTH_SHORT);
        }
	}
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_favorite);
        UIHelper.initWindowByDrawble(NewsCollectActivity.this);

        // The list is not loaded here. The first load comes from onResume, which runs after
        // onCreate.
        initView();
    }

    @Override
    protected void initView() {

    	// The empty view must be looked up before initListView, because that method passes
    	// mEmptyView to setEmptyView.
    	initTitleBar();
    	initEmptyView();
        initListView();
    }   

    /**
     * 初始化空列表
     */
    private void initEmptyView() {
        mEmptyView = findViewById(R.id.empty_view);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        mListView = (ListView)findViewById(R.id.listView);
        mListView.setVisibility(View.VISIBLE);
        // The ListView shows mEmptyView by itself whenever the adapter has no items.
        mListView.setEmptyView(mEmptyView);    
        mAdapter = new NewsCollectAdapter(this);
        mListView.setAdapter(mAdapter);
        
        /*设置Item点击监听器*/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id is ignored. Otherwise the id is used directly as the adapter
                // index.
                if(id < 0) {
                    return;
                }
                NewsCollect newsDigest = (NewsCollect)mAdapter.getItem((int)id);
                /*打开新闻*/
                ContentDigestVo digest = new ContentDigestVo();
                // The stored string id is parsed back to an Integer; a non-numeric value would
                // throw NumberFormatException here.
                digest.setContentId(Integer.valueOf(newsDigest.getContentId()));
                digest.setSpecialType(0);
                digest.setH5Link(newsDigest.getH5Url());
                digest.setContentType(newsDigest.getContentType());
                digest.setTitle(newsDigest.getTitle());
                IntentSelector.openActivity(NewsCollectActivity.this, digest, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
            }
        });
        
        /*设置Item长按事件监听器*/
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int pos, long id) {
                
                final DeleteItemDialog dlg = new DeleteItemDialog(NewsCollectActivity.this);
                dlg.setOnCallBack(new DeleteItemDialog.CallBack() {

                    @Override
                    public void onDelete() {
                    	
                    	dlg.dismiss();
                        // The row is taken from the position captured at long-press time. If the
                        // list changed while the dialog was open, this may be a different item.
                        NewsCollect collect = (NewsCollect) mAdapter.getItem(pos);
                        /*取消收藏*/
                    	User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
                    	// Without a signed-in user who has an id, nothing is sent and no message
                    	// is shown. The dialog has already been dismissed.
                    	if (user != null && user.getUserId() != null) {
                    		List<Integer> contentIdList = new ArrayList<Integer>();
                			contentIdList.add(Integer.valueOf(collect.getContentId()));
                			CollectionDeleteService service = new CollectionDeleteService(Integer.valueOf(user.getUserId()), contentIdList);
                			// The callback is registered before the request starts, so the result
                			// reaches handleDeleteCollection.
                			setOnRemoteCallBack(mRemoteCallback);
                            invokeRemoteInterface(service);
                            // The dialog shown here is dismissed in handleDeleteCollection.
                            showLoadingDlg("操作中，请稍后...");
                		}
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // open the news item.
                return true;
            }
        });
    }
    
    @Override
    protected void initTitleBar() {
    	// Any exception during title setup is printed and swallowed, so the screen still opens.
    	try {
        	 super.initTitleBar();
        	 findViewById(R.id.favorite_layout).setVisibility(View.GONE);
             findViewById(R.id.share).setVisibility(View.GONE);
             TextView title = (TextView) findViewById(R.id.title);
             title.setVisibility(View.VISIBLE);
             title.setText("我的收藏");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    protected void initData(){
    	super.initData();
    	
    	/*获取当前用户*/
    	User user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
    	// With no signed-in user, no request is made and no loading dialog appears, so the list
    	// keeps its current contents.
    	if (user == null || user.getUserId() == null) {
    		return;
    	}

    	// This dialog is closed by handleGetAllCollection on every path.
    	showLoadingDlg("加载中，请稍后...");
    	/*获取所有收藏*/
    	CollectionGetAllService service = new CollectionGetAllService(Integer.valueOf(user.getUserId()));
        setOnRemoteCallBack(mRemoteCallback);
        invokeRemoteInterface(service);
    }

    @Override
    public void onResume() {
        // Reloading on every resume makes removals done while this screen was hidden show up when
        // it returns.
        super.onResume();
        /*重新加载数据*/
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }     
    
    /**
     * 删除新闻收藏Task
     */
    class NewsCollectTask implements Runnable {
    	
    	/*新闻收藏*/
    	private NewsCollect mNewsCollect;
    	
    	/**
    	 * 构造函数
    	 * @param newsCollect
    	 */
    	public NewsCollectTask(NewsCollect newsCollect) {
    		// The record is kept until run is called on whichever thread executes the task.
    		mNewsCollect = newsCollect;
    	}
    	
		/**
		 * The single record is wrapped in a one-element list because deleteNewsCollect takes a
		 * list.
		 */
		@Override
		public void run() {
			/*从数据库删除*/
			List<NewsCollect> list = new ArrayList<NewsCollect>();
			list.add(mNewsCollect);
			NewsCollectManager manager = NewsCollectManager.getInstance(AppContext.getInstance().getDatabaseHelper());
			manager.deleteNewsCollect(list); 
		}
    }
}
