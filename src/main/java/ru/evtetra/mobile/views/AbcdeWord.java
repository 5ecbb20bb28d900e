/*
 * A horizontal row of letter tiles that spells one of the Word enum's fixed words and shows a
 * collected count on each tile. A type from the XML attribute or from setType selects the Word and
 * GameType, and init then inflates one abcde_word child per letter. It keeps the tile views and
 * the mCountValues array index-aligned with the word's letters. setCount is the single point that
 * turns a number into background, colours and count visibility. The static adjustLetterCounts
 * spreads per-letter totals over the word's positions. The animation paths and getLetterIndex
 * resolve repeated letters and update tiles one position at a time.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeMap;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.AbcdeLetterItem;
import ru.evtetra.mobile.stuff.AbcdeWords;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.ViewHelper;

public class AbcdeWord extends LinearLayout {
    public static String TAG = "AbcdeWord: ";

    public static final int TYPE_RUSSIAN = 0;
    public static final int TYPE_GO_TO_VICTORY = 1;
    public static final int TYPE_FASTER = 2;

    /**
     * Holds one count per letter position, aligned with mBacks, mLetters and mCounts. Code outside
     * setCount reads it as the tile's current value.
     */
    private int[] mCountValues;

    private ImageView[] mBacks;
    private TextView[] mLetters;
    private TextView[] mCounts;

    /**
     * When set from XML, tiles use the inverted drawables and swap mainColor and secColor in
     * setCount.
     */
    private boolean mInverted = false;
    /**
     * Stays -1 until the XML attribute or setType supplies a type. Values 0 to 2 are also indexes
     * into Word.values(), so the constants must keep the enum's order.
     */
    private int mType = -1;
    private Word mWord;
    private GameType mGameType;

    /**
     * Returns the first position whose letter equals the given one, or -1 if none does. Unlike
     * getLetterIndex, it ignores counts.
     */
    public static int getIndexByLetter(final Word word, final String letter) {
        for (int i = 0; i < word.letters.length; i++) if (word.letters[i].equals(letter)) return i;
        return -1;
    }

    /**
     * Builds no children, because init is not called here. setType must run before the view is
     * measured or queried, since mWord and the arrays are filled only by init.
     */
    public AbcdeWord(final Context context) {
        super(context);
    }

    public AbcdeWord(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Rebuilds the whole row, which is why it starts by removing existing children. With null
     * attrs, mInverted keeps its earlier value and mType must already be set.
     */
    private void init(final AttributeSet attrs) {
        removeAllViews();

        setOrientation(HORIZONTAL);

        if (null != attrs) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AbcdeWord, 0, 0);
            try {
                mInverted = a.getBoolean(R.styleable.AbcdeWord_abcdeWordInverted, false);
                // A type already given through setType takes precedence over the XML attribute.
                if (-1 == mType) {
                    mType = a.getInt(R.styleable.AbcdeWord_abcdeWordType, 0);
                }
            } finally {
                a.recycle();
            }
        }

        if (-1 == mType) {
            Log.e(TAG, "Define type.");
            return;
        }

        switch (mType) {
            case TYPE_RUSSIAN:
                mGameType = GameType.RUSSIAN_GAMES;
                break;
            case TYPE_GO_TO_VICTORY:
                mGameType = GameType.GO_TO_VICTORY;
                break;
            case TYPE_FASTER:
                mGameType = GameType.FASTER;
                break;
        }

        // Maps the type straight to the enum constant, so a type outside 0 to 2 throws here.
        mWord = Word.values()[mType];

        int length = mWord.letters.length;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        mBacks = new ImageView[length];
        mLetters = new TextView[length];
        mCounts = new TextView[length];
        mCountValues = new int[length];
        for (int i = 0; i < length; i++) {
            // Inflated with attachToRoot false so that each tile can be captured before addView
            // appends it in letter order.
            View v = inflater.inflate(R.layout.abcde_word, this, false);

            mBacks[i] = (ImageView) v.findViewById(R.id.letter_back);

            mLetters[i] = (TextView) v.findViewById(R.id.letter);
            mLetters[i].setText(mWord.letters[i]);

            mCounts[i] = (TextView) v.findViewById(R.id.letter_count);

            addView(v);
        }

        // Applies the zero state to every tile: inactive background, hidden count and count margin
        // removed.
        for (int i = 0; i < length; i++) {
            setCount(i, 0, false);
        }

        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The row is shrunk only when the first letter's measured width exceeds the last's. This
        // compares tiles after super.onMeasure has laid them out within the parent's width.
        final int length = mWord.letters.length;

        if (length > 0) {
            if (mLetters[0].getMeasuredWidth() > mLetters[length - 1].getMeasuredWidth()) {
                int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                decreaseSize(parentWidth, length);
            }
        }
    }

    /**
     * Fits all tiles into the parent width by giving each tile an equal share minus the tile's
     * right margin. Example: 500 px and 5 letters with a 10 px margin gives 500/5-10 = 90 px
     * squares.
     */
    private void decreaseSize(final int parentSizePx, final int length) {
        int margin = ((LinearLayout.LayoutParams) ((RelativeLayout) mLetters[0].getParent()).getLayoutParams()).rightMargin;
        final int newLetterSize = parentSizePx / length - margin;

        if (newLetterSize > 0) {
            // One LayoutParams instance taken from the first back is resized and then set on every
            // back.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBacks[0].getLayoutParams();
            lp.width = newLetterSize;
            lp.height = newLetterSize;

            final float oldLetterSize = mLetters[0].getPaint().getTextSize();
            final int oldLetterSizePx = mLetters[0].getMeasuredHeight();
            // Scales the text by the ratio of text size to tile height. Example: 40 px text in a
            // 120 px tall letter and a 90 px target gives 40/120*90 = 30. The count text keeps its
            // ratio to the letter text, so 20 becomes 30/40*20 = 15.
            final int newLetterTextSize = (int) (oldLetterSize / oldLetterSizePx * newLetterSize);
            final float oldCountSize = mCounts[0].getPaint().getTextSize();
            final int newCountTextSize = (int) (newLetterTextSize / oldLetterSize * oldCountSize);

            for (int i = 0; i < length; i++) {
                mBacks[i].setLayoutParams(lp);
                mLetters[i].getPaint().setTextSize(newLetterTextSize);
                mCounts[i].getPaint().setTextSize(newCountTextSize);
            }
        }
    }

    /**
     * Sets the type and rebuilds the row from scratch, which also resets every count to zero.
     */
    public void setType(final int type) {
        mType = type;
        init(null);
    }

    public int getType() {
        return mType;
    }

    /**
     * True only when no position has a zero count, so an empty array also gives true.
     */
    public boolean isLettersCollected() {
        for (int value : mCountValues) {
            if (0 == value) return false;
        }
        return true;
    }

    /**
     * With isSim true, every tile shows its active background with no count. Either way, every
     * stored count becomes zero.
     */
    public void simulateCounts(final boolean isSim) {
        for (int i = 0; i < mCounts.length; i++) {
            setCount(i, 0, isSim);
        }
    }
    /**
     * The animated path staggers tiles by 150 ms per position. Each count first scales up to 1.25,
     * and the new value and text are written when that stage ends. It then scales to 0 for a zero
     * count or to 0.8 otherwise. Example: position 2 starts at 300 ms and its second stage at 450
     * ms.
     */
    public void setCounts(final ArrayList<Integer> counts, final boolean animate) {
        if (null != counts) {
            if (!animate) {
                setCounts(counts);
            } else {
                for (int j = 0; j < counts.size(); j++) {
                    final int i = j;
                    final int d = 150;
                    final int off = i * d;
                    mCounts[i].clearAnimation();
                    mCounts[i].startAnimation(new ABuilder().set(new Animation[]{
                            new ABuilder().sa(1f, 1.25f, 1f, 1.25f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).lis(new AListener() {
                                @Override
                                public void onEnd(final Animation anim) {
                                    // Only the value and the text change here, not the backgrounds
                                    // or visibility that setCount manages.
                                    mCountValues[i] = counts.get(i);
                                    mCounts[i].setText(String.valueOf(mCountValues[i]));
                                }
                            }).stOff(off).dur(d).get(),
                            counts.get(i) == 0 ?
                                    new ABuilder().sa(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).dur(d).stOff(off + d).get() :
                                    new ABuilder().sa(1f, .8f, 1f, .8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).dur(d).stOff(off + d).get()
                    }).get());
                }
            }
        }
    }

    /**
     * Applies counts by position without animation. A list longer than the word runs past the
     * arrays.
     */
    public void setCounts(final ArrayList<Integer> counts) {
        if (null != counts) {
            for (int i = 0; i < counts.size(); i++) {
                setCount(i, counts.get(i), false);
            }
        }
    }

    /**
     * Collects every position holding the letter. A unique match is returned directly, and no
     * match gives -1.
     */
    public int getLetterIndex(final String letter) {
        ArrayList<Integer> equals = new ArrayList<>();
        for (int i = 0; i < mWord.letters.length; i++) {
            if (mWord.letters[i].equals(letter)) {
                equals.add(i);
            }
        }

        if (equals.size() == 1) {
            return equals.get(0);
        } else if (equals.size() > 1) {
            // repeated letter: pick the occurrence with the smallest count
            try {
                int minCount = mCountValues[equals.get(0)];
                int index = equals.get(0);
                for (int j : equals) {
                    final int i = j;
                    final int c = mCountValues[i];
                    // The strict comparison keeps the earliest position on ties. Example: counts 2
                    // and 1 at two equal letters give the second position.
                    if (c < minCount) {
                        minCount = c;
                        index = i;
                    }
                }

                return index;

            } catch (NumberFormatException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return -1;
    }

    /**
     * Returns the letter's left and top as computed by ViewHelper relative to the ancestor with id
     * root. Only indexes 0 to length-1 are accepted.
     */
    public int[] getLetterCoords(final int index) {
        if (index < 0 || index > mLetters.length - 1)
            throw new IllegalArgumentException("Letter index is invalid, must be in [0, " + String.valueOf(mLetters.length - 1) + "]");

        int[] coords = new int[2];
        coords[0] = ViewHelper.getAbsoluteLeft(mLetters[index], R.id.root);
        coords[1] = ViewHelper.getAbsoluteTop(mLetters[index], R.id.root);

        return coords;
    }

    /**
     * Both size getters read the first letter, so they are meaningful only after measuring. They
     * assume all tiles share one size, as decreaseSize makes them.
     */
    public int getLetterWidth() {
        return mLetters[0].getMeasuredWidth();
    }

    public int getLetterHeight() {
        return mLetters[0].getMeasuredHeight();
    }

    public int getCount(final int index) {
        return mCountValues[index];
    }

    /**
     * Picks the target tile with getLetterIndex, then pops the count for 100 ms and shrinks it
     * back over the next 100 ms. The value shown is the one AbcdeWords holds for this view's
     * GameType at the moment the first stage ends.
     */
    public void animateIncreaseCount(final String letter) {
        final int index = getLetterIndex(letter);
        mCounts[index].clearAnimation();
        mCounts[index].startAnimation(new ABuilder().set(new Animation[]{
                new ABuilder().sa(1f, 1.25f, 1f, 1.25f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).lis(new AListener() {
                    @Override
                    public void onEnd(final Animation anim) {
                        ArrayList<Integer> counts = AbcdeWords.getWords().get(mGameType).getLetterCounts();
                        setCount(index, counts.get(index), false);
                    }
                }).dur(100).get(),
                new ABuilder().sa(1f, .8f, 1f, .8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).dur(100).stOff(100).get()
        }).get());
    }

    /**
     * Stores the count and restyles the tile. The count is shown only when it is positive and
     * simulate is false. A positive count or simulate selects the active background, and inverted
     * mode swaps the colour pair.
     */
    private void setCount(final int index, final int count, final boolean simulate) {
        mCountValues[index] = count;
        if (index == -1) return;

        boolean show;
        if (mInverted) {
            if (count > 0 || simulate) {
                show = !simulate;
                CMSR.placeDrawable(mBacks[index], mWord.bgMainActiveInverted);
                mLetters[index].setTextColor(mWord.secColor);
                if (!simulate) {
                    CMSR.placeDrawable(mCounts[index], mWord.bgCountInverted);
                    mCounts[index].setTextColor(mWord.mainColor);
                    mCounts[index].setText(String.valueOf(count));
                }
            } else {
                show = false;
                CMSR.placeDrawable(mBacks[index], mWord.bgMainInverted);
                mLetters[index].setTextColor(mWord.mainColor);
            }
        } else {
            if (count > 0 || simulate) {
                show = !simulate;
                CMSR.placeDrawable(mBacks[index], mWord.bgMainActive);
                mLetters[index].setTextColor(mWord.mainColor);
                if (!simulate) {
                    CMSR.placeDrawable(mCounts[index], mWord.bgCount);
                    mCounts[index].setTextColor(mWord.secColor);
                    mCounts[index].setText(String.valueOf(count));
                }
            } else {
                show = false;
                CMSR.placeDrawable(mBacks[index], mWord.bgMain);
                mLetters[index].setTextColor(mWord.secColor);
            }
        }

        showCount(index, show);
    }

    private void showCount(final int index, final boolean show) {
        // The right margin on the tile's container is 5 dp while the count is visible and 0 while
        // it is hidden.
        mCounts[index].setVisibility(show ? VISIBLE : GONE);
        ((ViewGroup.MarginLayoutParams)((ViewGroup)mCounts[index].getParent()).getLayoutParams()).rightMargin = show ? ViewHelper.dpToPixels(getContext(), 5) : 0;
    }

    // Splits each letter's total count evenly among its positions in the word, extra units going to the first positions
    public static ArrayList<Integer> adjustLetterCounts(final int type, final ArrayList<AbcdeLetterItem> items) {
        if (type < 0 || type > Word.values().length - 1) {
            throw new IllegalArgumentException("Wrong type.");
        }

        // Indexes the enum by type, so type must be in range as checked above.
        final String[] word = Word.values()[type].letters;

        TreeMap<Integer, Integer> lettersCounts = new TreeMap<>();
        ArrayList<Integer> lettersCountsAsList = new ArrayList<>();
        ArrayList<String> current = new ArrayList<>();

        for (int i = 0; i < word.length; i++) {
            // Each distinct letter is handled once at its first occurrence. Later repeats are
            // skipped because all its positions are filled in the same pass.
            if (!current.contains(word[i])) {
                current.add(word[i]);

                ArrayList<Integer> currentIndexes = new ArrayList<>();
                for (int j = 0; j < word.length; j++) {
                    if (word[i].equals(word[j])) {
                        currentIndexes.add(j);
                    }
                }

                int count = getCountByLetter(items, word[i]);
                // Splits the letter's total over its positions, with the first positions taking
                // one extra unit each until the remainder is used up. Example: total 5 at two
                // positions gives val 2 and remainder 1, so the first gets 3 and the second gets
                // 2.
                int reminder = count % currentIndexes.size();

                int val = count / currentIndexes.size();
                for (int j : currentIndexes) {
                    int p = 0;
                    if (reminder > 0) {
                        reminder--;
                        p = 1;
                    }
                    lettersCounts.put(j, val + p);
                }
            }
        }

        // The TreeMap is keyed by position, so the list comes out in word order with one entry per
        // letter.
        for (int i : lettersCounts.keySet()) {
            lettersCountsAsList.add(lettersCounts.get(i));
        }

        return lettersCountsAsList;
    }

    /**
     * Returns the count of the first item whose value equals the letter, or -1 when no item
     * matches.
     */
    private static int getCountByLetter(final ArrayList<AbcdeLetterItem> items, final String letter) {
        for (AbcdeLetterItem item : items) {
            if (item.getValue().equals(letter)) {
                return item.getCount();
            }
        }

        return -1;
    }

    /**
     * Returns the view's own array, so writes through it change the stored counts without
     * restyling the tiles.
     */
    public int[] getCountValues() {
        return mCountValues;
    }

    public ArrayList<Integer> getCountValuesAsList() {
        ArrayList<Integer> values = new ArrayList<>();
        for (int i : mCountValues) {
            values.add(i);
        }

        return values;
    }

    /**
     * Each constant pairs a word's letters with string resource ids that CMSR.placeDrawable
     * resolves for tile and count backgrounds, plus two opaque ARGB colours and a logo id. The
     * letters may repeat a letter.
     */
    public enum Word {
        RUSSIAN(
                new String[]{"С", "Т", "А", "Р", "Т"},
                R.string.cms_abvgd_word_letter_hollow, R.string.cms_abvgd_word_letter_white,
                R.string.cms_russiangames_word_letter_hollow, R.string.cms_russiangames_word_letter_active,
                R.string.cms_russiangames_word_lettercount, R.string.cms_abvgd_word_lettercount_white,
                0xffdf1b42, 0xffffffff, R.string.cms_russiangames_outoftickets_logo
        ), GO_TO_VICTORY(
                new String[]{"С", "О", "Ч", "И"},
                R.string.cms_abvgd_word_letter_hollow, R.string.cms_abvgd_word_letter_white,
                R.string.cms_gotovictory_word_letter_hollow, R.string.cms_gotovictory_word_letter_active,
                R.string.cms_gotovictory_word_lettercount, R.string.cms_abvgd_word_lettercount_white,
                0xff2497ed, 0xffffffff, R.string.cms_gotovictory_outoftickets_logo
        ), FASTER(
                new String[]{"Р", "Е", "К", "О", "Р", "Д"},
                R.string.cms_abvgd_word_letter_hollow, R.string.cms_abvgd_word_letter_white,
                R.string.cms_faster_word_letter_hollow, R.string.cms_faster_word_letter_active,
                R.string.cms_faster_word_lettercount, R.string.cms_abvgd_word_lettercount_white,
                0xff49ba1d, 0xffffffff, R.string.cms_faster_outoftickets_logo
        );

        public String[] letters;

        public int bgMain;
        public int bgMainActive;
        public int bgMainInverted;
        public int bgMainActiveInverted;
        public int bgCount;
        public int bgCountInverted;
        public int mainColor;
        public int secColor;
        public int bigLogo;

        Word(final String[] letters, final int bgMain, final int bgMainActive, final int bgMainInverted, final int bgMainActiveInverted, final int bgCount, final int bgCountInverted, final int mainColor, final int secColor, final int bigLogo) {
            this.letters = letters;
            this.bgMain = bgMain;
            this.bgMainActive = bgMainActive;
            this.bgMainInverted = bgMainInverted;
            this.bgMainActiveInverted = bgMainActiveInverted;
            this.bgCount = bgCount;
            this.bgCountInverted = bgCountInverted;
            this.mainColor = mainColor;
            this.secColor = secColor;
            this.bigLogo = bigLogo;
        }
    }
}
