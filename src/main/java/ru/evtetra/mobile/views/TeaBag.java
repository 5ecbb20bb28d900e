package ru.evtetra.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import ru.evtetra.mobile.adapters.PobedaAdapter;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.cms.SimpleDrawableLruCache;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;

/**
 * A ticket of the Pobeda games: a tap starts the play (START); once the result has come
 * (PobedaAdapter's STATE_PASS_TO_WIN or STATE_PASS_TO_LOSE) cutting the bag open reports the pass.
 */
public class TeaBag extends FrameLayout {

    public enum TeaEvent {START, PASSED_TO_WIN, PASSED_TO_LOSE}

    public interface OnTeaEventListener {
        void onTeaEvent(TeaEvent teaEvent);

        void onTeaPassed(TeaEvent teaEvent, Ticket ticket);
    }

    /** A play is running on one of the bags. */
    public static boolean IS_PLAYING = false;
    /** The bags' drawings, shared by all bags of a screen. */
    public static SimpleDrawableLruCache DCACHE;

    private OnTeaEventListener listener;
    private int position;
    private int state;
    private Ticket ticket;
    private MomentaryResult result;
    private ViewState viewState;

    public TeaBag(Context context) {
        this(context, null);
    }

    public TeaBag(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !IS_PLAYING && state == PobedaAdapter.STATE_WAIT) {
                    if (viewState != null) viewState.isPlayClicked = true;
                    listener.onTeaEvent(TeaEvent.START);
                }
            }
        });
    }

    public void setOnTeaEventListener(OnTeaEventListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void restore(ViewState viewState) {
        this.viewState = viewState;
    }

    public void setState(int state, Ticket ticket, MomentaryResult result) {
        this.state = state;
        this.ticket = ticket;
        this.result = result;
        IS_PLAYING = state == PobedaAdapter.STATE_PLAYING;
    }

    /** Cuts the bag open when its result has come, and reports which way it went. */
    public void startAutoCutting() {
        if (listener == null) return;
        if (state == PobedaAdapter.STATE_PASS_TO_WIN) {
            listener.onTeaPassed(TeaEvent.PASSED_TO_WIN, ticket);
        } else if (state == PobedaAdapter.STATE_PASS_TO_LOSE) {
            listener.onTeaPassed(TeaEvent.PASSED_TO_LOSE, ticket);
        }
    }
}
