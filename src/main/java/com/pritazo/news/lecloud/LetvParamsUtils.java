/*
 * Builds the extras Bundle for the LeCloud player for live streams, VOD and action live, each with
 * its own playMode value. It also pulls out of a URL the uu and vu identifiers that a VOD bundle
 * needs.
 */
package com.pritazo.news.lecloud;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LetvParamsUtils {

    /**
     * Query keys searched for in VOD URLs, reused as the keys of the map parseVodParams returns.
     */
    public static String LECLOUD_UU = "uu";
    public static String LECLOUD_VU = "vu";

    public static Bundle setLiveParams(String streamId, String liveId, boolean usehls, boolean isLetv, boolean isPanoVideo) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("playMode", 4101);
        mBundle.putString("streamid", streamId);
        mBundle.putString("liveid", liveId);
        mBundle.putBoolean("usehls", usehls);
        mBundle.putBoolean("isletv", isLetv);
        mBundle.putBoolean("pano", isPanoVideo);
        return mBundle;
    }

    /**
     * Returns null when parseVodParams finds no usable uu and vu pair, so callers must handle a
     * null bundle.
     */
    public static Bundle setVodParams(String url, boolean isPannoVideo) {
        Bundle mBundle = null;
        Map<String, String> params = parseVodParams(url);
        if (params != null && !params.isEmpty()) {
            String uu = params.get(LECLOUD_UU);
            String vu = params.get(LECLOUD_VU);
            mBundle = new Bundle();
            mBundle.putInt("playMode", 4100);
            mBundle.putString("uuid", uu);
            mBundle.putString("vuid", vu);
            mBundle.putString("checkCode", "");
            mBundle.putString("playname", "");
            mBundle.putString("userkey", "115228");
            mBundle.putBoolean("pano", isPannoVideo);
        }
        return mBundle;
    }

    /**
     * Action live bundles carry only the action id and the HLS flag.
     */
    public static Bundle setActionLiveParams(String actionId, boolean usehls) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("playMode", 4102);
        mBundle.putString("actionId", actionId);
        mBundle.putBoolean("usehls", usehls);
        return mBundle;
    }

    /**
     * Each value is the shortest text between "uu=" or "vu=" and the next "&" or the end of the
     * URL. For example, "?uu=abc&vu=xyz&p=1" and "?uu=abc&vu=xyz" both give abc and xyz.
     */
    public static Map<String, String> parseVodParams(String orgUrl) {
        String uu = null;
        String vu = null;
        Matcher matcher = null;
        Map<String, String> params = null;

        //首先判断url是否非空
        if (orgUrl == null || TextUtils.isEmpty(orgUrl)) {
            return params;
        }

        //获取uuid
        Pattern pattern = Pattern.compile(LECLOUD_UU + "=(.*?)(?:&|$)");
        // find searches the whole URL, and the lazy group stops at the first "&" or the end, so
        // "vu=1&uu=2&x=3" gives uu "2".
        matcher = pattern.matcher(orgUrl);

        // If no "uu=" occurs, vu is never searched for, and the check below returns null.
        if (matcher.find()) {
            uu = matcher.group(1);
            //获取uuid失败
            if (uu == null || TextUtils.isEmpty(uu)) {
                return params;
            }

            //获取vu
            matcher = Pattern.compile(LECLOUD_VU + "=(.*?)(?:&|$)").matcher(orgUrl);
            // An absent "vu=" leaves vu null, so "?uu=abc" alone gives null. "uu=&vu=x" returns
            // earlier because the captured uu is empty.
            if (matcher.find()) {
                vu = matcher.group(1);
                //获取vu失败
                if (vu == null || TextUtils.isEmpty(vu)) {
                    return params;
                }
            }
        }

        // A map is created only when both values are non-empty; every other case returns null
        // rather than an empty map.
        if (uu == null || TextUtils.isEmpty(uu) || vu == null || TextUtils.isEmpty(vu)) {
            return params;
        } else {
            params = new HashMap<>();
            params.put(LECLOUD_UU, uu);
            params.put(LECLOUD_VU, vu);
        }
        return params;
    }

}
