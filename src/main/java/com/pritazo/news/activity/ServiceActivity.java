/*
 * Loads the full list of services from the remote interface and shows them in a grid whose taps
 * open a web view. onCreate builds the grid and adapter in initView and then sends the query in
 * initData. mRemoteCallback receives the response, and handleServices refills the adapter and
 * switches to the content background. A failed load shows the error background, and the load-error
 * listener sends the same query again. When the activity is hosted in a parent activity, item taps
 * and the back key are routed through that parent.
 */
package com.pritazo.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.melrario.moment.vo.ServiceInfoVo;

import com.umeng.analytics.MobclickAgent;
import com.pritazo.activity.R;
import com.pritazo.news.adapter.ServiceAdapter;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.net.BaseRemoteInterface;
import com.pritazo.news.net.NetCommand;
import com.pritazo.news.net.api.ServiceQueryAllService;
import com.pritazo.news.support.utils.L;

import java.util.List;

public class ServiceActivity extends BaseCtrlActivity
{

	private static final String TAG = "ServiceActivity";

	private GridView mServiceGrid;
	private ServiceAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		// initView must run first, because result handling and registerLayoutListener both use the
		// grid and adapter it creates. An exception in any step skips the later steps and is only
		// printed, which leaves the screen partly set up.
		try {
			initView();
			initData();
			registerLayoutListener();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clearing before appending means each successful load, including a retry, replaces the grid's
	 * items instead of adding to them.
	 */
	private void handleServices(List<ServiceInfoVo> servicesList) {
		showContent(BackGroundType.CONTENT);
		mAdapter.clear();
		mAdapter.appendList(servicesList,false);
	}

	@Override
	protected void initData()
	{
		super.initData();
		setOnRemoteCallBack(mRemoteCallback);
		invokeRemoteInterface(new ServiceQueryAllService());
	}

	protected void initView()
	{
		super.initView();
		setOnLoadDataErrorListener(new OnLoadDataErrorListener() {

			@Override
			public void onError()
			{
				// On a load error the background is reset and initData is run again, which
				// re-registers the callback and sends a new all-services query.
				showContent(BackGroundType.DEFAULT);
				initData();
			}
		});
		mServiceGrid = (GridView)findViewById(R.id.service_grid);
		mAdapter = new ServiceAdapter(this);
		mServiceGrid.setAdapter(mAdapter);
		mServiceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (id >= 0) {
					MobclickAgent.onEvent(ServiceActivity.this, "service_view");
					Bundle data = new Bundle();
					// The adapter item is looked up by the row id rather than by position, and the
					// whole item is passed as a serializable extra under "news_detail".
					data.putSerializable("news_detail", mAdapter.getItem((int)id));
					// The web view is opened through the hosting parent activity, if any.
					Activity parent1 = getParent() != null ? getParent() : ServiceActivity.this;
					if(parent1!=null) {
						IntentSelector.openActivity(parent1, WebViewActivity.class, data, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to the hosting parent activity, if any.
		if(keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	private RemoteCallback mRemoteCallback = new RemoteCallback()
	{

		@Override
		public void onRemoteCallback(int cmd, BaseRemoteInterface mInterfaceBase)
		{
			// A failed operation shows the error background whatever the command is, and a
			// successful result is acted on only for the all-services query.
			if (!mInterfaceBase.isOperationSuccess()) {
				showContent(BackGroundType.DEFAULT_ERROR);
			} else {
				switch (cmd) {
					case NetCommand.SERVICE_QUERY_ALL:
						ServiceQueryAllService service = (ServiceQueryAllService)mInterfaceBase;
						List<ServiceInfoVo> result = service.getResult();
						handleServices(result);
						break;
					default:
						break;
				}
			}
		}
	};

	public void registerLayoutListener() {
		ViewTreeObserver vo = mServiceGrid.getViewTreeObserver();
		vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// row is the item count divided by three with integer division, so 7 items give 2;
				// it appears only in the log line.
				int row = mAdapter.getCount()/3;
				View child1 = mServiceGrid.getChildAt(0);
				//判断控件是否绘制完成
				if(child1==null){
					L.i("gridview null child");
				}else{
					// The listener stays attached through layouts in which the grid has no first
					// child yet. It removes itself on the first pass that has one, so the
					// measurements are logged once.
					L.i("gridview child not null");
					//控件绘制完成，移除监听
					mServiceGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					//获取控件高度
					int height = mServiceGrid.getMeasuredHeight();
					L.i("gridview height:"+height +" row:"+row+" child height:"+child1.getHeight());
				}
			}
		});
	}

}
