/*
 * Shows one instant-lottery ticket page and walks it through playing, an optional multiplier
 * choice, and the result. After the first layout it either shows a saved snapshot of a finished
 * ticket or draws the ticket with CMSLayoutDrawer, collecting flip, scratch, prize-label and value
 * views by their tags. The first flip or scratch start calls openTicket, whose OpenTicketTask
 * plays the ticket on the server and fills the labels or images from the answer. Each finished
 * interaction raises completedInteractions. Once it reaches flipNums with a result present,
 * navToNextState draws the multiplier or result screen, and the result screen saves a snapshot and
 * unlocks the activity's ticket list that the task locked.
 */
package ru.evtetra.mobile.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.CMSMomentaryPlayActivity;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.cms.CMSAnimationDrawer;
import ru.evtetra.mobile.cms.CMSLayoutDrawer;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.ILayoutDraw;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.cms.json.factory.Parameter;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryInteractionView;
import ru.evtetra.mobile.cms.json.factory.dictionaries.DictionaryParameter;
import ru.evtetra.mobile.cms.json.factory.elements.EffectElement;
import ru.evtetra.mobile.cms.json.factory.elements.Element;
import ru.evtetra.mobile.cms.views.CMSImageView;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.FlipAnimation;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.utils.BarcodeHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.Player;
import ru.evtetra.mobile.views.FixedRatioRelativeLayout;
import ru.evtetra.mobile.views.ScratchView;

