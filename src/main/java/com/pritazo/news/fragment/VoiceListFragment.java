package com.pritazo.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritazo.news.common.Constant;
import com.pritazo.news.support.utils.VoiceListHelper;

/**
 * One voice list ("listbytj", "listbyall" or "listbyarea"; "listbyall" when none is given), kept
 * with its receiver until the fragment is destroyed.
 */
public class VoiceListFragment extends Fragment {

    private static final String KEY_VOICE_TYPE = "voice_type";
    private VoiceListHelper mHelper;

    public static VoiceListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VOICE_TYPE, type);
        VoiceListFragment fragment = new VoiceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mHelper == null) {
            String type = getArguments() == null ? null : getArguments().getString(KEY_VOICE_TYPE);
            mHelper = new VoiceListHelper(getActivity(), type == null ? Constant.VOICE_ALL : type);
        }
        View rootView = mHelper.getRootView();
        // A pager page gets a new view call after its old view was dropped; the old parent lets go.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.UnregisterReceiver();
        }
    }
}
