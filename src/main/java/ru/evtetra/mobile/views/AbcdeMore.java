/*
 * Fills the out-of-tickets panel for an Abcde game on top of the PobedaMore base. init adds the
 * ticket cost from the cached game info and the background and logo chosen by the game's Abcde
 * type, and it ties the root's size to the background image. refresh wires the more button to the
 * instant-buy screen and picks a message depending on whether the word was completed.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.MomentaryBuyActivity;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.AbcdeWords;

public class AbcdeMore extends PobedaMore {

	public AbcdeMore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbcdeMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbcdeMore(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();

		final GameInfo gameInfo = GameCache.getGameCache(getContext())
				.getGameInfo(mGameType);
		if(gameInfo != null)
			mCost.setText("СТОИМОСТЬ БИЛЕТА — " + gameInfo.getBetCost() + " ₽");

		final ImageView back = (ImageView) findViewById(R.id.imgBack_dummy);
		// The Abcde type is used as an enum index, so it must lie within the enum's range.
		CMSR.placeDrawable(back, AbcdePlay.DrawableCache.values()[mGameType
				.getAbcdeType()].outOfTicketsBg);

		final View root = findViewById(R.id.root);
		// The listener is never removed, so the root is resized to the background's measured size
		// after every global layout.
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root
								.getLayoutParams();
						params.width = back.getMeasuredWidth();
						params.height = back.getMeasuredHeight();
						root.setLayoutParams(params);
					}
				});

		final ImageView logo = (ImageView) findViewById(R.id.imgLogo);
		CMSR.placeDrawable(logo, AbcdeWord.Word.values()[mGameType
				.getAbcdeType()].bigLogo);

	}

	@Override
	public void refresh() {
		mMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MomentaryBuyActivity.display(getContext(), gameId);
			}
		});

		boolean hasBuy = true;
		if (AbcdeWords.getWordItem(mGameType) != null) {
			ArrayList<Integer> counts = AbcdeWords.getWordItem(mGameType)
					.getLetterCounts();
			// Any letter with a count of 0 means the word is incomplete: counts [1, 0, 2] give the
			// longer message, while a missing word item leaves hasBuy true and gives the short
			// one.
			for (Integer count : counts)
				if (count == 0)
					hasBuy = false;
		}

		if (!hasBuy)
			mLabel.setText("Билеты закончились,\nа слово так и не собрано!");
		else
			mLabel.setText("Билеты закончились.");
	}

}
