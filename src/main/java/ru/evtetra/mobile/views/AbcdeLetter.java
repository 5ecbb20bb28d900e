/*
 * Shows one letter over a square background image that is sized to fit the letter. init inflates
 * the layout, finds the image and text views, and applies the optional XML text size and colour.
 * onMeasure then resizes the background from the first character's bounds, and setBackground,
 * setText and setTextColor are routed to the inner views.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;

public class AbcdeLetter extends FrameLayout {

	/**
	 * Padding on each side of the letter, as a share of the text size.
	 */
	private static final float DEFAULT_LETTER_PADDING_RATIO = 0.4f;

	private ImageView ivBack;
	private TextView tvLetter;
	private Rect letterRect = new Rect();

	private float textSizePx;
	private int textColor;

	public AbcdeLetter(Context context) {
		super(context);
		init(context, null);
	}

	public AbcdeLetter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		View root = inflate(context, R.layout.abcde_letter, this);

		ivBack = (ImageView) root.findViewById(R.id.letter_back);
		tvLetter = (TextView) root.findViewById(R.id.letter);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.AbcdeLetter, 0, 0);
			// A size of 0 means unset, and the colour defaults to black.
			textSizePx = a.getDimension(R.styleable.AbcdeLetter_abcdeLetterTextSize, 0);
			textColor = a.getColor(R.styleable.AbcdeLetter_abcdeLetterTextColor, Color.BLACK);
			setInitParams();
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (tvLetter.getText() != null && tvLetter.getText().length() > 0) {
			final float ratio = DEFAULT_LETTER_PADDING_RATIO;

			// Only the first character's bounds are measured, so longer text is sized by its first
			// letter.
			tvLetter.getPaint().getTextBounds(tvLetter.getText().toString(), 0,
					1, letterRect);
			final float textSize = tvLetter.getPaint().getTextSize();

			// letter height plus padding proportional to the text size on both sides
			final int maxSize = letterRect.bottom - letterRect.top
					+ (int) (2 * textSize * ratio);

			// For a glyph 30 px tall at text size 50, the square is 30 + (int)(2 × 50 × 0.4) = 70
			// px. The image's parent must use RelativeLayout params, or the cast throws. The
			// params are changed after super.onMeasure, so the new size applies only on the next
			// measure.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBack
					.getLayoutParams();
			lp.width = maxSize;
			lp.height = maxSize;
		}
	}

	@Override
	public void setBackground(Drawable bg) {
		ivBack.setImageDrawable(bg);
	}

	public void setText(CharSequence text) {
		tvLetter.setText(text);
	}

	public void setTextColor(int color) {
		tvLetter.setTextColor(color);
	}

	private void setInitParams() {
		if (textSizePx > 0)
			tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		// A colour of 0 counts as unset, so a fully transparent colour from XML is ignored.
		if (textColor != 0)
			tvLetter.setTextColor(textColor);
	}
}
