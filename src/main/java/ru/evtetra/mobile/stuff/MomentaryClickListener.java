/*
 * Click handler for a single ticket. It looks up the ticket's game id and opens the momentary-play
 * screen or the ABCDE screen, depending on the ticket's GameType. A null ticket, or a type that is
 * neither, does nothing.
 */
package ru.evtetra.mobile.stuff;

import android.content.Context;
import android.view.View;

import ru.evtetra.mobile.activities.AbcdeActivity;
import ru.evtetra.mobile.activities.CMSMomentaryPlayActivity;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.Ticket;

public class MomentaryClickListener implements View.OnClickListener {
    private final Ticket ticket;
    private final Context context;

    public MomentaryClickListener(final Ticket ticket, final Context context) {
        this.ticket = ticket;
        this.context = context;
    }

    @Override
    public void onClick(final View view) {
        if (ticket != null) {
            final String gameId = GameCache.getGameId(context, ticket);
            final GameType gameType = GameType.getGameType(ticket);
            // Momentary is checked first, so a type that reports both opens the momentary screen.
            if (gameType.isMomentary()) {
                CMSMomentaryPlayActivity.display(context, gameId, ticket);
            } else if (gameType.isABCDE()) {
                AbcdeActivity.display(context, gameId, ticket);
            }
        }
    }

}
