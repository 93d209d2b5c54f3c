package com.pritazo.news.support.utils;

import cn.melrario.moment.vo.ContentDigestVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.NewsChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The last digest and banner lists of each channel (per area), kept as files in the app's cache
 * folder so a list shows at once on the next start, also offline.
 */
public class CacheUtils {
	private static final String TAG = "CacheUtils";

	public static String getDigestCacheKey(NewsChannel channel) {
		return "digest_" + channel.getId() + "_" + channel.getAreaCode();
	}

	public static String getBannerCacheKey(NewsChannel channel) {
		return "banner_" + channel.getId() + "_" + channel.getAreaCode();
	}

	private static File getFile(String key) {
		File dir = new File(AppContext.getInstance().getCacheDir(), "digest_cache");
		dir.mkdirs();
		return new File(dir, key);
	}

	/** A null list drops the cached one. */
	public static synchronized void putContentDigestList(String key, List<ContentDigestVo> list) {
		File file = getFile(key);
		if (list == null) {
			file.delete();
			return;
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(new ArrayList<ContentDigestVo>(list));
		} catch (Exception e) {
			L.e(TAG, "cache write failed: " + key + ", " + e);
			file.delete();
		}
	}

	/** null when nothing (readable) is cached under the key. */
	@SuppressWarnings("unchecked")
	public static synchronized List<ContentDigestVo> getContentDigestList(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (List<ContentDigestVo>) in.readObject();
		} catch (Exception e) {
			L.e(TAG, "cache read failed: " + key + ", " + e);
			return null;
		}
	}
}
