/*
 * Runs a card-drawing bet table: a deck image deals cards into a grid of placeholder slots laid
 * out as rows of columnSize, and the dealt cards' numbers become the selected bet. Cards come from
 * deck taps one at a time, from random or ticket fills all at once, or from restored selections.
 * _cardFilledList is the shared state: list position picks each card's slot, and mObservable
 * re-emits it after every change so the deck dims at the maximum. Slot offsets are measured only
 * after layout through posted runnables, so placement math depends on setupElements having built
 * the grid first. When every slot is full, existing rows slide closer and a row is added before
 * the next card is dealt.
 */
package ru.evtetra.mobile.redesign.views.prikup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedBetsEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedRandomEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.prikup.GameCardInfo;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketCombination;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.game.BetViewAware;

public class PrikupTableView extends BetViewAware<SelectedGameData, Void> {
    /**
     * Length in milliseconds of each card's flight, as passed to ViewPropertyAnimator.setDuration.
     */
    public static final int MOVE_DURATION = 400;
    /**
     * Extra start delay per card, in milliseconds, that staggers the row-compaction animation: the
     * k-th moved card waits k times this value.
     */
    public static final int OFFSET_DURATION = 85;
    /**
     * Markers kept in a card container's content description to record whether its move animation
     * has finished; isAllAnimationsCompleted and onDeckClicked read them back.
     */
    public static final String ANIMATION_STATUS_COMPLETE = "animation_complete";
    public static final String ANIMATION_STATUS_IN_PROGRESS = "animation_in_progress";

    @BindView(R.id.prikup_cart_deck)
    ImageView _cartDeck;
    @BindView(R.id.prikupCartRows)
    LinearLayout _cartRows;
    @BindView(R.id.talonMainScreen)
    RelativeLayout _mainScreen;
    @Nullable
    @BindView(R.id.cardViewContent)
    RelativeLayout cardViewContent;
    /**
     * One entry per slot; its size is the table's capacity. Initial slots are inflated into
     * _cartRows, while slots added by addRow are bare views that only raise the count.
     */
    List<View> _cardPlaceholdersList = new ArrayList<>();
    /**
     * Cards in the order they were dealt; a card's index decides its column (index % columnSize)
     * and row.
     */
    List<PrikupCardView> _cardFilledList = new ArrayList<>();
    /**
     * Emits the card list after each add or clear; the subscription below maps it to "at maximum"
     * and dims the deck.
     */
    Subject<List<PrikupCardView>> mObservable = PublishSubject.create();
    Handler mainHandler;
    private float xCardOffset = 0;
    private float yDistanceBetweenCards = 0;
    /**
     * Row count the grid was built with; clear restores rowSize to it, and update compares against
     * it to know how many rows to add.
     */
    private int initRowsNumber;

    public PrikupTableView(Activity context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
        this.initRowsNumber = rowSize;
        mainHandler = new Handler(context.getMainLooper());
        measureOffsets();
        // Each emission becomes true only when the card count equals the maximum, so the deck is
        // drawn at half opacity exactly then.
        mObservable.map(list -> list.size() == getMax(0))
                .subscribe(this::disableDeck);
    }

    /**
     * Same setup as the Activity constructor, for callers holding a plain Context.
     */
    public PrikupTableView(Context context, CMSLottery lottery, GameType gameType, int betsCount, int ticketSize, int rowSize, int columnSize, int gameBackgroundColor, int gameMainTextColor, int gameBetColor, int screenWidth) {
        super(context, lottery, gameType, betsCount, ticketSize, rowSize, columnSize, gameBackgroundColor, gameMainTextColor, gameBetColor, screenWidth);
        this.initRowsNumber = rowSize;
        mainHandler = new Handler(context.getMainLooper());
        measureOffsets();
        mObservable.map(list -> list.size() == getMax(0))
                .subscribe(this::disableDeck);
    }

    @OnClick(R.id.prikup_cart_deck)
    public void deckViewPressed() {
        onDeckClicked();
    }

    @Override
    public void setColor(Integer color) {
        super.setColor(color);
        assert description != null;
        gameBackgroundColor = color;
        description.setTextColor(gameMainTextColor);
        betName.setTextColor(gameMainTextColor);
        cardView.setCardBackgroundColor(gameBetColor);
        container.setBackgroundColor(gameBackgroundColor);
        if (cardViewContent != null) cardViewContent.setBackground(null);
        if (contentDivider != null) contentDivider.setVisibility(View.INVISIBLE);
    }

