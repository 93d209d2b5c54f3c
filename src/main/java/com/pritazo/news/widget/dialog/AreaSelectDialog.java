/*
 * A bottom dialog with two linked wheels for picking a city and then one of its counties from
 * AreaInfoManager. The constructor shows the dialog, wires the wheels, then fills the city wheel.
 * Each change on the city wheel reloads the county wheel through updateCounties. On OK the chosen
 * city, plus the county if there is one, goes to the CallBack as a list before the dialog closes.
 */
package com.pritazo.news.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritazo.activity.R;
import com.pritazo.news.bean.AreaInfo;
import com.pritazo.news.database.AreaInfoManager;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AreaSelectDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private static final String TAG = AreaSelectDialog.class.getSimpleName();

    private Context mContext;
    private CallBack mCallBack;
    private WheelView mCityWheel;
    private WheelView mCountyWheel;
    private AreaInfo[] mCityArray;
    private AreaInfo[] mCountyArray;

    public AreaSelectDialog(Context context) {
        super(context, R.style.DialogStyleBottom);
        mContext = context;
        // initView must run before initData, because initData fills the wheels that initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.area_select_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();

        // Tapping the v_blank view closes the dialog without calling back.
        findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        mCityWheel = (WheelView) findViewById(R.id.city);
        mCityWheel.addChangingListener(this);
        mCityWheel.setVisibleItems(5);

        mCountyWheel = (WheelView) findViewById(R.id.county);
        mCountyWheel.addChangingListener(this);
        mCountyWheel.setVisibleItems(5);
    }

    private void initData() {
        List<AreaInfo> list = AreaInfoManager.getInstance(mContext.getApplicationContext()).getCity();
        mCityArray = list.toArray(new AreaInfo[list.size()]);
        mCityWheel.setViewAdapter(new ArrayWheelAdapter<AreaInfo>(mContext, mCityArray));
        // Fills the county wheel for the city the wheel starts on.
        updateCounties();
    }

    private void updateCounties() {
        // Counties are looked up by the selected city's area code. A null or empty result gives an
        // empty array rather than null, so onClick can bound-check it.
        int cityIndex = mCityWheel.getCurrentItem();
        List<AreaInfo> countyList = AreaInfoManager.getInstance(mContext.getApplicationContext()).getVoiceCounty(mCityArray[cityIndex].getAreaCode());
        if (null != countyList && !countyList.isEmpty()) {
            mCountyArray = countyList.toArray(new AreaInfo[countyList.size()]);
        } else
            mCountyArray = new AreaInfo[0];
        mCountyWheel.setViewAdapter(new ArrayWheelAdapter<AreaInfo>(mContext, mCountyArray));
        // Resets to the first county so an index left over from the previous city is not kept.
        mCountyWheel.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                // Without a callback, OK simply closes the dialog.
                if (null != mCallBack) {
                    List<AreaInfo> selectedAreaList = new ArrayList<AreaInfo>();
                    int cityIndex = mCityWheel.getCurrentItem();
                    if (cityIndex >= 0) {
                        AreaInfo city = mCityArray[cityIndex];
                        selectedAreaList.add(city);
                    }
                    int countyIndex = mCountyWheel.getCurrentItem();
                    // a city may have no counties
                    if (countyIndex >= 0 && countyIndex < mCountyArray.length) {
                        AreaInfo county = mCountyArray[countyIndex];
                        selectedAreaList.add(county);
                    }
                    // The list holds the city first and the county second, or only the city when
                    // there is no county.
                    mCallBack.onCallBack(selectedAreaList);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        public void onCallBack(List<AreaInfo> selectedAreaList);
    }

    @Override
    public void onChanged(WheelView wheelView, int i, int i2) {
        // Only the city wheel triggers a reload; turning the county wheel changes nothing else.
        if(wheelView == mCityWheel)
            updateCounties();
    }
}
