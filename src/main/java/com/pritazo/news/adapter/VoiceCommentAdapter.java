/*
 * Shows comments in item_comment rows, each with the author name, a publish date formatted by
 * DateTimeUtils.getVoiceDate, and a body rendered from HTML. appendList and clear edit the shared
 * list and redraw the list. getView reuses a row's ViewHolder through the view tag and calls
 * setContent, which parses the body with Jsoup, removes every img element and a set of inline
 * markers, and passes the rest to Html.fromHtml.
 */
package com.pritazo.news.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengComment;

import com.pritazo.activity.R;
import com.pritazo.news.support.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VoiceCommentAdapter extends BaseAdapter{

    Context mContext;
    LayoutInflater mInflater;
    public List<MelrarioHushengComment> mList = new ArrayList<MelrarioHushengComment>();

    public VoiceCommentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appending is skipped when the list already holds every incoming comment; otherwise all of
     * them are added. Prepending reverses the given list in place and inserts each at index 0,
     * keeping the batch's order above older comments.
     */
    public void appendList(List<MelrarioHushengComment> list, boolean appendToRear) {

        if (appendToRear) {
            if (list != null && list.size() > 0 && !mList.containsAll(list)) {
                mList.addAll(list);
            }
        } else {
            Collections.reverse(list);
            for (MelrarioHushengComment vo : list) {
                mList.add(0, vo);
            }
        }

        this.notifyDataSetChanged();
    }

    public void clear() {

        mList.clear();
        this.notifyDataSetChanged();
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
        // Position doubles as the id, so ids shift whenever items are prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A new row is inflated only without a recycled view; its holder is stored on the tag for
        // reuse.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_comment, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.setContent(mList.get(position));

        return view;
    }

    public class ViewHolder {

        public TextView user;
        public TextView content;
        public TextView pubDate;

        public ViewHolder(View view) {

            user = (TextView) view.findViewById(R.id.user);
            pubDate = (TextView) view.findViewById(R.id.date);
            content = (TextView) view.findViewById(R.id.comment);
        }

        public void setContent(MelrarioHushengComment comment) {

            user.setText(comment.getIdname());
            pubDate.setText(DateTimeUtils.getVoiceDate(comment.getPubdate()));

            String contentText = comment.getContent();
            if (null != contentText && !TextUtils.isEmpty(contentText)) {

                // Jsoup.parse builds a whole document, so doc.html() returns the body wrapped in
                // html, head and body tags, which Html.fromHtml then renders.
                Document doc = Jsoup.parse(contentText);
                Elements es = doc.getElementsByTag("img");

                // Image elements are removed so the row shows text only.
                for (Element e : es) {
                    e.remove();
                }

                contentText = doc.html();
                // Each marker comment followed by a paragraph break is deleted, joining the
                // paragraphs on either side; text that is not an exact match is left as it is.
                contentText = contentText.replace("<!--VIDEO#1--></p><p>", "");
                contentText = contentText.replace("<!--VIDEO#2--></p><p>", "");
                contentText = contentText.replace("<!--VIDEO#3--></p><p>", "");
                contentText = contentText.replace("<!--VIDEO#4--></p><p>", "");
                contentText = contentText.replace("<!--REWARD#0--></p><p>", "");

                content.setText(Html.fromHtml(contentText));
            } else {

                // Null or empty content clears the text so a recycled row does not show the
                // previous comment.
                content.setText("");
            }
        }
    }
}