    @Override
    public void init() {
        super.init();
        container = (RelativeLayout) View.inflate(context, R.layout.bet_view, null);
        ViewStub contentContainer = container.findViewById(R.id.content);
        container.setBackgroundColor(context.getResources().getColor(R.color.prikup_back));
        contentContainer.setLayoutResource(R.layout.game_prikup_table);
        contentContainer.inflate();
        ButterKnife.bind(this, container);
    }

    /**
     * Only changes opacity; taps at the maximum are stopped by the guard in onDeckClicked instead.
     */
    private void disableDeck(Boolean disable) {
        _cartDeck.setAlpha(disable ? 0.5f : 1f);
    }

    @Override
    public int[][] getSelectedNumbers() {
        int[] indexes = new int[_cardFilledList.size()];
        int n = 0;
        for (PrikupCardView realNumber : _cardFilledList) {
            indexes[n++] = realNumber.getCardRealNumber();
        }
        return new int[][]{indexes};
    }

    @Override
    public void setupElements() {
        assert random != null;
        createInitialCartsGrid();
        measureOffsets();
        refreshHeader();
        switchControlToAuto();
        random.setClickable(true);
        random.setOnClickListener(listener);
    }

    @Override
    public void clear() {
        rowSize = initRowsNumber;
        for (View view : _cardPlaceholdersList) {
            view.setContentDescription("");
        }
        // removeAllCArds also empties _cardPlaceholdersList, so setupElements starts the grid from
        // zero slots.
        removeAllCArds();
        setupElements();
        _cartDeck.setClickable(true);
        invokeCallback();
    }

    @Override
    public void updateSelection(SelectedGameData e) {
        // Invalid selection data is ignored and leaves the table unchanged.
        if(SelectedGameData.Companion.isValid(e)) {
            update(e.getSelectedBet(), e.getSelectedEventMetadata());
        }
    }

    @Override
    public void updateTicketData(TicketCombination ticketCombination) {
        if (!TicketCombination.Companion.hasNotNumbers(ticketCombination)) {
            SelectedBet selectedBet = new SelectedBet((Integer) betName.getTag(), betName.getText().toString(), new int[][]{Helpers.toPrimitive(ticketCombination.getNumbers(), 0)});
            update(selectedBet, null, true);
        }
    }

    @Override
    public void update(SelectedBet selectedBet, SelectedMultiplierEvent selectedMultiplierEvent) {
        update(selectedBet, selectedMultiplierEvent, false);
    }

    /**
     * Lays out an existing selection without animation: cards are placed straight into their slots
     * face up and marked complete.
     */
    public void update(SelectedBet selectedBet, SelectedMultiplierEvent selectedMultiplierEvent, boolean doInvokeCallback) {
        measureOffsets();
        // Queued on the main thread after the measurement post above; calculateMeasures runs again
        // so offsets reflect the current layout.
        mainHandler.post(() -> {
            calculateMeasures();
            int[] dataArray = selectedBet.getOriginalSelectedNumbers()[0];
            // Rows needed for the data; e.g. 10 numbers with columnSize 4 give ceil(2.5) = 3, so
            // with 2 initial rows one row is added.
            double rows = Math.ceil((double) dataArray.length / (double) columnSize);
            for (double i = rows; i > initRowsNumber; i--) {
                addRow();
            }

            // Once rows were added, the slot outlines no longer line up with the compacted rows,
            // so all placeholders are hidden.
            if (rowSize > initRowsNumber) {
                setPlaceholderVisibility(0);
            }
            for (int i = 0; i < dataArray.length; i++) {
                int row = (i / columnSize);
                PrikupCardView newCard = createNewCard(dataArray[i], GameCardInfo.CardTopView.CARD_BACK);

                putCardAtTheTopOfDeck(newCard.container);

                float toX = getCardX(i);
                float yPosition;
                // Rows after the first are spaced by yDistanceBetweenCards / (rowSize - 1); e.g.
                // rowSize 3 and a distance of 200 put row 1 at +100 and row 2 at +200 from the
                // rows' top.
                if (rowSize == initRowsNumber || row == 0) {
                    yPosition = getCardY(i);
                } else {
                    yPosition = _cartRows.getY() + yDistanceBetweenCards / (rowSize - 1) + yDistanceBetweenCards / (rowSize - 1) * (row - 1);
                }

                _cardFilledList.add(newCard);
                mObservable.onNext(_cardFilledList);
                newCard.container.setY(yPosition);
                newCard.container.setX(toX);
                flipCard(newCard);
                newCard.container.setContentDescription(ANIMATION_STATUS_COMPLETE);
            }
            _cartDeck.setClickable(true);
            refreshHeader();
            if (doInvokeCallback) invokeCallback();
        });
    }

