/*
 * Binds a list of tickets to recycled list rows and styles each row by the ticket's game type and
 * its state in the current draw. getView inflates a row once and keeps a Holder in its tag.
 * Holder.setData resets the row's styling, lets the base holder fill the common fields, and looks
 * up the draw for the ticket's game type in the shared GameCache. It then picks one of four
 * styling routines: instant, VSEPOSTO, RUSLOTTO/GZHL, or any other type. Each routine switches on
 * the ticket state to set the logo, status text, colours and checkmark. For PAID, GIFTED and LOST
 * tickets the logo is a grayscale image taken from a per-adapter cache keyed by game id.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.stuff.HolderTicketItemBase;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryClickListener;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.FontTextView;

public class TicketsAdapter extends BaseAdapter {
    private final GameCache gameCache;
    private final Context context;
    private final LayoutInflater inflater;
    private final DateFormat formater;
    private static final String DATE_FORMAT = "HH:mm dd.MM";

    private List<Ticket> tickets;
    private DrawableCache drawableCache;

    /**
     * A null list is ignored, so the adapter keeps the list it already had. A non-null list
     * replaces the stored reference and triggers a redraw of the rows.
     */
    public void setTickets(List<Ticket> tickets) {
        if (tickets != null) {
            this.tickets = tickets;
            notifyDataSetChanged();
        }
    }

    public TicketsAdapter(Context context, List<Ticket> tickets) {
        this.context = context;
        this.tickets = tickets;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gameCache = GameCache.getGameCache(context);
        // The pattern omits the year, so a draw at 18:30 on 5 March is shown as "18:30 05.03".
        this.formater = new SimpleDateFormat(DATE_FORMAT);
        this.formater.setTimeZone(TimeZone.getDefault());

        drawableCache = new DrawableCache();
    }

    @Override
    public int getCount() {
        // Reporting 0 for a null list lets the list view render empty before any tickets have been
        // supplied.
        return tickets == null ? 0 : tickets.size();
    }

    @Override
    public Ticket getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated only when there is no recycled view; otherwise the Holder stored in
        // the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.setData(getItem(position));
        return convertView;
    }

    /**
     * Scans the cached game list for the first entry of the same game type and returns its draw.
     * The result is null when no game matches, and every customize routine then returns before any
     * state-specific styling.
     */
    private DrawInfo getDrawForTicketFromCache(GameType ticketGameType) {
        DrawInfo result = null;

        for (GameInfo gameInfo : gameCache.getGameInfoList()) {
            if (ticketGameType == gameInfo.getType()) {
                result = gameInfo.getDraw();
                break;
            }
        }

        return result;
    }

    // Caches grayscale game logos by game id
    private class DrawableCache {
        /**
         * Keys are game ids from GameCache.getGameId. Only non-null grayscale results are ever
         * stored.
         */
        private Map<String, Drawable> cache;

        public DrawableCache() {
            cache = new HashMap<>();
        }

        /**
         * On a miss, this looks up the ticket logo image by game id, converts it to grayscale and
         * caches the result. If the conversion returns null, nothing is stored, so the next call
         * tries again and this call returns null.
         */
        public Drawable getGrayDrawable(Context context, Ticket ticket) {
            String gameId = GameCache.getGameId(context, ticket);
            if (!cache.containsKey(gameId)) {
                Drawable drawable = CMSR.getDrawable(context, CMSR.seekImageName(context, gameId, "_ticket_logo_"));
                Drawable grayScaled = ViewHelper.grayscaleDrawable(context, drawable);
                if (grayScaled != null)
                    cache.put(gameId, grayScaled);
            }

            return cache.get(gameId);
        }
    }

    private class Holder extends HolderTicketItemBase {

        /**
         * Hidden by reset and made visible only in the PAID branches.
         */
        private View ivCheckmark;

        public Holder(View v) {
            super(v);
            ivCheckmark = v.findViewById(R.id.ivCheckmark);
            // The checkmark image does not depend on the ticket, so it is placed once per holder
            // rather than on every bind.
            CMSR.placeDrawable(ivCheckmark, R.string.cms_ui_receipt_winning_received);
        }


        /**
         * Undoes every per-state change a customize routine can make: checkmark visibility, the
         * click listener, text colour, text size and typeface. Without this, a recycled row would
         * keep the look of the ticket it showed before.
         */
        private void reset() {
            super.reset(context);
            ivCheckmark.setVisibility(View.GONE);
            tvStatus.setOnClickListener(null);
            tvStatus.setTextColor(Color.GRAY);
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.f);
            // The cast requires tvStatus to be a FontTextView. This restores the regular font
            // after the instant WAITING branch made it bold.
            tvStatus.setTypeface(((FontTextView)tvStatus).getTypeface("RobotoRouble-Regular.otf"));
        }

        @Override
        public void setData(Ticket t) {
            // Reset runs before super.setData and the routines, so its clearing cannot undo what
            // they set.
            reset();

            super.setData(t);

            final GameType gameType = GameType.getGameType(t);
            DrawInfo draw = getDrawForTicketFromCache(gameType);

            // The instant check comes first, so any instant type takes that branch regardless of
            // the named types below.
            if (gameType.isInstant()) {
                customizeInstant(t, gameType, draw);
            } else if (gameType.equals(GameType.VSEPOSTO)) {
                customizeVseposto(t, gameType, draw);
            } else if (gameType.equals(GameType.RUSLOTTO) || gameType.equals(GameType.GZHL)) {
                customizeRL(t, gameType, draw);
            } else {
                customizeDraw(t, gameType, draw);
            }
        }

        /**
         * Builds the status from at most the first two mono prizes. The first adds its prize name
         * when its prize is above 0; the second adds its amount followed by a ruble sign when
         * above 0. The two parts are joined by " + ". If neither prize is positive, the status
         * text stays empty.
         */
        private void customizeVseposto(Ticket t, GameType gameType, DrawInfo draw) {
            if (draw == null) return;
            // Starts empty and is filled only by the PAID or WON branch.
            String prizeText="";
            switch (t.getTicketState(context, draw)) {
                case PAID:
                    tvStatus.setTextColor(context.getResources().getColor(R.color.green_ticket_won));
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    ivCheckmark.setVisibility(View.VISIBLE);
                    if (t.getMonoPrizes()!=null && t.getMonoPrizes().size()>0){
                        if (t.getMonoPrizes().get(0).getPrize() > 0)
                            prizeText+=t.getMonoPrizes().get(0).getPrizeName();
                        // For example, prizes [(name "A", 1), (500)] give "A + 500 ₽". If only the
                        // second prize is positive, the result is "500 ₽".
                        if (t.getMonoPrizes().size()>1 && t.getMonoPrizes().get(1).getPrize() > 0)
                            prizeText+=(!prizeText.isEmpty() ? " + " : "") + t.getMonoPrizes().get(1).getPrize() + " " + "₽";
                    }
                    tvStatus.setText(prizeText);
                    break;
                case GIFTED:
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    tvStatus.setText("Подарено");
                    break;
                case WON:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));

                    if (t.getMonoPrizes()!=null && t.getMonoPrizes().size()>0){
                        if (t.getMonoPrizes().get(0).getPrize() > 0)
                            prizeText+="Выигрыш "+t.getMonoPrizes().get(0).getPrizeName();
                        // When the first prize adds nothing, the second prize carries the prefix
                        // itself, so a lone second prize of 300 gives "Выигрыш 300 ₽".
                        if (t.getMonoPrizes().size()>1 && t.getMonoPrizes().get(1).getPrize() > 0)
                            prizeText+=(!prizeText.isEmpty() ? " + " : "Выигрыш ") + t.getMonoPrizes().get(1).getPrize() + " " + "₽";
                    }

                    tvStatus.setText(prizeText);
                    // A won ticket gets a yellow row background; the other branches never set this
                    // background.
                    llRoot.setBackgroundColor(context.getResources().getColor(R.color.ticket_won_item_yellow));
                    break;
                case LOST:
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    tvStatus.setText("Без выигрыша");
                    break;
                case WAITING:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    tvStatus.setText("Ожидает розыгрыша");
                    break;
                case PLAYING:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    tvStatus.setText("Идёт розыгрыш");
                    break;
                // Any other state keeps only the reset styling and the base data.
                default:
                    break;
            }
        }

        /**
         * Follows the same state layout as customizeVseposto, but the prize is one integer amount
         * formatted with a "%,d" pattern instead of the mono-prize parts.
         */
        private void customizeRL(Ticket t, GameType gameType, DrawInfo draw) {
            if (draw == null) return;
            switch (t.getTicketState(context, draw)) {
                case PAID:
                    tvStatus.setTextColor(context.getResources().getColor(R.color.green_ticket_won));
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    ivCheckmark.setVisibility(View.VISIBLE);
                    tvStatus.setText(NumberFormatter.formatMoney("%,d", t.getIntPrize()));
                    break;
                case GIFTED:
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    tvStatus.setText("Подарено");
                    break;
                case WON:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    tvStatus.setText("Выигрыш " + NumberFormatter.formatMoney("%,d", t.getIntPrize()));
                    llRoot.setBackgroundColor(context.getResources().getColor(R.color.ticket_won_item_yellow));
                    break;
                case LOST:
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    tvStatus.setText("Без выигрыша");
                    break;
                case WAITING:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    tvStatus.setText("Ожидает розыгрыша");
                    break;
                case PLAYING:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    tvStatus.setText("Идёт розыгрыш");
                    break;
                default:
                    break;
            }
        }

        /**
         * Differs from customizeRL in its WAITING branch, which shows the scheduled draw time.
         * PAID again shows the green amount and the checkmark.
         */
        private void customizeDraw(Ticket t, GameType gameType, DrawInfo draw) {
            if (draw == null) return;
            switch (t.getTicketState(context, draw)) {
                case PAID:
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    ivCheckmark.setVisibility(View.VISIBLE);
                    tvStatus.setText(NumberFormatter.formatMoney("%,d", t.getIntPrize()));
                    tvStatus.setTextColor(context.getResources().getColor(R.color.green_ticket_won));
                    break;
                case GIFTED:
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    tvStatus.setText("Подарено");
                    break;
                case WON:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    tvStatus.setText("Выигрыш " + NumberFormatter.formatMoney("%,d", t.getIntPrize()));
                    llRoot.setBackgroundColor(context.getResources().getColor(R.color.ticket_won_item_yellow));
                    break;
                case LOST:
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    tvStatus.setText("Без выигрыша");
                    break;
                case WAITING:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    // Uses the shared formatter, so a draw at 18:30 on 5 March reads "Розыгрыш в
                    // 18:30 05.03".
                    tvStatus.setText("Розыгрыш в " + formater.format(draw.getDate()));
                    break;
                case PLAYING:
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    tvStatus.setText("Идет розыгрыш");
                    break;
                default:
                    break;
            }
        }

        /**
         * Instant tickets have no PLAYING branch, so a playing instant ticket keeps the reset
         * look. In WAITING the status text becomes a tappable control.
         */
        private void customizeInstant(Ticket t, GameType gameType, DrawInfo draw) {
            if (draw == null) return;

            switch (t.getTicketState(context, draw)) {
                case WON:
                    tvStatus.setText("Выигрыш " + NumberFormatter.formatMoney("%,d", t.getIntPrize()));
                    llRoot.setBackgroundColor(context.getResources().getColor(R.color.ticket_won_item_yellow));
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    break;
                case LOST:
                    tvStatus.setText("Без выигрыша");
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    break;
                case PAID:
                    tvStatus.setTextColor(context.getResources().getColor(R.color.green_ticket_won));
                    ivCheckmark.setVisibility(View.VISIBLE);
                    tvStatus.setText(NumberFormatter.formatMoney("%,d", t.getIntPrize()));
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    break;
                case GIFTED:
                    tvStatus.setText("Подарено");
                    ivLogo.setImageDrawable(drawableCache.getGrayDrawable(context, t));
                    break;
                case WAITING:
                    tvStatus.setText("Разыграть");
                    // Size, bold face, gold colour and the listener are all undone by reset on the
                    // next bind of this row.
                    tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.f);
                    tvStatus.setTypeface(null, Typeface.BOLD);
                    tvStatus.setTextColor(context.getResources().getColor(R.color.gold));
                    // The listener holds this ticket, so a tap acts on the ticket currently bound
                    // to the row.
                    tvStatus.setOnClickListener(new MomentaryClickListener(t, context));
                    CMSR.placeDrawable(ivLogo, CMSR.seekImageName(context, t, "_ticket_logo_"));
                    break;
                default:
                    break;
            }
        }
    }

}
