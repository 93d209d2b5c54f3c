/*
 * Runs a news search screen: the keyword fragment calls back through NewsSearchKeyWordsListener to
 * read, clear and add history, and a search hides it behind a result fragment created on first
 * use. History is a JSON string array stored by SPUtils under one key, read into a mutable list,
 * with the searched word moved to the front and its earlier copy removed. The result fragment is
 * built once with the first word, then reused through onSearchStart for later searches, and back
 * hides it again.
 */
package com.pritazo.news.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritazo.activity.R;
import com.pritazo.news.fragment.NewsSearchFragment1;
import com.pritazo.news.fragment.NewsSearchFragment2;
import com.pritazo.news.support.utils.KeyBoardUtils;
import com.pritazo.news.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * News search: the search box over either the hot words and history (NewsSearchFragment1) or the
 * results (NewsSearchFragment2). The history is kept in the settings, newest first.
 */
public class NewsSearchActivity1 extends BaseCtrlActivity implements NewsSearchFragment1.NewsSearchKeyWordsListener {

	/**
	 * Settings key of the JSON array of past search words.
	 */
	private static final String SEARCH_HISTORY = "news_search_history";

	private EditText mSearchBox;
	private NewsSearchFragment1 mKeyWordsFragment;
	private NewsSearchFragment2 mResultFragment;

	public interface NewsSearchStartListener {
		void onSearchStart(String keyWords);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_search1);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(NewsSearchActivity1.this);
				finish();
			}
		});
		mSearchBox = (EditText) findViewById(R.id.search_box);
		mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Trimmed, so a box of spaces counts as empty.
				String keyWords = mSearchBox.getText().toString().trim();
				// An empty box leaves the action to the default handling.
				if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(keyWords)) {
					return false;
				}
				onSaveSearchKeyWords(keyWords, true);
				return true;
			}
		});
		KeyBoardUtils.openKeybord(mSearchBox, this);

		mKeyWordsFragment = NewsSearchFragment1.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.search_content, mKeyWordsFragment).commit();
	}

	@Override
	public List<String> getSearchKeyWords() {
		String history = (String) SPUtils.get(this, SEARCH_HISTORY, "[]");
		// Copied into an ArrayList because Arrays.asList is fixed-size and onSaveSearchKeyWords
		// removes and inserts; with nothing stored, the default "[]" gives an empty list.
		return new ArrayList<String>(Arrays.asList(new Gson().fromJson(history, String[].class)));
	}

	@Override
	public void clearSearchHistory() {
		SPUtils.put(this, SEARCH_HISTORY, "[]");
	}

	/**
	 * The word goes into the search box; with isGoSearch it is also searched and put first in the
	 * history.
	 */
	@Override
	public void onSaveSearchKeyWords(String value, boolean isGoSearch) {
		mSearchBox.setText(value);
		// Puts the cursor after the last character.
		mSearchBox.setSelection(value.length());
		if (!isGoSearch) {
			return;
		}
		List<String> history = getSearchKeyWords();
		// remove(Object) drops the first equal entry, so a repeated word moves to the front
		// instead of appearing twice; e.g. [b, a] searched with a becomes [a, b].
		history.remove(value);
		history.add(0, value);
		SPUtils.put(this, SEARCH_HISTORY, new Gson().toJson(history));

		KeyBoardUtils.closeKeybord(mSearchBox, this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(mKeyWordsFragment);
		// The first search creates the result fragment with its word; later ones show it again and
		// start the new search directly.
		if (mResultFragment == null) {
			mResultFragment = NewsSearchFragment2.newInstance(value);
			transaction.add(R.id.search_content, mResultFragment);
		} else {
			transaction.show(mResultFragment);
			mResultFragment.onSearchStart(value);
		}
		transaction.commit();
	}

	/**
	 * Back from the results shows the hot words and history again.
	 */
	@Override
	public void onBackPressed() {
		// After back has hidden the results, isHidden is true, so a second back closes the screen.
		if (mResultFragment != null && !mResultFragment.isHidden()) {
			getSupportFragmentManager().beginTransaction().hide(mResultFragment).show(mKeyWordsFragment).commit();
		} else {
			super.onBackPressed();
		}
	}
}
