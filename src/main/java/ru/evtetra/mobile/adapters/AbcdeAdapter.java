/*
 * Feeds a list or pager with one AbcdePlay view per remaining ticket of a game type, plus one
 * trailing AbcdeMore view that stays hidden until checkMore finds no tickets left. Each ticket's
 * progress is an integer code in stateCache, and server results are kept in resultCache. getView
 * hands both to each view on every bind. Views report taps and transitions to the single
 * AbcdeListener. The listener either updates the code directly or starts an AbcdeDoPlay task (play
 * on the server) or a MoneyLoader task (transfer the prize), and their callbacks write new codes
 * and publish them through refreshState as local broadcasts. The constructor needs a BaseActivity
 * context whose layout contains R.id.leftCount.
 */
package ru.evtetra.mobile.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.AbcdeLetterItem;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.AbcdeWords;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.views.AbcdeMore;
import ru.evtetra.mobile.views.AbcdePlay;
import ru.evtetra.mobile.views.AbcdeWord;

public class AbcdeAdapter extends BaseAdapter
{
    /** Current state of each ticket */
    private HashMap<Ticket, Integer> stateCache;

    /** If this ticket was selected, then this value is not null */
    private Ticket startTicket;

    /**
     * Only checkMore sets this to true. While it is false, getView hides the trailing view with
     * GONE.
     */
    protected boolean isMoreShow = false;
    /**
     * Created lazily the first time the last position is bound, then reused so checkMore can
     * change the visibility of that same instance.
     */
    private AbcdeMore abcdeMore;

    /**
     * Holds a result only for tickets whose play succeeded. getView passes null for the rest.
     */
    private HashMap<Ticket, MomentaryResult> resultCache;

    /**
     * Is a copy of the MomentaryTickets list, so a played ticket removed from that list stays on
     * screen until refreshTicketCache copies it again.
     */
    private ArrayList<Ticket> ticketCache;

    private LayoutInflater  layoutInflater;
    private GameType        gameType;
    private String          gameId;
    private Context         context;
    private AbcdeListener   listener;

    private int mColumnCount;
    private int mPadding;
    /**
     * Filled with the measured height of the leftCount view on its first pre-draw pass. Until then
     * it is 0.
     */
    private int mBottomPadding;

    /***
     * Инициализация адаптера Абвгдейки.
     *
     * @param context Контекст
     * @param ticket     Выбранный билет, может быть null
     */
    public AbcdeAdapter(Context context, GameType gameType, String gameId, Ticket ticket)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.gameType = gameType;
        this.gameId = gameId;
        listener = new AbcdeListener();

        // The cast throws unless the context is a BaseActivity, and the next line fails if
        // leftCount is absent from its layout.
        final View container = ((BaseActivity)context).findViewById(R.id.leftCount);
        // A height is only known after layout, so the read is deferred to the first pre-draw
        // callback instead of being taken here.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {

                mBottomPadding = container.getMeasuredHeight();
                // Removing the listener inside its own callback makes it run once; later draws do
                // not re-measure.
                container.getViewTreeObserver().removeOnPreDrawListener(this);

                //Но возможно, адаптер уже проинициализировали
                notifyDataSetChanged();

