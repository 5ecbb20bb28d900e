/*
 * Hosts the sapper game and keeps the ticket currently being played across back presses and saved
 * state. While playingTicket is set, back does not leave the screen but broadcasts a stop request
 * with action 1000; the static display methods start the activity in a new task, with or without a
 * ticket.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;

public class SapperActivity extends AbcdeActivity {

    private Ticket playingTicket;

    public Ticket getPlayingTicket() {
        return playingTicket;
    }

    public void setPlayingTicket(Ticket playingTicket) {
        this.playingTicket = playingTicket;
    }

    @Override
    public void onBackPressed() {
        if (playingTicket != null) {
            stopPlaying();
        } else {
            super.onBackPressed();
        }
    }

    private void stopPlaying() {
        Intent intent = new Intent("ru.evtetra.mobile.fragments.SapperFragment_Custom");
        intent.putExtra("action", 1000);
        sendBroadcast(intent);
    }

    public static void display(Context context, GameType gameType) {
        Intent intent = new Intent(context, SapperActivity.class);
        // is_from_ticket tells the started screen whether a ticket extra accompanies the intent.
        intent.putExtra("is_from_ticket", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void display(Context context, GameType gameType, Ticket ticket) {
        Intent intent = new Intent(context, SapperActivity.class);
        intent.putExtra("is_from_ticket", true);
        intent.putExtra("ticket", ticket);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "ticket" key the ticket overload of display uses for its extra, and
        // read back in onRestoreInstanceState so back handling survives recreation.
        outState.putSerializable("ticket", playingTicket);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if ( savedInstanceState != null )
            playingTicket = (Ticket) savedInstanceState.getSerializable("ticket");
    }
}
