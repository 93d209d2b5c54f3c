/*
 * Shows services as rows of a name and an icon, with icons loaded through the shared Universal
 * Image Loader instance using the news-list display options. appendList adds a batch to the end or
 * the front of the list and always notifies the list afterwards, and getView recycles rows through
 * a ViewHolder kept in the row tag.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrario.moment.vo.ServiceInfoVo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritazo.activity.R;
import com.pritazo.news.support.utils.Options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    public List<ServiceInfoVo> mServiceList = new ArrayList<>(); // 数据源
    private final Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    public ServiceAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        mOptions = Options.getNewsListOptions();
    }

    /**
     * When appending, the batch is skipped only if every element is already present; otherwise all
     * of it is added, including any elements that are already listed.
     */
    public void appendList(List<ServiceInfoVo> dataList, boolean append) {
        if (append) {
            if (!mServiceList.containsAll(dataList) && dataList != null && dataList.size() > 0) {
                this.mServiceList.addAll(dataList);
            }
        } else {
            // Reversing the caller's list in place and then inserting each item at index 0 keeps
            // the batch's original order at the head. For example, a,b,c is reversed to c,b,a, and
            // inserting those one by one gives a,b,c followed by the old items. The caller's list
            // is left reversed.
            Collections.reverse(dataList);
            for (ServiceInfoVo news : dataList) {
                this.mServiceList.add(0, news);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (mServiceList != null) {
            this.mServiceList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return null == mServiceList ? 0 : mServiceList.size();
    }

    @Override
    public ServiceInfoVo getItem(int position) {
        // Returns null for an empty list instead of throwing; a position past the end of a
        // non-empty list still throws.
        return null == mServiceList || mServiceList.size() == 0 ? null : mServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_service, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setContent(getItem(position));

        return convertView;
    }

    class ViewHolder {
        public TextView mTxt;
        public ImageView mImg;

        public ViewHolder(View rootView) {
            mTxt = (TextView) rootView.findViewById(R.id.text_item);
            mImg = (ImageView) rootView.findViewById(R.id.img_item);
        }

        public void setContent(ServiceInfoVo service) {
            // The name is always set; without an icon URL the row drops the previous icon's load
            // and shows the placeholder.
            mTxt.setText(service.getServiceName());
            if (service.getServiceImg() != null && !TextUtils.isEmpty(service.getServiceImg())) {
                mImageLoader.displayImage(service.getServiceImg(), mImg, mOptions);
            } else {
                mImageLoader.cancelDisplayTask(mImg);
                mImg.setImageResource(R.drawable.bg_moment_small);
            }
        }

    }
}