                // Returning true lets the pending frame draw rather than cancelling it.
                return true;
            }
        });

        mColumnCount = context.getResources().getInteger( R.integer.pobeda_play_colums );
        mPadding = context.getResources().getDimensionPixelSize( R.dimen.pobeda_padding );

        // The copy is built from MomentaryTickets at construction time; later calls to
        // refreshTicketCache rebuild it the same way.
        ticketCache  =   new ArrayList<Ticket>( MomentaryTickets.getTickets(gameType) );

        if ( ticket != null ) {
            startTicket = ticket;
        }

        // If nothing remains but a ticket was passed in, that ticket alone is shown, so the screen
        // still has one play view before the trailing view.
        if ( ticketCache.size() == 0 && ticket != null ) {
            ticketCache.add( ticket );
        }


        resultCache  =   new HashMap<Ticket, MomentaryResult>();
        stateCache   =   new HashMap<Ticket, Integer>();
        // Every ticket starts at 0, the only state in which a START event launches a play.
        renewTicketsStateCache();
    }

    /**
     * Searches linearly for the start ticket by id. For ids [5, 7, 9] with start id 7 it returns
     * 1. It returns 0 when there are fewer than two tickets, no start ticket, or no match.
     */
    public int getStartPosition()
    {
        if ( ticketCache != null ) {
            int count = ticketCache.size();
            if ( count > 1 && startTicket != null ) {
                for( int i = 0; i < count; i++ ) {
                    if ( ticketCache.get( i ).getId() == startTicket.getId() ) {
                        return i;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Every ticket in the new copy is reset to state 0, including tickets that already had a
     * state. Entries for tickets no longer listed stay in the map.
     */
    public void refreshTicketCache()
    {
        ticketCache = new ArrayList<Ticket>( MomentaryTickets.getTickets( gameType) );
        renewTicketsStateCache();
        notifyDataSetChanged();
    }

    public void renewTicketsStateCache()
    {
        for ( Ticket t : ticketCache ) {
            stateCache.put( t, 0 );
        }
    }

    @Override
    public int getCount()
    {
        // The extra position is the trailing AbcdeMore view, so the count is at least 1 even with
        // no tickets.
        return ticketCache.size() + 1;
    }

    @Override
    public Ticket getItem( int position )
    {
        // Positions up to count minus two are ticket indexes. With 3 tickets the count is 4,
        // positions 0 to 2 return tickets, and position 3 returns null.
        return position <= getCount() - 2 ?  ticketCache.get(position) : null;
    }

    @Override
    public long getItemId( int position )
    {
        // The trailing position reports id 0.
        return position <= getCount() - 2 ? ticketCache.get(position).getId() : 0;
    }

    @Override
    public View getView( final int position, View convertView, final ViewGroup parent )
    {
        // The last position always returns the shared AbcdeMore instance and ignores convertView.
        if ( position == getCount() - 1 ) {
            if ( abcdeMore == null ) {
                abcdeMore = (AbcdeMore) layoutInflater.inflate( R.layout.item_abcde_more, parent, false );
                abcdeMore.setMode( gameType, gameId );
            }
            convertView = abcdeMore;
            // Only a hidden state is applied here, so once checkMore makes the view visible it
            // stays visible.
            if ( !isMoreShow ) {
                convertView.setVisibility( View.GONE );
            }
            return convertView;
        }

        int layout;
        // A recycled view can be the AbcdeMore instance, so only AbcdePlay views are reused. The
        // layout depends on the abcde type: 1, 2, or any other value.
        if ( convertView == null || !(convertView instanceof AbcdePlay) ) {
            switch ( gameType.getAbcdeType() ) {
                case 1:
                    layout = R.layout.item_abcde_go_to_victory;
                    break;
                case 2:
                    layout = R.layout.item_abcde_faster;
                    break;
                default:
                    layout = R.layout.item_abcde_russian;
            }
            convertView = layoutInflater.inflate( layout, parent, false );

            // The shared listener is attached once, when the view is inflated, not on every
            // rebind.
            if ( convertView != null ) {
                ((AbcdePlay) convertView).setOnAbcdeEventListener( listener );
            }

        }

        if ( convertView != null ) {
            AbcdePlay abcdePlay = (AbcdePlay) convertView;
            // The view is rebound in order: position, the ticket to restore, then its cached state
            // and result, with the ticket also stored as its tag.
            abcdePlay.setPosition( position );
            abcdePlay.restore( getItem(position) );
            abcdePlay.setState(
                    stateCache.get( getItem( position ) ),
                    getItem( position ),
                    resultCache.get(getItem(position))
            );
            abcdePlay.setTag( getItem(position) );
        }

        return convertView;
    }

    /**
     * Показывает кнопку "Еще", когда билетов не осталось
     */
    public void checkMore()
    {
        //Проверяем, возможно, что уже ничего не осталось, тогда показываем кнопку Еще
        if ( MomentaryTickets.getTicketsCount( gameType ) == 0 ) {
            isMoreShow = true;
            if ( abcdeMore != null ) {
                abcdeMore.setVisibility( View.VISIBLE );
                notifyDataSetChanged();
            }
        }
    }


    private ArrayList<Integer> adjustCounts( ArrayList<AbcdeLetterItem> items )
    {
        return AbcdeWord.adjustLetterCounts( gameType.getAbcdeType(), items );
    }

    /**
     * Сохраняет состояние билета и рассылает его локальным broadcast'ом.
     */
    private void refreshState( int state, Ticket ticket, MomentaryResult listenToResult )
    {
        // A null ticket is ignored: nothing is stored and nothing is broadcast.
        if ( ticket != null ) {
            stateCache.put( ticket, state );
            // Receivers read action 0 with the new state, the ticket, and the result when there is
            // one. Each broadcast also carries a random intent_id in the range 0 to
            // Integer.MAX_VALUE minus 1.
            Intent intent = new Intent( "abcde_play_intent_filter" );
            intent.putExtra( "action", 0 );
            intent.putExtra( "state", state );
            intent.putExtra( "ticket", ticket );
            intent.putExtra( "intent_id", new Random().nextInt( Integer.MAX_VALUE ) );
            if ( listenToResult != null ) {
                intent.putExtra( "result", listenToResult );
            }
            LocalBroadcaster.sendBroadcast( context, intent );
        }
    }


    /**
     * Plays one ticket on the server and stores the returned letters and result.
     */
    private class AbcdeDoPlay extends BaseTask<Void, Void, MomentaryResult> implements Serializable
    {
        private Ticket ticket;

        public AbcdeDoPlay( Ticket ticket )
        {
            this.ticket = ticket;
        }

        @Override
        protected void onPreExecute()
        {
            // Writing state 1 before the work runs means a repeated START for the same ticket no
            // longer sees 0 and does not start a second play.
            stateCache.put( ticket, 1 );
        }

        @Override
        protected MomentaryResult work()
        {
            // A context that is not a BaseActivity yields null, and the error branch below also
            // requires a BaseActivity, so in that case the ticket simply stays at state 1.
            return context != null && context instanceof BaseActivity ?
                    Client.getInstance( context ).playAbcdeTicket( ((BaseActivity) context).getAuthData(), ticket.getId() ) : null;
        }

        @Override
        protected void onPostExecute( MomentaryResult result )
        {
            if ( result != null ) {
                // The returned letters are converted into per-letter counts by abcde type and
                // saved as the word for this game type.
                ArrayList<AbcdeLetterItem> newLetters = result.getLettersItems();
                ArrayList<Integer> newLettersCounts = adjustCounts( newLetters );
                AbcdeWords.setWord( gameType, newLettersCounts );
                resultCache.put( ticket, result );

                //Билет сыгран. Удаляем из остатков билетов
                MomentaryTickets.getTickets( gameType ).remove( ticket );
                //результат уже имеем - пишем
                refreshState( 3, ticket, result );
            } else if ( context != null && context instanceof BaseActivity ) {
                // On failure the user sees a toast and the activity handles a back press. The
                // ticket's state stays 1, so START will not retry it.
                Toast.makeText( context, R.string.do_play_error, Toast.LENGTH_LONG ).show();
                ((BaseActivity) context).onBackPressed();
            }
        }
    }


    /**
     * Загрузчик на счет
     */
    private class MoneyLoader extends BaseTask<Void, Void, Integer>
    {
        private Ticket ticket;
        private MomentaryResult result;

        public MoneyLoader( Ticket ticket, MomentaryResult result )
        {
            this.ticket = ticket;
            this.result = result;
        }

        @Override
        protected Integer work()
        {
            // The task yields 0 only when the transfer call returns 0. Any other response, or a
            // context that is not a BaseActivity, yields -1.
            return context != null && context instanceof BaseActivity ? Client.getInstance(context).doInstantTransrer(
                    ((BaseActivity) context).getAuthData(), ticket.getId()
            ) == 0 ? 0 : -1 : -1;
        }

        @Override
        protected void onPostExecute( Integer status )
        {
            super.onPostExecute( status );
            if ( status == 0 ) {
                //Получилось загрузить
                refreshState( 10, ticket, result );
                //И только сейчас пишем, что мы зашли в загрузку денег
                stateCache.put( ticket, 6 );
            } else if ( context != null ){
                //Пишем, что не получилось
                AbcdeAdapter.MoneyLoader.Clicker clicker = new AbcdeAdapter.MoneyLoader.Clicker( ticket, result );
                // The dialog cannot be cancelled, so the user must pick repeat or close; either
                // choice goes through Clicker.
                new AlertDialog.Builder( context )
                        .setTitle( R.string.money_transfer_failed_title )
                        .setMessage( R.string.money_transfer_failed_desc )
                        .setCancelable( false )
                        .setPositiveButton( R.string.repeat, clicker )
                        .setNegativeButton( R.string.close, clicker )
                        .show();
            }
        }

        /**
         * Repeat starts a new transfer with the same ticket and result, leaving the state at 9.
         * Close ends the flow the same way a successful transfer does.
         */
        private class Clicker implements DialogInterface.OnClickListener
        {
            private Ticket ticket;
            private MomentaryResult result;

            public Clicker( Ticket ticket, MomentaryResult result )
            {
                this.ticket = ticket;
                this.result = result;
            }

            @Override
            public void onClick( DialogInterface dialogInterface, int i )
            {
                switch ( i ) {
                    case AlertDialog.BUTTON_POSITIVE:
                        //Повторить загрузку
                        new AbcdeAdapter.MoneyLoader( ticket, result ).execute();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        //Перевод не прошел, закрываем без перевода
                        refreshState( 10, ticket, result );
                        stateCache.put( ticket, 6 );
                        break;
                }
            }
        }
    }

    private class AbcdeListener implements AbcdePlay.OnAbcdeListener
    {
        @Override
        public void onAbcdeEvent( AbcdePlay.AbcdeEvent event, Ticket ticket, MomentaryResult result )
        {
            switch ( event ) {
                case START:
                    // Only a ticket in state 0 starts a play, so taps while a play is running or
                    // after it has finished do nothing.
                    if ( stateCache.get( ticket ).intValue() == 0 ) {
                        new AbcdeDoPlay( ticket ).execute();
                    }
                    break;
                case START_LOADING_MONEY:
                    // State 9 is recorded before either branch, so it holds while a transfer runs
                    // or is retried.
                    stateCache.put( ticket, 9 );
                    //Запрос на транзакцию
                    if ( result.getPrize() <= 100000 ) {
                        new AbcdeAdapter.MoneyLoader( ticket, result ).execute();
                    } else {
                        //даем окно с предложением позвонить
                        showHintDialog();
                        refreshState( 10, ticket, result );
                        stateCache.put( ticket, 6 );
                    }
                    break;
                case SHOW_HINT:
                    //подсказка
                    showHintDialog();
                    break;
            }
        }

        @Override
        public void onAbcdePassed( AbcdePlay.AbcdeEvent event, Ticket ticket )
        {
            // An event outside the cases below stores 0.
            int state = 0;

            switch ( event ) {
                case PASSED_TO_SELECT:
                    state = 4;
                    break;
                case PASSED_TO_WIN_LETTER:
                    state = 8;
                    break;
                case PASSED_TO_WIN_MONEY:
                    state = 6;
                    break;
                case PASSED_TO_WIN_FINISH_LETTER:
                    // The finishing and losing transitions call checkMore before recording the
                    // state.
                    checkMore();
                    state = 8;
                    break;
                case PASSED_TO_WIN_FINISH_MONEY:
                    checkMore();
                    state = 6;
                    break;
                case PASSED_TO_LOSE:
                    checkMore();
                    state = 7;
                    break;
            }

            //Пишем, что перешли
            stateCache.put( ticket, state );
        }

        private class Clicker implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick( DialogInterface dialogInterface, int i )
            {
                switch ( i ) {
                    case AlertDialog.BUTTON_POSITIVE:
                        if ( context != null ) {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getString(R.string.big_prize_phone)));
                            try {
                                context.startActivity(callIntent);
                            } catch ( ActivityNotFoundException a ) {
                                Toast.makeText(context, R.string.big_prize_no_activity, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        //Закрыть
                        dialogInterface.dismiss();
                        break;
                }
            }
        }

        /**
         * Both buttons share one Clicker. Unlike the transfer-failure dialog, this one stays
         * cancellable.
         */
        private void showHintDialog()
        {
            if ( context != null ) {
                AbcdeListener.Clicker clicker = new AbcdeListener.Clicker();
                new AlertDialog.Builder(context)
                        .setTitle( context.getString( R.string.big_prize_title ) )
                        .setMessage( context.getString( R.string.big_prize_message ) )
                        .setPositiveButton( R.string.big_prize_call, clicker )
                        .setNegativeButton( R.string.close, clicker )
                        .show();
            }
        }
    }


    /**
     * The getters return the live collections, so a caller's changes affect the adapter directly.
     */
    public ArrayList<Ticket> getTicketCache()
    {
        return ticketCache;
    }

    public HashMap<Ticket, Integer> getStateCache()
    {
        return stateCache;
    }

    public HashMap<Ticket, MomentaryResult> getResultCache()
    {
        return resultCache;
    }

    /**
     * The setters replace the collections without calling notifyDataSetChanged, so shown views
     * change only on the next refresh.
     */
    public void setTicketCache( ArrayList<Ticket> ticketCache )
    {
        this.ticketCache = ticketCache;
    }

    public void setStateCache( HashMap<Ticket, Integer> stateCache )
    {
        this.stateCache = stateCache;
    }

    public void setResultCache( HashMap<Ticket, MomentaryResult> resultCache )
    {
        this.resultCache = resultCache;
    }
}