/**
 * Listens to its own flip and multiplier views through onClick and to its scratch views through
 * onScratch, so all user input for the ticket ends up in this class.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class CMSMomentaryFragment extends BaseFragment implements View.OnClickListener, ScratchView.OnScratchEventListener {
    // Content descriptions for multiplier views: drawScreen marks every drawn multiplier view with
    // the default text, and onClick switches the tapped one to the main text.
    public static final String MULTIPLIER_TYPE_DEFAULT = "multiplier";
    public static final String MULTIPLIER_TYPE_MAIN = "multiplier main";
    // Pixel shift applied with setTranslationX to the barcode image once BarcodeTask has set its
    // bitmap.
    public final static int BARCODE_OFFSET = -20;
    // Screen states held in currentState; the order is PLAYING, then MULTIPLIER or straight to
    // RESULT, and the guards in navToNextState and onClick compare against these to avoid drawing
    // a screen twice.
    private static final int STATE_PLAYING = 0;
    private static final int STATE_MULTIPLIER = 1;
    private static final int STATE_RESULT = 2;
    private static final String EXTRA = "momentary_data";
    // Argument keys written in newInstance and read back in onCreateView.
    private static final String POSITION = "momentary_position";
    private static final String GAME_ID = "game_id";
    // Static, so shared by every instance in the process; onCreateView sets counter back to 0
    // whenever a different game object is shown.
    private static Game prevGame;
    private static int counter = 0;
    private GameType gameType;
    private String designId;
    private String gameId;
    // Index within scratches of the first scratch view the user started, or -1 while none has
    // started; the ScratchDouble branch uses it to pick which label gets the player's number.
    private int firstScratchIndex;

    // Page index; it selects the ticket from the MomentaryTickets list and names the cached
    // snapshot file.
    int position;
    // These three lists stay null until onLayout meets the first view with a matching tag, so
    // users check for null before reading them.
    private List<TextView> prizeLabel;
    private List<ImageView> viewImages;
    private List<ViewGroup> scratchFields;
    // Number of flip and scratch views drawn; the ticket counts as finished when
    // completedInteractions reaches this value.
    private int flipNums;
    private FixedRatioRelativeLayout rvContainer;
    // Set once OpenTicketTask starts and not cleared by the code shown, so openTicket and the
    // task's onPreExecute start at most one play request per instance.
    private boolean isLoading;
    // Server answer for the played ticket; it stays null until OpenTicketTask succeeds, which is
    // why the state changes and label updates check it.
    private MomentaryResult result;
    private ArrayList<View> multiplierViews;
    // Raised once per distinct scratch view (through lCompleted) and once per revealed flip view
    // in FlipAnimationListener.
    private int completedInteractions;
    private int currentState;
    // Source of random win or lose faces for the flip views of a losing ticket.
    private Random r;
    // Remembered so that scratch views drawn after activateScratch also get their listener turned
    // on in onLayout.
    private boolean isScratchable = false;
    private InstantGame game;
    private List<ScratchView> scratches = new ArrayList<ScratchView>();
    // Scratch views already counted as completed, so a repeated END event from the same view does
    // not raise completedInteractions again.
    private List<View> lCompleted;

    // Turns on the listener of each scratch view collected so far and records the flag, so views
    // drawn later are turned on too.
    public void activateScratch() {
        for (ScratchView scratch : scratches) {
            scratch.activateListener();
        }
        isScratchable = true;
    }

    // Counterpart of activateScratch: turns off the collected listeners and clears the flag, so
    // views drawn later stay inactive.
    public void unactivateScratch() {
        for (ScratchView scratch : scratches) {
            scratch.unactivateListener();
        }
        isScratchable = false;
    }

    // The fragment does not run the play request or drawing here; it only stores the page position
    // and game id for onCreateView.
    public static CMSMomentaryFragment newInstance(int num, String gameId) {
        CMSMomentaryFragment f = new CMSMomentaryFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, num);
        args.putSerializable(GAME_ID, gameId);
        f.setArguments(args);
        f.isLoading = false;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_momentary_cms, container, false);
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION);
            gameId = getArguments().getString(GAME_ID);
            game = GameCache.getInstantGame(getActivity(), gameId);
            if (game != null) {
                designId = game.getDesignId();
                if (game.getGameInfo() != null) {
                    gameType = game.getGameInfo().getType();
                }
                // The layout is parsed only when the game has no ticket yet; drawScreen returns
                // early without a ticket.
                if (game.getTicket() == null) {
                    game.parseLayout();
                }
            }
        }

        if (prevGame == null)
            prevGame = game;
        // The first game seen becomes prevGame; later, a different game object resets counter and
        // takes its place.
        if (prevGame != null && game != null && game != prevGame) {
            counter = 0;
            prevGame = game;
        }

        currentState = STATE_PLAYING;
        rvContainer = (FixedRatioRelativeLayout) v.findViewById(R.id.rvContainer);
        // On tablets the container is capped at the game's original size, converted from dp to
        // pixels; at a density of 2.0, an original height of 400 gives a cap of 800 px.
        if (getActivity().getResources().getBoolean(R.bool.isTablet) && game != null && game.getOriginalHeight() > 0 && game.getOriginalWidth() > 0) {
            rvContainer.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, game.getOriginalHeight(), getResources().getDisplayMetrics()));
            rvContainer.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, game.getOriginalWidth(), getResources().getDisplayMetrics()));
        }
        rvContainer.invalidate();
        rvContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(rvContainer));
        multiplierViews = new ArrayList<View>();
        r = new Random();
        // These are cleared because the view is rebuilt on each call and the onLayout callbacks
        // fill them again; leftovers from an earlier view would inflate flipNums or leave stale
        // views in the lists.
        flipNums = 0;
        firstScratchIndex = -1;
        scratches.clear();
        scratchFields = null;
        viewImages = null;
        prizeLabel = null;
        return v;
    }

    // Builds the views for one state inside layout; it does nothing when the fragment is detached,
    // the game or its ticket is missing, or layout is null.
    private void drawScreen(int state, RelativeLayout layout, final InstantGame game) {
        if (getActivity() == null || game == null || game.getTicket() == null || layout == null)
            return;
        switch (state) {
            case STATE_PLAYING:
                // The playing screen draws the base part and the interaction zone together; the
                // base part is renamed basePart before drawing.
                Element[] elms = {game.getTicket().basepart, game.getTicket().interactionZone};
                elms[0].setName("basePart");
                new CMSLayoutDrawer(getActivity(), elms, layout, new ILayoutDraw() {
                    @Override
                    public void onLayout(View v) {
                        // The barcode comes from the first combination of the ticket at this
                        // page's position and is generated off the main thread by BarcodeTask,
                        // which reads the view's measured size.
                        if (v != null && v.getTag() instanceof String && ((String) v.getTag()).equals("barcodeImageView") && v instanceof ImageView) {
                            List<Ticket> ticketsList = MomentaryTickets.getTickets(gameType, designId, game.isDefaultDesign());
                            Ticket t = null;
                            if (ticketsList.size() > 0 && position < ticketsList.size() && ticketsList.get(position) != null)
                                t = ticketsList.get(position);
                            if (t != null && t.getData() != null && t.getData().getTicketCombinationList() != null
                                    && t.getData().getTicketCombinationList().size() > 0
                                    && t.getData().getTicketCombinationList().get(0).getBarCode() != null) {
                                String sBarCode = t.getData().getTicketCombinationList().get(0).getBarCode();
                                ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_START);
                                new BarcodeTask((ImageView) v, sBarCode).execute();
                            }
                        }
                        // Each flip view counts toward flipNums and sends its clicks to onClick.
                        if (v != null && v.getTag() instanceof String && ((String) v.getTag()).startsWith("flipView")) {
                            flipNums++;
                            v.setOnClickListener(CMSMomentaryFragment.this);
                        }
                        // Scratch views count toward flipNums as well; they are turned on right
                        // away if activateScratch was called before they were drawn.
                        if (v != null && v instanceof ScratchView && v.getTag() instanceof String && ((String) v.getTag()).startsWith("scratchView")) {
                            flipNums++;
                            scratches.add((ScratchView) v);
                            if (isScratchable)
                                ((ScratchView) v).activateListener();
                            ((ScratchView) v).setOnScratchEventListener(CMSMomentaryFragment.this);
                        }
                        // Scratch field groups are the parents that onScratch searches to find the
                        // field the user scratched first.
                        if (v != null && v instanceof ViewGroup && v.getTag() instanceof String && ((String) v.getTag()).contains("ScratchField")) {
                            if (scratchFields == null)
                                scratchFields = new ArrayList<ViewGroup>();
                            scratchFields.add((ViewGroup) v);
                        }
                        // Value images and prize labels are stored in drawing order; index 0 of
                        // prizeLabel serves as the main prize label elsewhere.
                        if (v != null && v instanceof ImageView && v.getTag() instanceof String && ((String) v.getTag()).startsWith("valueView")) {
                            if (viewImages == null)
                                viewImages = new ArrayList<ImageView>();
                            viewImages.add((ImageView) v);
                        }
                        if (v != null && v instanceof TextView && v.getTag() instanceof String && ((String) v.getTag()).startsWith("prizeLabel")) {
                            if (prizeLabel == null)
                                prizeLabel = new ArrayList<TextView>();
                            prizeLabel.add((TextView) v);
                        }
                    }

                    @Override
                    public void onAllDrawn() {
                    }

                    @Override
                    public void onAnimationsComplete() {
                    }
                }).draw();
                break;
            case STATE_MULTIPLIER:
                // Only the multiplier element is drawn here; every multiplierView becomes
                // clickable and is tracked so onClick can disable all of them after one choice.
                Element[] elms1 = new Element[1];
                game.getTicket().multiplier.setName("multiplier");
                elms1[0] = game.getTicket().multiplier;
                new CMSLayoutDrawer(getActivity(), elms1, layout, new ILayoutDraw() {
                    @Override
                    public void onLayout(View v) {
                        if (v != null && v.getTag() instanceof String && ((String) v.getTag()).startsWith("multiplierView")) {
                            v.setOnClickListener(CMSMomentaryFragment.this);
                            v.setContentDescription("multiplier");
                            multiplierViews.add(v);
                        }
                        if (v != null && v instanceof TextView && v.getTag() instanceof String && ((String) v.getTag()).startsWith("multiplierPrizeLabel")) {
                            ((TextView) v).setText(NumberFormatter.formatMoney("%,d", result.getPrize()));
                        }
                    }

                    @Override
                    public void onAllDrawn() {
                    }

                    @Override
                    public void onAnimationsComplete() {
                    }
                }).draw();
                break;
            case STATE_RESULT:

                // On reaching the result screen the activity's wallet data is reloaded, and
                // scratching is turned off for every scratch view.
                if (getActivity() instanceof CMSMomentaryPlayActivity) {
                    ((CMSMomentaryPlayActivity) getActivity()).loadWalletData();
                }

                if (scratches != null) {
                    for (ScratchView v : scratches) {
                        if (v != null)
                            v.setScratchable(false);
                    }
                }
                // Passing true makes the interaction zone show the actual prize instead of the
                // base prize.
                updateInteractionZonePrize(true);
                // The result element is drawn first; its resultView container then gets a second
                // drawer filled with either the win or the lose effect.
                Element[] elms2 = {game.getTicket().result};
                elms2[0].setName("resultView");
                CMSLayoutDrawer drawer = new CMSLayoutDrawer(getActivity(), elms2, layout, new ILayoutDraw() {
                    @Override
                    public void onLayout(View v) {
                        if (v instanceof RelativeLayout && v.getTag() instanceof String && v.getTag().equals("resultView") && result != null) {
                            // Win or lose is chosen by base prize above zero, and the effect's
                            // sound plays before its elements are drawn.
                            EffectElement el = result.getPrize() > 0 ? game.getTicket().result.getWin() : game.getTicket().result.getLose();
                            Player.play(getActivity(), el.getSound(), null, null);
                            CMSLayoutDrawer drawer = new CMSLayoutDrawer(getActivity(), el.elements, (RelativeLayout) v, new ILayoutDraw() {
                                @Override
                                public void onLayout(View v) {
                                    // The message and multiplier labels append the value to the
                                    // text already in the layout, while the prize label's text is
                                    // replaced by the actual prize.
                                    if (v instanceof TextView && v.getTag() instanceof String && v.getTag().equals("resultMessageLabel"))
                                        ((TextView) v).setText(((TextView) v).getText().toString() + NumberFormatter.formatMoney("%,d", result.getPrize()));
                                    if (v instanceof TextView && v.getTag() instanceof String && v.getTag().equals("resultPrizeLabel"))
                                        ((TextView) v).setText(NumberFormatter.formatMoney("%,d", result.getActualPrize()));
                                    if (v instanceof TextView && v.getTag() instanceof String && v.getTag().equals("resultMultiplierLabel"))
                                        ((TextView) v).setText(((TextView) v).getText().toString() + result.getMultiplier());

                                    if(v instanceof TextView && v.getTag() instanceof String &&
                                            (v.getTag().equals("hintLabel") || v.getTag().equals("resultHintLabel"))){
                                        // The threshold splits the two views: a prize of 100000
                                        // keeps the hint and hides the button, while 100001 hides
                                        // the hint and shows the button.
                                        if(result.getPrize() > 100000){
                                            v.setVisibility(View.GONE);
                                        }
                                    }

                                    if(v instanceof TextView && v.getTag() instanceof String &&
                                            v.getTag().equals("resultHowToGetWinButton")){
                                        if(result.getPrize() <= 100000){
                                            v.setVisibility(View.GONE);
                                        } else {
                                            v.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The dialog offers to open the dialer with the
                                                    // phone number from resources; ACTION_DIAL only
                                                    // fills in the number, and a device with no dialer
                                                    // gets a toast.
                                                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                                            .setTitle(getActivity().getResources().getString(R.string.big_prize_title))
                                                            .setMessage(getActivity().getResources().getString(R.string.big_prize_message))
                                                            .setNegativeButton("Закрыть", null)
                                                            .setNeutralButton(R.string.big_prize_call,
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                                            Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                                                                    Uri.parse("tel:" + getResources().getString(R.string.big_prize_phone)));
                                                                            try {
                                                                                startActivity(callIntent);
                                                                            } catch (ActivityNotFoundException ex) {
                                                                                ((BaseActivity) getActivity())
                                                                                        .showToast(getResources().getString(R.string.big_prize_no_activity));
                                                                            }
                                                                        }
                                                                    }).create();
                                                    dialog.show();
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onAllDrawn() {
                                }

                                @Override
                                public void onAnimationsComplete() {
                                    // After the result animations end, the container is drawn into
                                    // a software drawing cache and saved under a file name built
                                    // from position; LayoutListener later shows that file instead
                                    // of drawing the ticket again. The ticket list locked in
                                    // OpenTicketTask.onPreExecute is then unlocked.
                                    rvContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                    rvContainer.setDrawingCacheEnabled(true);
                                    rvContainer.buildDrawingCache();
                                    if (rvContainer.isDrawingCacheEnabled() && getActivity() != null) {
                                        Bitmap bmp = rvContainer.getDrawingCache();
                                        LocalPersistence.writeBitmapToFile(getActivity(),
                                                bmp, "image_momentary_ticket_cache" + position);
                                    }

                                    if (getActivity() != null && isAdded()) {
                                        ((CMSMomentaryPlayActivity)getActivity()).getTicketsList().unlock();
                                    }

                                }
                            });
                            // Both drawers receive the result's multiplier before drawing.
                            drawer.setMultiplier(result.getMultiplier());
                            drawer.draw();
                        }
                    }


                    @Override
                    public void onAllDrawn() {

                    }

                    @Override
                    public void onAnimationsComplete() {
                    }
                });
                drawer.setMultiplier(result.getMultiplier());
                drawer.draw();
                break;
        }

    }

    @Override
    public void onClick(final View v) {
        // A flip view drops its listener so a second tap is ignored, then spins without end every
        // 300 ms; FlipAnimationListener ends the spin by setting the repeat count to 0 after it
        // shows the revealed face.
        if (v.getTag() instanceof String && ((String) v.getTag()).startsWith("flipView")) {
            v.setOnClickListener(null);
            if (v.findViewWithTag("backgroundImageView") != null && v.findViewWithTag("foregroundImageView") != null) {
                final FlipAnimation capReverse = new FlipAnimation(v.findViewWithTag("foregroundImageView"),
                        v.findViewWithTag("backgroundImageView"));
                capReverse.setDuration(300);
                capReverse.setRepeatMode(Animation.RESTART);
                capReverse.setRepeatCount(Animation.INFINITE);
                capReverse.setAnimationListener(new FlipAnimationListener((CMSImageView) v.findViewWithTag("foregroundImageView")));
                v.startAnimation(capReverse);
            }
            // The ticket is played on the first flip whether or not the view holds both image
            // layers.
            openTicket();
        } else if (v.getTag() instanceof String && ((String) v.getTag()).startsWith("multiplierView")) {
            // Retagging sets the chosen view apart from the other views whose tags start with
            // multiplierView.
            v.setTag("chosenMultiplierView");
            CMSLayoutDrawer layoutDrawer = new CMSLayoutDrawer(getActivity(), new Element[]{game.getTicket().multiplier}, rvContainer, null);
            layoutDrawer.setMultiplier(result.getMultiplier());
            layoutDrawer.updateMultiplierViews();
            v.setContentDescription(MULTIPLIER_TYPE_MAIN);
            // Listeners are removed from every multiplier view so only one choice is possible.
            for (View view : multiplierViews) {
                view.setOnClickListener(null);
            }
            CMSAnimationDrawer drawer = new CMSAnimationDrawer();
            drawer.animateTree(CMSAnimationDrawer.AnimsType.ACTION, game.getTicket().multiplier, rvContainer, rvContainer, true, new AListener.OnFinishListener() {
                @Override
                public void onFinish(View v) {
                    // The result screen appears one second after the choice animation ends; the
                    // state check stops a second draw if onFinish fires more than once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentState != STATE_RESULT) {
                                currentState = STATE_RESULT;
                                drawScreen(currentState, rvContainer, game);
                            }
                        }
                    }, 1000);
                }
            });
        }
    }

    // Uses the ticket at this page's position and falls back to the first ticket when the list is
    // shorter; with 3 tickets and position 5, ticket 0 is played. It does nothing while isLoading
    // is set or the list is empty.
    void openTicket() {
        List<Ticket> ticketsList = MomentaryTickets.getTickets(gameType, designId, game != null && game.isDefaultDesign());
        if (!isLoading && ticketsList.size() > 0 && ticketsList.get(0) != null) {
            Ticket t = ticketsList.get(0);
            if (ticketsList.size() > position && ticketsList.get(position) != null)
                t = ticketsList.get(position);
            new OpenTicketTask(t).execute();
        }
    }

    @Override

    public void onScratch(View v, ScratchView.ScratchEvent event) {
        // START plays the ticket and, for the first scratch view started, records its index and
        // updates the background image of its field.
        switch (event) {
            case START:
                openTicket();
                if (scratches.contains(v) && firstScratchIndex == -1 && scratchFields != null) {
                    firstScratchIndex = scratches.indexOf(v);
                    ViewGroup selectedGroup = null;
                    for (ViewGroup group : scratchFields) {
                        // The scratched field is the group that is the scratch view's direct
                        // parent.
                        if (v.getParent().equals(group))
                            selectedGroup = group;
                    }
                    if (selectedGroup != null) {
                        View vImage = selectedGroup.findViewWithTag("backgroundImageView");
                        if (vImage != null && vImage instanceof ImageView) {
                            CMSLayoutDrawer.updateUserViews(getActivity(), game.getTicket().interactionZone, vImage, rvContainer);
                        }
                    }
                }
                break;
            // END counts each scratch view once; when every interaction is done and a result
            // exists, the base prize is shown and the state moves on, treating the ticket as a win
            // when the actual prize is above zero.
            case END:
                if (lCompleted == null)
                    lCompleted = new ArrayList<View>();
                if (!lCompleted.contains(v)) {
                    completedInteractions++;
                    lCompleted.add(v);
                }
                if (completedInteractions >= flipNums && result != null) {
                    updateInteractionZonePrize(false);
                    navToNextState(result.getActualPrize() > 0);
                }
                break;
        }
    }

    // With isResult true the label shows the actual prize, otherwise the base prize.
    void updateInteractionZonePrize(boolean isResult) {
        if (result != null) {
            int prize;
            if (isResult)
                prize = result.getActualPrize();
            else
                prize = result.getPrize();
            // A ScratchSingle zone with exactly one label shows the prize there.
            if (game.getTicket().interactionZone != null && game.getTicket().interactionZone.type == DictionaryInteractionView.ScratchSingle && prizeLabel != null && prizeLabel.size() == 1) {
                prizeLabel.get(0).setText(NumberFormatter.formatMoney("%,d", prize));
            }
            // When value images exist, they are hidden and the first label shows the prize
            // instead.
            if (viewImages != null && prizeLabel != null && prizeLabel.size() > 0) {
                for (int i = 0; i < viewImages.size(); i++) {
                    viewImages.get(i).setVisibility(View.GONE);
                }
                prizeLabel.get(0).setText(NumberFormatter.formatMoney("%,d", prize));
            }
        }
    }

    // Runs one second later and only while still in the playing state. A loss or a base prize of 0
    // goes straight to the result screen; a win with every interaction done goes to the multiplier
    // screen when the ticket has a multiplier element, otherwise to the result screen.
    void navToNextState(final boolean isWin) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentState != STATE_PLAYING)
                    return;
                CMSAnimationDrawer drawer = new CMSAnimationDrawer();
                drawer.animateTree(CMSAnimationDrawer.AnimsType.ACTION, game.getTicket().interactionZone, rvContainer, rvContainer, true, null);
                if (!isWin || result.getPrize() == 0) {
                    currentState = STATE_RESULT;
                    drawScreen(currentState, rvContainer, game);
                } else if (completedInteractions >= flipNums && currentState == STATE_PLAYING) {
                    currentState = STATE_RESULT;
                    if (game != null && game.getTicket() != null && game.getTicket().multiplier != null) {
                        currentState = STATE_MULTIPLIER;
                    }

                    drawScreen(currentState, rvContainer, game);
                }
            }
        }, 1000);
    }

    // Plays one ticket on the server and writes the answer into the fragment's views and the
    // result field.
    protected class OpenTicketTask extends BaseTask<Integer, Void, MomentaryResult> {
        private Ticket ticket;

        public OpenTicketTask(Ticket ticket) {
            this.ticket = ticket;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A second task is cancelled here; the first sets isLoading and locks the activity's
            // ticket list until the result screen unlocks it.
            if (isLoading)
                cancel(true);
            else {
                isLoading = true;
                ((CMSMomentaryPlayActivity)getActivity()).getTicketsList().lock();
            }
        }

        @Override
        protected MomentaryResult work() {
            // Returns null when the fragment is detached or no ticket was given, and onPostExecute
            // treats null as a failure.
            return (getActivity() != null && ticket != null) ? Client.getInstance(getActivity()).playSportLotoTicket(((BaseActivity) getActivity()).getAuthData(), ticket.getId()) : null;
        }

        List<Ticket> updateTicketList() {
            return MomentaryTickets.getTickets(gameType, designId, game != null && game.isDefaultDesign());
        }

        @Override
        protected void onPostExecute(MomentaryResult momentaryResult) {
            super.onPostExecute(momentaryResult);
            List<Ticket> ticketsList = updateTicketList();
            // On success the played ticket is removed from the map entry for this game type, and
            // the list is read again so the count check at the end sees the removal.
            if (momentaryResult != null) {
                if (ticketsList.contains(ticket)) {
                    MomentaryTickets.MAP.get(gameType).remove(ticket);
                    ticketsList = updateTicketList();
                }
                result = momentaryResult;
                ticket = null;
                if (game.getTicket().interactionZone != null && game.getTicket().interactionZone.type == DictionaryInteractionView.ScratchSingle && prizeLabel != null && prizeLabel.size() == 1) {
                    prizeLabel.get(0).setText(NumberFormatter.formatMoney("%,d", momentaryResult.getPrize()));
                } else if (game.getTicket().interactionZone != null && game.getTicket().interactionZone.type == DictionaryInteractionView.ScratchDouble && prizeLabel != null && prizeLabel.size() == 2 && firstScratchIndex < prizeLabel.size() && firstScratchIndex >= 0) {
                    // The two numbers are arbitrary plus shortResult, and record. With arbitrary
                    // 3, shortResult 4 and record 5, the player gets 5 and the other field 7 on a
                    // loss, and the two values trade places on a win.
                    int player = Math.min(momentaryResult.getArbitrary() + momentaryResult.getShortResult(), momentaryResult.getRecord());
                    int other = Math.max(momentaryResult.getArbitrary() + momentaryResult.getShortResult(), momentaryResult.getRecord());
                    // on a win the player's field gets the larger number
                    if (momentaryResult.getPrize() > 0) {
                        int b = player;
                        player = other;
                        other = b;
                    }
                    prizeLabel.get(firstScratchIndex).setText(String.valueOf(player));
                    // The other label is the mirror index: with two labels, index 0 maps to 1 and
                    // index 1 maps to 0.
                    prizeLabel.get(prizeLabel.size() - 1 - firstScratchIndex).setText(String.valueOf(other));
                } else if (game.getTicket().interactionZone != null && game.getTicket().interactionZone.type == DictionaryInteractionView.SratchMultiValues && viewImages != null && viewImages.size() > 0) {
                    // initRes fills the image resources for the game type, and the images cycle
                    // through them; 6 images with 3 resources get resources 0, 1, 2, 0, 1, 2.
                    momentaryResult.initRes(gameType);
                    for (int i = 0; i < viewImages.size(); i++) {
                        ((CMSImageView) viewImages.get(i)).setImageResource(momentaryResult.getRes()[i % momentaryResult.getRes().length]);
                    }
                }
                if (scratches != null) {
                    for (ScratchView scratchView : scratches) {
                        if (scratchView != null)
                            scratchView.checkHotpoints(false);
                    }
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "При розыгрыше билета произошла ошибка.", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
            // The ticket list is read before the success check, so an empty list marks everything
            // as played even after a failure.
            if(getActivity()!=null && ticketsList.size() == 0){
                ((CMSMomentaryPlayActivity)getActivity()).setIsAllPlayed(true);
            }

        }
    }

    // Measured sizes are captured in the constructor on the main thread. A view taller than wide
    // is encoded rotated with its sides swapped, so 100 by 300 becomes width 300 and height 100;
    // the bitmap is then turned 180 degrees and shifted by BARCODE_OFFSET.
    private class BarcodeTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView view;
        private String barcode;
        private int w;
        private int h;

        public BarcodeTask(ImageView v, String sBarCode) {
            view = v;
            barcode = sBarCode;
            w = view.getMeasuredWidth();
            h = view.getMeasuredHeight();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            boolean rotate = false;
            if (w < h)
                rotate = true;
            return BarcodeHelper.engodeToBitmap(barcode, GameType.getBarcodeColor(gameType),
                    rotate, rotate ? h : w, rotate ? w : h, 22);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (view != null && bitmap != null) {
                Bitmap bitmap1 = BarcodeHelper.rotateBitmap(bitmap, 180);
                view.setImageBitmap(bitmap1);
                view.setTranslationX((float) BARCODE_OFFSET);
            } else {
                Log.d("CMSMomentaryFragment", "can't get barcode bitmap.");
            }
        }
    }


    // Runs once and removes itself at once, using the removal method available on the running API
    // level.
    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View v;

        public LayoutListener(View v) {
            this.v = v;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            // The measured size is passed to the activity for its pager margins.
            if (getActivity() instanceof CMSMomentaryPlayActivity && v != null) {
                ((CMSMomentaryPlayActivity) getActivity()).setPagerViewItemMargins(v.getMeasuredHeight(), v.getMeasuredWidth());
            }
            Bitmap bmp = null;
            if(getActivity() != null) {
                bmp = LocalPersistence.readBitmapFromFile(getActivity(), "image_momentary_ticket_cache" + position);
            } else {
                Log.w("", "getActivity() method in CMSMomentaryFragment is null");
            }
            // A saved snapshot from an earlier result screen is shown as the background instead of
            // drawing the ticket again; without one, the current state is drawn.
            if (bmp != null) {
                BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
                v.setBackgroundDrawable(bmpDrawable);
            } else {
                drawScreen(currentState, rvContainer, game);
            }
        }
    }

    // Drives the flip views: each repeat reverses the flip and toggles which face is showing. Once
    // a result exists and the revealed face is showing, it counts the interaction, picks the win
    // or lose image, and ends the animation.
    class FlipAnimationListener implements Animation.AnimationListener {
        CMSImageView v;
        boolean isWin;
        boolean isResultImageVisible;

        public FlipAnimationListener(CMSImageView v) {
            this.v = v;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            isResultImageVisible = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The state moves on only when this flip completed the last interaction.
            if (completedInteractions >= flipNums)
                navToNextState(isWin);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            isResultImageVisible = !isResultImageVisible;
            ((FlipAnimation) animation).reverse();
            // Without a result the view keeps flipping; the reveal happens on the first repeat
            // after the result arrives with the face showing.
            if (result != null && isResultImageVisible) {
                for (Parameter p : game.getTicket().interactionZone.parameters) {
                    if (p.parameter == DictionaryParameter.FLIPVIEWIMAGES) {
                        isWin = true;
                        completedInteractions++;
                        // On a ticket with a base prize of 0, the last flip always shows the lose
                        // image and earlier flips show a random face; with flipNums 3, flips one
                        // and two are random and flip three loses. Winning tickets show the win
                        // image on every flip.
                        if (result.getPrize() == 0 && isWin) {
                            if (completedInteractions >= flipNums)
                                isWin = false;
                            else
                                isWin = r.nextBoolean();
                        }
                        v.setImageResource(isWin ?
                                        p.getFlipViewImages().getWin(getActivity()) :
                                        p.getFlipViewImages().getLose(getActivity())
                        );
                        // A repeat count of 0 ends the animation, which triggers onAnimationEnd.
                        animation.setRepeatCount(0);
                        break;
                    }
                }
            }
        }

    }
}
