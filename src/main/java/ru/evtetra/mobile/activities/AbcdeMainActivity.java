/*
 * Extends the momentary game screen with a word-collecting layer. The game type's index picks a
 * background colour and gradient. An AbcdeWord view shows letter counts, first from the AbcdeWords
 * cache and then from WordsLoader, which is started on resume, on refresh and on each GAME_SYNC
 * check. Fresh results go into AbcdeWords and are announced by a local broadcast. The
 * word-complete panel is bound once, on the first GAME_SYNC, and its PAY and REFRESH_COUNTS events
 * start a pay task or another load. Its dialog state is saved and restored across recreation.
 */
package ru.evtetra.mobile.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.loaders.AbcdeWordPayTask;
import ru.evtetra.mobile.loaders.IRetrieveCallback;
import ru.evtetra.mobile.loaders.WordsLoader;
import ru.evtetra.mobile.stuff.AbcdeWords;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.AbcdePlay;
import ru.evtetra.mobile.views.AbcdeWord;
import ru.evtetra.mobile.views.AbcdeWordComplete;
import ru.evtetra.mobile.views.FontTextView;

public class AbcdeMainActivity
        extends MomentaryMainActivity {
	public static final String TAG = "AbcdeMainActivity: ";
	private static final String STATE_COMPLETE = "state_complete";
	private AbcdeWord mWord;
	private AbcdeWordComplete mWordComplete;
	/**
	 * Holds the value restored from STATE_COMPLETE. onChecked compares it with 208 to decide
	 * whether to reopen the panel; with no saved value it stays 0.
	 */
	private int wordCompleteState;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void customizeSrceenByGameType(GameType gameType) {
		super.customizeSrceenByGameType(gameType);

		final View back;

		// getAbcdeType() is used as an index into the enum values, so it must be a valid index or
		// this throws. startColor keeps mainColor's RGB with alpha 0; for example, 0xFF336699
		// gives 0x00336699, so the gradient fades from transparent at the bottom to the solid
		// colour at the top.
		int mainColor = AbcdeWord.Word.values()[gameType.getAbcdeType()].mainColor;
		int startColor = Color.argb(0, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor));
		int[] colors = {startColor, mainColor};

		findViewById(R.id.back_color).setBackgroundColor(mainColor);
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		((ImageView) findViewById(R.id.back_gradient)).setImageDrawable(gd);

		// On tablets the back view is sized after the first layout pass, once mWord has a position
		// and a measured height.
		if (getResources().getBoolean(R.bool.isTablet)) {
			back = findViewById(R.id.back);
			back.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) back.getLayoutParams();
							// The height is twice the word's top offset within root plus the
							// word's height, so there is as much space below the word as above it.
							// For example, a top of 120 and a height of 80 give 320.
							lp.height = ViewHelper.getAbsoluteTop(mWord, R.id.root) * 2 + mWord.getMeasuredHeight();
							back.setLayoutParams(lp);

							// The listener removes itself after one run so the resize doesn't
							// repeat on every layout. removeOnGlobalLayoutListener exists only
							// from Jelly Bean on, hence the older, deprecated call below that
							// version.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
								back.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							else
								back.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
		}

		((FontTextView) findViewById(R.id.word_complete_prize))
				.setText(NumberFormatter.formatMoney("За собранное слово — %,d",
						AbcdePlay.DrawableCache.values()[gameType.getAbcdeType()].wordPrize));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached counts are shown immediately, and the network load that follows replaces them
		// through wordsCallback.
		refreshWord();
		new WordsLoader(getApplicationContext(), getAuthData(), wordsCallback).execute();
	}

	@Override
	protected void findViews(Bundle savedInstanceState) {
		super.findViews(savedInstanceState);

		mWord = (AbcdeWord) findViewById(R.id.word);
		mWord.setType(gameType.getAbcdeType());
		// Clicks do nothing until onChecked has bound mWordComplete.
		mWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWordComplete != null)
					mWordComplete.show();
			}
		});
	}

	@Override
	public void onChecked(Checkables.Type type) {
		super.onChecked(type);

		if (type == Checkables.Type.GAME_SYNC) {
			// The panel is bound and given its listener only once, so later GAME_SYNC results
			// don't attach duplicate listeners.
			if (mWordComplete == null) {
				mWordComplete = (AbcdeWordComplete) findViewById(R.id.word_complete);
				mWordComplete.setWord(gameType, mWord);
				mWordComplete.setOnAbcdeWordCompleteListener(
						new AbcdeWordComplete.OnAbcdeWordCompleteListener() {
							@Override
							public void onAbcdeWordCompleteEvent(AbcdeWordComplete.Event e) {
								switch (e) {
									case PAY:
										new AbcdeWordPayTask(AbcdeMainActivity.this, gameType, mWordComplete).execute();
										break;
									case REFRESH_COUNTS:
										new WordsLoader(getApplicationContext(), getAuthData(), wordsCallback).execute();
										break;
								}
							}
						}
				);
			}

			// Reopens the panel when the restored dialog state is 208.
			if (wordCompleteState == 208)
				mWordComplete.show();

			new WordsLoader(getApplicationContext(), getAuthData(), wordsCallback).execute();
		}
	}

	@Override
	protected void onRefreshClick() {
		super.onRefreshClick();

		new WordsLoader(getApplicationContext(), getAuthData(), wordsCallback).execute();
	}

	private void refreshWord() {
		// Reads only the cache. A missing entry for this game leaves both the word and the prize
		// unchanged.
		WordsLoader.WordItem item = AbcdeWords.getWordItem(gameType);
		if (item != null) {
			mWord.setCounts(item.getLetterCounts());
			if (mWordComplete != null)
				mWordComplete.refreshPrize(item.getPrize());
		}
	}

	private IRetrieveCallback<HashMap<GameType, WordsLoader.WordItem>> wordsCallback =
			new IRetrieveCallback<HashMap<GameType, WordsLoader.WordItem>>() {
				@Override
				public void onRetrieve(HashMap<GameType, WordsLoader.WordItem> res) {
					// A null result, presumably a failed load, makes mWord simulate its counts
					// with false. The cache and the broadcast are skipped.
					if (res != null) {
						setWordCounts(res);

						// This lookup runs after setWordCounts has passed the new map to
						// AbcdeWords.setWords.
						WordsLoader.WordItem item = AbcdeWords.getWordItem(gameType);
						if (item != null && mWordComplete != null)
							mWordComplete.refreshPrize(item.getPrize());
						// Уведомляем слушаетелей о изменении слова.
						Intent intent = new Intent("abcde_play_intent_filter_custom");
						// The action number 4 is sent on the custom filter name; receivers must
						// match both the name and the value.
						intent.putExtra("action", 4);
						LocalBroadcaster.sendBroadcast(AbcdeMainActivity.this, intent);
					} else mWord.simulateCounts(false);
				}
			};

	private void setWordCounts(HashMap<GameType, WordsLoader.WordItem> newWords) {
		// The counts on screen change only when the map has an entry for this game. The whole map
		// is stored in AbcdeWords either way.
		if (mWord != null && newWords != null && newWords.get(gameType) != null) {
			ArrayList<Integer> newCounts = newWords.get(gameType).getLetterCounts();
			mWord.setCounts(newCounts);
		}
		AbcdeWords.setWords(newWords);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved when the panel was never bound. Restoring then reads Bundle's default
		// of 0.
		if (mWordComplete != null)
			outState.putInt(STATE_COMPLETE, mWordComplete.getDialogState());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null)
			wordCompleteState = savedInstanceState.getInt(STATE_COMPLETE);
	}

}
