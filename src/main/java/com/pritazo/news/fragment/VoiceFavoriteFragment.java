/*
 * Shows the voices of one integer type stored in the local voice table, with the type given to
 * newInstance. The list is refilled from VoiceManager on every resume, so it matches the table
 * each time the fragment comes back to the front. Tapping a row opens VoiceDetailActivity1 with
 * that voice's id.
 */
package com.pritazo.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritazo.activity.R;
import com.pritazo.news.AppContext;
import com.pritazo.news.activity.VoiceDetailActivity1;
import com.pritazo.news.adapter.VoiceFavoriteListAdapter;
import com.pritazo.news.bean.Voice;
import com.pritazo.news.common.IntentSelector;
import com.pritazo.news.database.VoiceManager;

/**
 * The user's voices of one voice_type kept in voice_table (1 published, 2 collected), read again
 * on every resume.
 */
public class VoiceFavoriteFragment extends Fragment {

    /**
     * The type is stored as an int and handed to VoiceManager as its decimal string.
     */
    private static final String KEY_VOICE_TYPE = "voice_type";
    private VoiceFavoriteListAdapter mAdapter;

    public static VoiceFavoriteFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_VOICE_TYPE, type);
        VoiceFavoriteFragment fragment = new VoiceFavoriteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is the ListView itself, so it is both the adapter's host and the
        // returned view.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_voice_favorite, container, false);
        mAdapter = new VoiceFavoriteListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position is used as an adapter index as it stands, because no header views
                // are added to this list; the voice id goes under the "news_detail" key.
                bundle.putString("news_detail", ((Voice) mAdapter.getItem(position)).getVoiceId());
                IntentSelector.openActivity(getActivity(), VoiceDetailActivity1.class, bundle, 0, IntentSelector.JUMP_TRANSLATEE_TOLEFT);
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first makes each resume replace the rows instead of adding a second copy.
        mAdapter.clear();
        // getArguments is only set when the fragment was made by newInstance; the int type becomes
        // a string here, for example 2 becomes "2".
        mAdapter.appendList(VoiceManager.getInstance(AppContext.getInstance().getDatabaseHelper())
                .getVoiceList(String.valueOf(getArguments().getInt(KEY_VOICE_TYPE))), true);
    }
}