    @Override
    public void updateData(Void data, int drawNumber) {
        if (yDistanceBetweenCards == 0f) measureOffsets();
    }

    @Override
    public void switchControlToAuto() {
        assert random != null;
        random.setImageResource(R.drawable.ui_game_icon_random_white);
        random.setTag(true);
    }

    @Override
    public void setRandomElements() {
        if (_cardFilledList.size() > 0) clear();
        else {
            int min = getMin(0);
            boolean overCostLimits = !validateCost(new int[]{min}, limits, calculateMultiplier());
            if (overCostLimits) {
                showCostLimitationMessage();
            } else {
                _cartDeck.setClickable(false);
                calculateMeasures();
                for (int i = 0; i < min; i++) {
                    PrikupCardView newCard = createNewCard(null, GameCardInfo.CardTopView.CARD_BACK);
                    putCardAtTheTopOfDeck(newCard.container);
                    float toX = getCardX(i);
                    float toY = getCardY(i);
                    _cardFilledList.add(newCard);
                    mObservable.onNext(_cardFilledList);
                    newCard.container.setY(toY);
                    newCard.container.setX(toX);
                    flipCard(newCard);
                    newCard.container.setContentDescription(ANIMATION_STATUS_COMPLETE);
                }
                _cartDeck.setClickable(true);
                refreshHeader();
                invokeCallback();
            }
        }
    }

    @Override
    public int calculateMultiplier(int... params) {
        return 1;
    }

    @Override
    public SelectedBetsEvent createSelectedEvent(int... params) {
        return new SelectedBetsEvent(
                new SelectedBet(
                        getBetNumber(),
                        betName.getText().toString(),
                        getSelectedNumbers()
                ),
                limits,
                calculateMultiplier(params),
                (Integer) betName.getTag(),
                getFlag());
    }

    @Override
    public void updateRandomSelection(SelectedRandomEvent event) {
        if (yDistanceBetweenCards == 0f) measureOffsets();
        clear();

        int min = getMin(0);
        for (int i = 0; i < min; i++) {
            PrikupCardView newCard = createNewCard(null, GameCardInfo.CardTopView.CARD_BACK);
            putCardAtTheTopOfDeck(newCard.container);
            float toX = getCardX(i);
            float toY = getCardY(i);
            _cardFilledList.add(newCard);
            mObservable.onNext(_cardFilledList);
            newCard.container.setY(toY);
            newCard.container.setX(toX);
            flipCard(newCard);
            newCard.container.setContentDescription(ANIMATION_STATUS_COMPLETE);
        }
        if (titleLayout != null)
            titleLayout.startAnimation(event.getAnimation());
        _cartDeck.setClickable(true);
        refreshHeader();
        invokeCallback();
    }

    private void measureOffsets() {
        // Posted on the container so the offsets are read after the next layout pass, when
        // placeholder positions are set.
        container.post(this::calculateMeasures);
    }

    /**
     * Adds rowSize rows of columnSize inflated placeholders; slot order in _cardPlaceholdersList
     * is row by row.
     */
    private void createInitialCartsGrid() {

        for (int row = 0; row < rowSize; row++) {
            LinearLayout cartRow = createRowWithCartPlaceholders();
            _cartRows.addView(cartRow);
        }
    }

    private LinearLayout createRowWithCartPlaceholders() {
        LinearLayout cartRow = new LinearLayout(context);
        for (int col = 0; col < columnSize; col++) {
            View cartPlaceholder = View.inflate(context, R.layout.prikup_cart_placeholder, null);
            cartRow.addView(cartPlaceholder, col);
            _cardPlaceholdersList.add(cartPlaceholder);
        }
        return cartRow;
    }

