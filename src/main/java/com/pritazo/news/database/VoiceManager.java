/*
 * Stores voice posts in voice_table and reads them back as Voice beans through toVoice.
 * insertVoiceInfo stamps each row with the current local time, and getVoiceList sorts by that
 * stamp. isCollected looks up a collected entry, and deleteVoice removes entries by id and type.
 * One instance is shared through getInstance.
 */
package com.pritazo.news.database;

import android.content.ContentValues;

import com.pritazo.news.bean.Voice;
import com.pritazo.news.common.Constant;
import com.pritazo.news.dao.CommonDataDao;
import com.pritazo.news.database.table.VoiceTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * voice_table keeps the user's published (voice_type "1") and collected ("2") voices.
 */
public class VoiceManager {
	private CommonDataDao mDao;

	private static VoiceManager mInstance;

	private VoiceManager(DatabaseHelper helper) {
		mDao = new CommonDataDao(helper);
	}

	public static VoiceManager getInstance(DatabaseHelper helper) {
		if (mInstance == null) {
			mInstance = new VoiceManager(helper);
		}
		return mInstance;
	}

	public boolean insertVoiceInfo(Voice voice) {
		ContentValues values = new ContentValues();
		values.put(VoiceTable.VOICE_ID, voice.getVoiceId());
		values.put(VoiceTable.VOICE_TITLE, voice.getVoiceTitle());
		values.put(VoiceTable.AUTHOR, voice.getAuthor());
		values.put(VoiceTable.PUBDATE, voice.getPubdate());
		values.put(VoiceTable.AREA_CITY, voice.getAreaCity());
		values.put(VoiceTable.AREA_COUNTRY, voice.getAreaCountry());
		values.put(VoiceTable.VOICE_TYPE, voice.getVoiceType());
		// The pattern is zero-padded and puts the largest unit first, so sorting the text matches
		// time order; getVoiceList's descending sort relies on this. The default time zone is
		// used.
		values.put(VoiceTable.CREAT_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return mDao.insert(VoiceTable.TABLE_NAME, values);
	}

	/** The collected voice with this id, or null. */
	public Voice isCollected(String voiceId) {
		// Limited to one row with no ordering, so a found row is returned whatever else matches.
		List<Map<String, String>> rows = mDao.query(VoiceTable.TABLE_NAME,
				VoiceTable.VOICE_ID + "=? and " + VoiceTable.VOICE_TYPE + "=?",
				new String[] { voiceId, Constant.VOICE_TYPE_COLLECT }, null, "1");
		if (rows.isEmpty()) {
			return null;
		}
		return toVoice(rows.get(0));
	}

	/** The voices of this voice_type, newest first. */
	public List<Voice> getVoiceList(String voiceType) {
		List<Voice> list = new ArrayList<Voice>();
		// A null limit returns every row of the type.
		for (Map<String, String> row : mDao.query(VoiceTable.TABLE_NAME, VoiceTable.VOICE_TYPE + "=?",
				new String[] { voiceType }, VoiceTable.CREAT_TIME + " desc", null)) {
			list.add(toVoice(row));
		}
		return list;
	}

	private static Voice toVoice(Map<String, String> row) {
		Voice voice = new Voice();
		voice.setVoiceId(row.get(VoiceTable.VOICE_ID));
		voice.setVoiceTitle(row.get(VoiceTable.VOICE_TITLE));
		voice.setAuthor(row.get(VoiceTable.AUTHOR));
		voice.setPubdate(row.get(VoiceTable.PUBDATE));
		voice.setAreaCity(row.get(VoiceTable.AREA_CITY));
		voice.setAreaCountry(row.get(VoiceTable.AREA_COUNTRY));
		voice.setVoiceType(row.get(VoiceTable.VOICE_TYPE));
		return voice;
	}

	public boolean deleteVoice(List<Voice> list) {
		boolean result = true;
		for (Voice voice : list) {
			// Matching on the type as well means that deleting a collected entry leaves a
			// published entry with the same id in place.
			result &= mDao.delete(VoiceTable.TABLE_NAME, VoiceTable.VOICE_ID + "=? and " + VoiceTable.VOICE_TYPE + "=?",
					new String[] { voice.getVoiceId(), voice.getVoiceType() });
		}
		return result;
	}
}
