/*
 * Lists favorite voices in item_favorite_voice rows that show the title, the author and a location
 * built from city and country. The shared list changes through appendList, clear, removeItems by
 * voice id, and remove by position, and each change ends with one notifyDataSetChanged. getView
 * reuses a row's ViewHolder through the view tag and calls setContent to fill it.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritazo.activity.R;
import com.pritazo.news.bean.Voice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceFavoriteListAdapter extends BaseAdapter{
        Context mContext;
        LayoutInflater mInflater;
        public List<Voice> mList = new ArrayList<Voice>();

    public VoiceFavoriteListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A batch already fully contained is skipped, and a partly new batch is added whole.
     * Prepending reverses the caller's list in place and inserts each voice at index 0.
     */
    public void appendList(List<Voice> list, boolean appendToRear) {

        if (appendToRear) {
            if (list != null && list.size() > 0 && !mList.containsAll(list)) {
                mList.addAll(list);
            }
        } else {
            Collections.reverse(list);
            for (Voice vo : list) {
                mList.add(0, vo);
            }
        }

        this.notifyDataSetChanged();
    }

    public void clear() {

        mList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * For each id, the first voice whose string id equals the id's decimal text is removed, so ids
     * [3, 7] remove the first voices with ids "3" and "7". Ids with no match are ignored, and null
     * or empty input returns without a redraw.
     */
    public void removeItems(List<Integer> voiceIdList) {

        if (null == voiceIdList || voiceIdList.isEmpty()) {
            return;
        }

        for (int i = 0; i < voiceIdList.size(); i++) {

            for (int j = 0; j < mList.size(); j++) {

                Voice vo = mList.get(j);
                if (vo.getVoiceId().equals(voiceIdList.get(i).toString())) {

                    // The loop breaks right after removal, so each id removes at most one voice
                    // and the shifted indexes are not walked further.
                    mList.remove(j);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public void remove(int position) {

        // Removes by index; position must lie between 0 and getCount() - 1, or List.remove throws.
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so ids change after any removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            // A row is inflated only when no recycled view is passed, and its holder is kept on
            // the tag.
            view = mInflater.inflate(R.layout.item_favorite_voice, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.setContent(mList.get(position));

        return view;
    }

    public class ViewHolder {

        public TextView title;
        public TextView location;
        public TextView user;

        public ViewHolder(View view) {

            title = (TextView) view.findViewById(R.id.title);
            user = (TextView) view.findViewById(R.id.user);
            location = (TextView) view.findViewById(R.id.location);

        }

        public void setContent(Voice content) {

            title.setText(content.getVoiceTitle());
            user.setText(content.getAuthor());

            // The city is used as given and the country is trimmed. For example, city "A" with
            // country " B " shows "A/B", and country " B " alone shows "B". With neither present
            // the text is empty.
            String locationText = "";
            if (null != content.getAreaCity() && !TextUtils.isEmpty(content.getAreaCity())) {
                locationText = content.getAreaCity();
            }

            String country = content.getAreaCountry();
            if (null != country) {
                country = country.trim();
            }
            if (!TextUtils.isEmpty(country)) {

                locationText += TextUtils.isEmpty(locationText) ? country : "/" + country;
            }

            location.setText(locationText);
        }
    }
}