    private void onDeckClicked() {

        if (_cardFilledList.size() == getMax(0))
            return;
        // Checks the cost of holding one more card before anything is created.
        boolean overCostLimits = !validateCost(new int[]{_cardFilledList.size() + 1}, limits, calculateMultiplier());
        if (overCostLimits) {
            showCostLimitationMessage();
            return;
        }
        if (_cardPlaceholdersList.size() == _cardFilledList.size()) {
            PrikupCardView card = _cardFilledList.get(_cardFilledList.size() - 1);

            // A tap while the last card is still moving is ignored, so compaction never starts
            // mid-flight.
            if (!isAllAnimationsCompleted()
                    && card.container.getContentDescription() != null
                    && !card.container.getContentDescription().equals(ANIMATION_STATUS_COMPLETE)) {
                return;
            }

            setPlaceholderVisibility(0);
            // Compaction runs with the old rowSize, before addRow increments it.
            moveCardsCloser(MOVE_DURATION, OFFSET_DURATION);
            addRow();
        } else {
            PrikupCardView newCard = createNewCard(null, GameCardInfo.CardTopView.CARD_BACK);

            putCardAtTheTopOfDeck(newCard.container);

            // The new card's index is the current count, so it fills the next free slot.
            int cardNumber = _cardFilledList.size();
            float toX = getCardX(cardNumber);
            float toY = getCardY(cardNumber);
            _cardFilledList.add(newCard);
            mObservable.onNext(_cardFilledList);
            moveCardSingle(newCard, MOVE_DURATION, toX, toY, 0,
                    this::invokeCallback);
        }
    }

    /**
     * Adds capacity for one more row and disables the deck; moveCardsCloser's final callback
     * enables it again.
     */
    private void addRow() {
        _cartDeck.setClickable(false);
        for (int i = 0; i < columnSize; i++) {
            _cardPlaceholdersList.add(new View(context));
        }
        rowSize++;
    }


    /**
     * Slides every card past the first row upward so rows sit yDistanceBetweenCards / rowSize
     * apart; e.g. rowSize 2, columnSize 4 and distance 200 move cards 4-7 to +100. Cards start 0,
     * 85, 170 ms apart.
     */
    private void moveCardsCloser(int moveDuration, int offsetDuration) {
        int movedRowNumber = 0;
        int numberOfCardsInTable = _cardFilledList.size();
        MoveCallback moveCallback = null;
        for (int i = columnSize; i < numberOfCardsInTable; i++) {
            // True at the first index of each row, so movedRowNumber counts the row the card is
            // in.
            if (isLastInRow(i)) movedRowNumber++;
            PrikupCardView card = _cardFilledList.get(i);
            float toNewY = _cartRows.getY() + yDistanceBetweenCards / rowSize + yDistanceBetweenCards / rowSize * (movedRowNumber - 1);
            int offsetBetweenMovements = offsetDuration * (i - columnSize);

            // Only the final card gets a callback; it re-enters onDeckClicked, which now finds a
            // free slot and deals.
            if (i == numberOfCardsInTable - 1) {
                moveCallback = () -> {
                    onDeckClicked();
                    _cartDeck.setClickable(true);
                };
            }
            moveCard(card, moveDuration, card.container.getX(), toNewY, offsetBetweenMovements, moveCallback);
        }
    }

    private boolean isAllAnimationsCompleted() {
        for (PrikupCardView card : _cardFilledList) {
            if (card.container.getContentDescription() != null
                    && card.container.getContentDescription().equals(ANIMATION_STATUS_IN_PROGRESS))
                return false;
        }
        return true;
    }

    /**
     * Returns true when i is a multiple of columnSize, i.e. the first slot of a row.
     */
    private boolean isLastInRow(int i) {
        return i % columnSize == 0;
    }

    private void setPlaceholderVisibility(float alfa) {
        for (View placeholder : _cardPlaceholdersList) {
            placeholder.setAlpha(alfa);
        }
    }

