/*
 * Lets the user check lottery tickets for one game and draw, either by entering ticket numbers or
 * by picking a number combination, then sends the request and opens a results screen or shows a
 * toast. A map of four boolean conditions (game chosen, draw entered, ticket numbers present,
 * combination present) is updated by the input listeners and by EventBus events. checkConditions
 * reads that map together with ticketTestMode to show or hide the check button. The tab listener
 * built in setupTabLayout sets ticketTestMode, limited by the game's mode. In scan mode the
 * returned view is a bare TextView and none of the input wiring runs.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.TicketNumberPagerAdapter;
import ru.evtetra.mobile.redesign.dialogs.ChooseGameDialog;
import ru.evtetra.mobile.redesign.kotlin.CheckTicketResultActivity;
import ru.evtetra.mobile.redesign.kotlin.DrawChooseActivity;
import ru.evtetra.mobile.redesign.kotlin.models.checking.Combo;
import ru.evtetra.mobile.redesign.kotlin.models.checking.ExtraCombo;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckData;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckModel;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResult;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResults;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketResultModel;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketTestMode;
import ru.evtetra.mobile.redesign.kotlin.models.other.TicketNumbersForChecking;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraCallback;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.MagicViewPager;

public class CheckTicketFragment extends Fragment {
    @BindView(R.id.enterNumber)
    EditText enterNumber;
    @BindView(R.id.calendar)
    TextView calendar;
    @BindView(R.id.drawNumText)
    TextView drawNumText;
    @BindView(R.id.searchEditText)
    RelativeLayout searchEditText;
    @BindView(R.id.searchWord)
    TextView gameText;
    @BindView(R.id.check)
    TextView check;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.scroll)
    ScrollView scrollView;

    @BindColor(R.color.black_30)
    int tabNormalColor;
    @BindColor(R.color.black_70)
    int tabSelectedColor;

    @BindView(R.id.view_pager)
    MagicViewPager mViewPager;

    @BindView(R.id.under)
    View under;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    /**
     * Name of the chosen game as passed to GameType.getGameType; it stays null until a game comes
     * from the arguments or the dialog, and the calendar refuses to open while it is null.
     */
    private String selectedGame;

    /**
     * Ticket numbers received over EventBus; it holds the last non-empty list sent, because
     * setNumbers ignores an empty one apart from clearing condition 3.
     */
    private ArrayList<String> numbers = new ArrayList<>();

    private ArrayList<Integer> combo = new ArrayList<>();

    /**
     * Game mode from Helpers.getGameMode; the tab listener treats 1 as numbers only and 2 as
     * combination only, and any other value leaves both tabs usable.
     */
    private Integer mode = 1;

    /**
     * NUMBER or COMBO, chosen through the tabs; it decides which payload checkTicket builds and
     * which condition, 3 or 4, enables the button.
     */
    private TicketTestMode ticketTestMode = null;
    /**
     * Extra combination from ExtraCombo events, required only for the two games that have a second
     * field.
     */
    private ArrayList<Integer> additional = new ArrayList<>();

    /**
     * Keys 1 to 4 mean game chosen, draw entered, ticket numbers present and combination present;
     * the first checkConditions call seeds all four as false.
     */
    private HashMap<Integer, Boolean> conditions = new HashMap<>();

    /**
     * The arguments carry only the scan flag, so no draw or game is prefilled.
     */
    public static CheckTicketFragment newInstance(boolean isScanMode) {
        CheckTicketFragment fragment = new CheckTicketFragment();
        Bundle args = new Bundle();
        args.putBoolean("isScanMode", isScanMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores a draw number and a game name, which onCreateView prefills when they are
     * non-empty.
     */
    public static CheckTicketFragment newInstance(boolean isScanMode, String draw, String gameName) {
        CheckTicketFragment fragment = new CheckTicketFragment();
        Bundle args = new Bundle();
        args.putBoolean("isScanMode", isScanMode);
        args.putString("draw", draw);
        args.putString("gameName", gameName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.check_ticket_fragment, container, false);
        ButterKnife.bind(this, v);
        // A missing flag counts as scan mode, so the input form is built only when false is passed
        // explicitly.
        if (getArguments().getBoolean("isScanMode", true)) {
            v = new TextView(v.getContext());
            ((TextView) v).setText("");
            ((TextView) v).setGravity(Gravity.CENTER);
            ((TextView) v).setTextColor(Color.BLACK);
            ((TextView) v).setTextSize(24);
        } else {
            // Seeds the condition map before any setConditions call; checkConditions unboxes the
            // results of get, and a missing key would give null and throw.
            checkConditions();
            ticketTestMode = TicketTestMode.NUMBER;
            // A prefilled draw marks condition 2 true and keeps the label visible; otherwise the
            // hint asks for the start draw.
            if (!getArguments().getString("draw", "").isEmpty()) {
                drawNumText.setVisibility(View.VISIBLE);
                enterNumber.setText(getArguments().getString("draw", ""));
                setConditions(2, true);
            } else {
                drawNumText.setVisibility(View.INVISIBLE);
                enterNumber.setHint(R.string.period_start_draw);
                setConditions(2, false);
            }

            // Built here with the default mode and no game; it is rebuilt below and on every game
            // choice.
            setupTabLayout();

            // Condition 2 follows whether the draw field is non-empty; distinctUntilChanged lets
            // only switches between empty and non-empty reach setConditions.
            RxTextView.textChanges(enterNumber)
                    .map(inputText -> inputText.length() != 0)
                    .distinctUntilChanged()
                    .subscribe(isValid -> setConditions(2, isValid));

            // Focus colours the label and underline in the check colour and shows the label; on
            // blur the label stays visible only if text was entered, and the hint comes back.
            RxView.focusChanges(enterNumber)
                    .distinctUntilChanged()
                    .subscribe(hasFocus -> {
                        if (hasFocus) {
                            drawNumText.setTextColor(getResources().getColor(R.color.yellow_check));
                            under.setBackgroundColor(getResources().getColor(R.color.yellow_check));
                            drawNumText.setVisibility(View.VISIBLE);
                            enterNumber.setHint("");
                        } else {
                            under.setBackgroundColor(getResources().getColor(R.color.choose_items));
                            if (enterNumber.getText().length() == 0)
                                drawNumText.setVisibility(View.INVISIBLE);
                            enterNumber.setHint(R.string.period_start_draw);
                            drawNumText.setTextColor(getResources().getColor(R.color.choose_items));
                        }
                    });

            enterNumber.clearFocus();

            // A game passed in the arguments is handled like a dialog choice, except that
            // condition 2 keeps the value set from the draw argument above.
            if (!getArguments().getString("gameName", "").isEmpty()) {
                setConditions(1, true);
                setConditions(3, false);
                setConditions(4, false);
                selectedGame = getArguments().getString("gameName", "");
                gameText.setText(GameType.getGameType(getArguments().getString("gameName", "")).getRusNameForTicketInfo(getContext()));
                gameText.setTextColor(getResources().getColor(R.color.black_70));
                mode = Helpers.getGameMode(GameType.getGameType(selectedGame));
                setupTabLayout();
            }


            // Choosing a draw needs both the game and its mode, so without a game only a warning
            // toast appears.
            calendar.setOnClickListener(clickedView -> {
                if (selectedGame != null) {
                    Intent intent = new Intent(getActivity(), DrawChooseActivity.class);
                    intent.putExtra("gameName", selectedGame);
                    intent.putExtra("mode", mode);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), R.string.choose_game_warning, Toast.LENGTH_SHORT).show();
                }
            });

            searchEditText.setOnClickListener(clickedView -> {

                ChooseGameDialog dialog = new ChooseGameDialog(getActivity(), ChooseGameDialog.ScreenType.CHECKING);
                dialog.show();

                // Choosing a game marks the draw, numbers and combination conditions false and
                // clears the draw field; the numbers and combo lists themselves are not cleared
                // here.
                dialog.setOnGameChosenListener(game -> {

                    setConditions(1, true);
                    setConditions(2, false);
                    setConditions(3, false);
                    setConditions(4, false);
                    gameText.setText(game.getRusNameForTicketInfo(getContext()));

                    mode = Helpers.getGameMode(game);

                    selectedGame = game.getName();

                    gameText.setTextColor(getResources().getColor(R.color.black_70));

                    // setupTabLayout reads mode and selectedGame, so both must be set before this
                    // call.
                    setupTabLayout();

                    drawNumText.setVisibility(View.INVISIBLE);
                    enterNumber.setHint(R.string.period_start_draw);
                    enterNumber.setText("");

                    dialog.dismiss();
                });
            });

            // The button appears only once checkConditions allows it, and checkTicket still
            // validates each field.
            check.setOnClickListener(view -> checkTicket());

            // mode is also recomputed from selectedGame in onResume.
            if (selectedGame != null)
                mode = Helpers.getGameMode(GameType.getGameType(selectedGame));

            // 240dp is the same base height that setmViewPagerHeight falls back to for three or
            // fewer rows.
            mViewPager.getLayoutParams().height = Helpers.dpToPx(240);
            mViewPager.requestLayout();
        }
        return v;
    }

    /**
     * Validates the input for the current ticketTestMode and builds a TicketCheckData whose string
     * form becomes the model's data, then hands the model to checkTickets; each missing piece ends
     * in a warning toast instead.
     */
    public void checkTicket() {

        TicketCheckModel model = new TicketCheckModel();
        TicketCheckData data = new TicketCheckData();
        data.setMode(ticketTestMode.getMode());

        if (enterNumber.getText().length() == 0 || gameText.getText().length() == 0){
            Toast.makeText(getContext(), R.string.one_field_is_empty_warning, Toast.LENGTH_SHORT).show();
            return;
        }

        // The draw field text is parsed as an int.
        data.setDrawNumber(Integer.parseInt(enterNumber.getText().toString()));

        model.setGameType(selectedGame);

        if (ticketTestMode != null) {
            if (ticketTestMode == TicketTestMode.NUMBER) {
                if (numbers.size() != 0) {
                    // Builds a new list of the ticket numbers as strings for the request.
                    ArrayList<String> chosenNumbers = new ArrayList<>();
                    for (int i = 0; i < numbers.size(); i++)
                        chosenNumbers.add(String.valueOf(numbers.get(i)));
                    data.setTicketNumbers(chosenNumbers);
                    model.setData(data.toString());

                    checkTickets(model);

                } else {
                    Toast.makeText(getContext(), R.string.add_ticket_warning, Toast.LENGTH_SHORT).show();
                }
            } else if (ticketTestMode == TicketTestMode.COMBO) {

                // These two games need both the main combination and the extra one; the extra one
                // is checked first, so its warning is shown when both are empty.
                if (GameType.getGameType(selectedGame) == GameType.RAPIDO || GameType.getGameType(selectedGame) == GameType.G5x36PLUS) {
                    EventBus.getDefault().post("sds");
                    if (additional.size() != 0) {
                        if (combo.size() != 0) {
                            data.setCombination(combo);
                            data.setExtraCombination(additional);
                            model.setData(data.toString());

                            checkTickets(model);
                        } else {
                            Toast.makeText(getContext(), R.string.choose_combination_warning, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.rapido_second_field_empty_warning, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (combo.size() != 0) {
                        data.setCombination(combo);
                        model.setData(data.toString());

                        checkTickets(model);
                    } else {
                        Toast.makeText(getContext(), R.string.choose_combination_warning, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.choose_check_method_warning, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress bar stays on until the response arrives. EvtetraCallback is built with the
     * activity, and getContext is overridden to return the fragment's context.
     */
    void checkTickets(TicketCheckModel model) {
        Api.enableProgressBar(rootView);
        Api.getService().checkTickets(
                model.getGameType(),
                model.getData()
        ).enqueue(new EvtetraCallback<TicketCheckResults>(getActivity()) {
            @Override
            public void onSuccessfulResponse(Call<TicketCheckResults> call, Response<TicketCheckResults> response) {
                Api.disableProgressBar(CheckTicketFragment.this.rootView);
                // The progress bar is turned off before the isAdded check, so it clears even when
                // the fragment has left its activity and the response is dropped.
                if (!CheckTicketFragment.this.isAdded()) return;

                TicketCheckResults results = response.body();

                // A null body, or one without the "wrong.draw" error, goes on to the checks below;
                // only that error gives the draw_not_found toast, and a null body ends in
                // showToast(true, null).
                if (results == null || !results.getErrors().contains("wrong.draw")) {
                    if (results != null && results.getResults() != null) {
                        // A result with an empty draws list marks that ticket as not found; for
                        // two tickets where one has no draws, allDrawsFound ends false and
                        // showToast runs instead of the result screen.
                        Boolean allDrawsFound = true;
                        for (TicketCheckResult result : results.getResults()) {
                            if (result.getDraws().size() == 0) {
                                allDrawsFound = false;
                            }
                        }
                        if (results.getResults().size() != 0 && allDrawsFound) {
                            // Passes the inputs along with the results so the result screen can
                            // show what was checked.
                            TicketResultModel model = new TicketResultModel();
                            model.setMode(ticketTestMode);
                            model.setGameType(GameType.getGameType(selectedGame));
                            model.setDraw(enterNumber.getText().toString());
                            model.setCombo(combo);
                            model.setExtraCombo(additional);
                            model.setNumbers(numbers);
                            results.setModel(model);
                            CheckTicketResultActivity.Companion.display(CheckTicketFragment.this.getActivity(), results);

                        } else {
                            CheckTicketFragment.this.showToast(true, results.getResults());
                        }
                    } else {
                        CheckTicketFragment.this.showToast(true, null);
                    }
                } else {
                    Toast.makeText(getContext(), CheckTicketFragment.this.getString(R.string.draw_not_found), Toast.LENGTH_LONG).show();
                }
            }

            @NonNull
            public Context getContext() {
                return CheckTicketFragment.this.getContext();
            }
        });
    }

    /**
     * Picks the not-found message: COMBO always gets draw_not_found, several numbers list the
     * tickets without draws, and a single number is named directly; isSuccess false gives the
     * generic failure text.
     */
    void showToast(Boolean isSuccess, @Nullable ArrayList<TicketCheckResult> results) {

        if (isSuccess) {
            if (ticketTestMode == TicketTestMode.COMBO) {
                Toast.makeText(getContext(), getString(R.string.draw_not_found), Toast.LENGTH_LONG).show();
            } else if (numbers.size() > 1) {
                StringBuilder nonExistentNumbers = new StringBuilder();
                ArrayList<String> nonExistentList = new ArrayList<>();

                if (results != null) {
                    for (TicketCheckResult result : results) {
                        if (result.getDraws().size() == 0) {
                            nonExistentList.add(result.getTicketNumber());
                            nonExistentNumbers.append("№ ").append(result.getTicketNumber()).append(", ");
                        }
                    }
                }

                // Posts the tickets without draws; the list is empty when results is null.
                EventBus.getDefault().post(new TicketNumbersForChecking(nonExistentList));

                // Drops the trailing ", " separator: for tickets 12 and 34 without draws, "№ 12, №
                // 34, " becomes "№ 12, № 34", and an empty builder stays empty.
                StringBuilder nonExistentText = new StringBuilder(nonExistentNumbers.length() >= 2 ? nonExistentNumbers.substring(0, nonExistentNumbers.length() - 2) : "");

                Toast.makeText(getContext(), getString(R.string.tickets_not_found, nonExistentText.toString(), enterNumber.getText().toString()), Toast.LENGTH_LONG).show();
            } else {
                // Reached when numbers holds one entry, which the message names together with the
                // draw field text.
                Toast.makeText(getContext(), getString(R.string.ticket_not_found, numbers.get(0), enterNumber.getText().toString()), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.cannot_check_selected_tickets), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * EventBus delivers ArrayList<String> events here; an empty list clears condition 3 but leaves
     * the previous numbers in place.
     */
    @Subscribe
    public void setNumbers(ArrayList<String> numbers) {
        Helpers.l("setting tickets " + numbers.toString());
        if (numbers.size() != 0) {
            this.numbers = numbers;
            setConditions(3, true);
        } else {
            setConditions(3, false);
        }
    }

    @Subscribe
    public void setAdditional(ExtraCombo additional) {
        this.additional = additional.getCombo();
    }

    @Subscribe
    public void setCombo(Combo combo) {
        Helpers.l("combo is " + combo.toString());
        if (combo.getCombo().size() != 0) {
            this.combo = combo.getCombo();
            setConditions(4, true);
        } else setConditions(4, false);
    }

    /**
     * Integer events give a row count: above three rows the pager gets 76dp per row, otherwise
     * 240dp, so 5 rows give 5 × 76dp and 3 rows give 240dp; the scroll view then jumps to the
     * bottom.
     */
    @Subscribe
    public void setmViewPagerHeight(Integer numbers) {
        mViewPager.getLayoutParams().height = numbers > 3 ? numbers * Helpers.dpToPx(76) : Helpers.dpToPx(240);
        mViewPager.requestLayout();
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribers get events only between onStart and onStop, so events posted while the
        // fragment is stopped are not applied here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Every condition change re-evaluates the check button at once.
     */
    void setConditions(Integer id, Boolean value) {
        conditions.put(id, value);
        checkConditions();
    }

    /**
     * The button shows only with a game and a draw, plus numbers in NUMBER mode or a combination
     * in COMBO mode, and it stays hidden while ticketTestMode is null. An empty map is seeded with
     * four false keys and checked again once, which then takes the first branch.
     */
    void checkConditions() {
        if (conditions.size() != 0) {
            if (conditions.get(1) && conditions.get(2)) {
                if (ticketTestMode == TicketTestMode.NUMBER && conditions.get(3)) {
                    check.setVisibility(View.VISIBLE);
                } else if (ticketTestMode == TicketTestMode.COMBO && conditions.get(4)) {
                    check.setVisibility(View.VISIBLE);
                } else check.setVisibility(View.GONE);
            } else {
                check.setVisibility(View.GONE);
            }
        } else {
            conditions.put(1, false);
            conditions.put(2, false);
            conditions.put(3, false);
            conditions.put(4, false);
            checkConditions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, it re-evaluates the button and recomputes mode from the
        // chosen game.
        checkConditions();
        if (selectedGame != null)
            mode = Helpers.getGameMode(GameType.getGameType(selectedGame));
    }

    /**
     * Replaces the pager adapter with a new one for selectedGame and swaps in a fresh tab
     * listener, then sets ticketTestMode from mode and selects the first tab.
     */
    private void setupTabLayout() {
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(null);
        mViewPager.destroyDrawingCache();
        mViewPager.setAdapter(new TicketNumberPagerAdapter(getContext(), getChildFragmentManager(), selectedGame));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.gray_background));

        tabLayout.setTabTextColors(tabNormalColor, tabSelectedColor);
        tabLayout.setSelectedTabIndicatorColor(tabSelectedColor);

        // Clearing first keeps repeated calls from stacking listeners.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Mode 1 forbids the combination tab (position 1) and mode 2 forbids the numbers
                // tab (position 0); selecting the forbidden tab sets the allowed mode and moves
                // back to the allowed tab.
                if (mode == 1 && tab.getPosition() == 1) {
                    ticketTestMode = TicketTestMode.NUMBER;
                    CheckTicketFragment.this.tabLayout.getTabAt(0).select();
                    CheckTicketFragment.this.tabLayout.setScrollPosition(0, 0f, true);
                } else if (mode == 2 && tab.getPosition() == 0) {
                    ticketTestMode = TicketTestMode.COMBO;
                    CheckTicketFragment.this.tabLayout.getTabAt(1).select();
                    CheckTicketFragment.this.tabLayout.setScrollPosition(1, 0f, true);
                } else {
                    ticketTestMode = tab.getPosition() == 1 ? TicketTestMode.COMBO : TicketTestMode.NUMBER;
                    CheckTicketFragment.this.tabLayout.setScrollPosition(tab.getPosition(), 0f, true);
                }
                checkConditions();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.setupWithViewPager(mViewPager);

        // ticketTestMode is set directly here; for any other mode it keeps the value it had.
        if (mode == 1 || mode == 2) {

            if (mode == 1) {
                ticketTestMode = TicketTestMode.NUMBER;
            } else {
                ticketTestMode = TicketTestMode.COMBO;
            }

            // Tab 0 is selected for both modes; in mode 2 the listener above, when it fires, sends
            // the selection on to tab 1.
            tabLayout.getTabAt(0).select();
            tabLayout.setScrollPosition(0, 0f, true);
        }

        checkConditions();
    }
}
