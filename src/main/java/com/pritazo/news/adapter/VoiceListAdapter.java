/*
 * Holds voice posts in a list that callers fill at either end or clear, and draws each post as a
 * row. getView fills a new or reused item_voice view with title, author, place and date.
 * setTitleText colours the first match of the current search words in the title.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengList;

import com.pritazo.activity.R;
import com.pritazo.news.support.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice posts: title (the search words in red), author, "city/country" and date.
 */
public class VoiceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 before the first appendList.
     */
    private List<MelrarioHushengList> mList = new ArrayList<MelrarioHushengList>();
    /**
     * Read by setTitleText at the next getView; setting it does not redraw, so rows already on
     * screen keep their old colouring until they are drawn again.
     */
    private String mSearchKeyWords;

    public VoiceListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setSearchKeyWords(String searchKeyWords) {
        mSearchKeyWords = searchKeyWords;
    }

    /**
     * @param appendToRear true after the rows held, false before them
     */
    public void appendList(List<MelrarioHushengList> list, boolean appendToRear) {
        if (list != null) {
            // Inserting at index 0 puts the whole new list in front, in its own order: with 3 rows
            // held, 2 added to the front become positions 0 and 1, and the old rows move to 2 to
            // 4. A null list adds nothing but still redraws.
            mList.addAll(appendToRear ? mList.size() : 0, list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MelrarioHushengList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_voice, parent, false);
        }
        MelrarioHushengList voice = mList.get(position);
        setTitleText((TextView) convertView.findViewById(R.id.title), voice.getTitle());
        ((TextView) convertView.findViewById(R.id.author)).setText(voice.getAuthor());
        String location = voice.getAreaCity();
        // A null or blank country leaves the city alone: "Paris" with "France" gives
        // "Paris/France", while "Paris" with "  " gives "Paris".
        if (voice.getAreaCountry() != null && !TextUtils.isEmpty(voice.getAreaCountry().trim())) {
            location = location + "/" + voice.getAreaCountry();
        }
        ((TextView) convertView.findViewById(R.id.location)).setText(location);
        ((TextView) convertView.findViewById(R.id.date)).setText(DateTimeUtils.getVoiceDate(voice.getPubdate()));
        return convertView;
    }

    private void setTitleText(TextView textView, String title) {
        // Only the first match is coloured. A null title or empty search words skip the search and
        // show the plain title. For "big news today" and "news", index is 4 and the span covers 4
        // to 8.
        int index = title == null || TextUtils.isEmpty(mSearchKeyWords) ? -1 : title.indexOf(mSearchKeyWords);
        if (index == -1) {
            textView.setText(title);
        } else {
            SpannableStringBuilder sp = new SpannableStringBuilder(title);
            sp.setSpan(new ForegroundColorSpan(Color.RED), index, index + mSearchKeyWords.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(sp);
        }
    }
}