    /**
     * The callback runs when the animation starts, after its start delay, not at its end; the card
     * is flipped and marked complete on end.
     */
    private void moveCard(PrikupCardView newCart, int duration, float toX, float toY, int startOffset, MoveCallback callback) {
        newCart.container.setContentDescription(ANIMATION_STATUS_IN_PROGRESS);
        ViewPropertyAnimator animator = newCart.container.animate().
                withLayer().
                translationX(toX).
                translationY(toY).
                setDuration(duration).
                setStartDelay(startOffset).
                setInterpolator(new LinearInterpolator()).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (callback != null) {
                            callback.onMoveFinished();
                        }
                        refreshHeader();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flipCard(newCart);
                        newCart.container.setContentDescription(ANIMATION_STATUS_COMPLETE);
                    }
                });
        animator.start();
    }

    /**
     * Runs the callback and header refresh right away, before the flight starts, so listeners see
     * the new card count immediately.
     */
    private void moveCardSingle(PrikupCardView newCart, int duration, float toX, float toY, int startOffset, MoveCallback callback) {
        newCart.container.setContentDescription(ANIMATION_STATUS_IN_PROGRESS);
        if (callback != null) {
            callback.onMoveFinished();
        }
        refreshHeader();
        ViewPropertyAnimator animator = newCart.container.animate().
                withLayer().
                translationX(toX).
                translationY(toY).
                setDuration(duration).
                setStartDelay(startOffset).
                setInterpolator(new LinearInterpolator()).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flipCard(newCart);
                        newCart.container.setContentDescription(ANIMATION_STATUS_COMPLETE);
                    }
                });
        animator.start();
    }

    /**
     * Gives row 0 only to indices below columnSize; e.g. with columnSize 4 index 3 gives 1 - 0.75
     * = 0.25, row 0, and index 5 gives -0.25, row 1. The ternary always subtracts 1, since
     * numberOfRow is only 0 or 1.
     */
    private float getCardY(int cardNumber) {
        long numberOfRow = 0;
        if ((1 - ((double) cardNumber / (double) columnSize)) < 0.001) {
            numberOfRow++;
        }
        return _cartRows.getY() + numberOfRow * yDistanceBetweenCards - (numberOfRow == 0 || numberOfRow == 1 ? 1 : 0);
    }

    private float getCardX(int cardNumber) {
        // e.g. index 6 with columnSize 4 lands in column 2, two offsets from the rows' left edge.
        int numberOfColumn = cardNumber % columnSize;
        return _cartRows.getX() + numberOfColumn * xCardOffset;
    }

    private void flipCard(PrikupCardView newCart) {
        if (!newCart.isInFacePosition()) {
            newCart.flipCard();
        }
    }

    /**
     * When no number is given, construction repeats until the card's number is not already on the
     * table; an explicit number is used without that check.
     */
    private PrikupCardView createNewCard(Integer realNumber, GameCardInfo.CardTopView topView) {
        PrikupCardView newCard;
        do {
            newCard = new PrikupCardView(context, topView, realNumber);
        } while (realNumber == null && isCardAlreadyExistInTable(newCard));
        return newCard;
    }

    /**
     * Uses removeViewInLayout and removeAllViewsInLayout, and resets deck opacity after emitting
     * the empty list.
     */
    private void removeAllCArds() {
        for (PrikupCardView card : _cardFilledList) {
            _mainScreen.removeViewInLayout(card.container);
        }
        _cardFilledList.clear();
        mObservable.onNext(_cardFilledList);
        _cardPlaceholdersList.clear();
        _cartRows.removeAllViewsInLayout();
        _cartDeck.setAlpha(1f);
    }

    /**
     * The card starts at the deck's position so its animation appears to come from the deck.
     */
    private void putCardAtTheTopOfDeck(View newCard) {
        //put card on top of deck
        _mainScreen.addView(newCard);
        newCard.setX(_cartDeck.getX());
        newCard.setY(_cartDeck.getY());
    }

    private boolean isCardAlreadyExistInTable(PrikupCardView newCard) {
        for (int i = 0; i < _cardFilledList.size(); i++) {
            PrikupCardView card = _cardFilledList.get(i);
            if (card.getCardRealNumber() == newCard.getCardRealNumber()) {
                return true;
            }
        }
        return false;
    }

    private void refreshHeader() {
        assert description != null;
        int min = getMin(0);
        int max = getMax(0);
        String text;
        // Below the minimum the header asks for min cards; otherwise it shows how many more fit,
        // e.g. max 10 with 7 dealt gives 3, or the max-bet text at zero.
        if (_cardFilledList.size() >= min) {
            int availableCardNumber = max - _cardFilledList.size();
            if (availableCardNumber > 0) {
                text = context.getString(
                        R.string.need_more_prikup_title,
                        availableCardNumber,
                        context.getResources().getQuantityString(R.plurals.card_accusative, availableCardNumber));
            } else {
                text = context.getString(R.string.talon_max_bet);
            }
        } else {
            text = context.getString(
                    R.string.min_prikup_title,
                    min,
                    context.getResources().getQuantityString(R.plurals.card, min));
        }
        description.setText(text);
        if (_cardFilledList.size() > 0 && isAutoControl()) switchControlToDelete();
    }

    private void calculateMeasures() {
        // Needs at least columnSize + 1 laid-out slots: the column step is the X gap between slots
        // 0 and 1, and the row distance is getBottom of slot columnSize, the first slot of the
        // second row.
        xCardOffset = _cardPlaceholdersList.get(1).getX() - _cardPlaceholdersList.get(0).getX();
        yDistanceBetweenCards = _cardPlaceholdersList.get(columnSize).getBottom();
    }

    /**
     * Hook run by the move helpers; moveCard and moveCardSingle call it when the animation starts
     * or before it starts, respectively.
     */
    private interface MoveCallback {
        void onMoveFinished();
    }
}
