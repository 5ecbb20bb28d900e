/*
 * Holds one game's settings as read from a CMS holder by cmsParse: costs, availability, visibility
 * flags, sale dates, draws and the allowed multi-draw and multiplier values. The index lookups map
 * a chosen value back to its position in those arrays. getFormattedPrizeValue turns the draw's
 * prize into display text.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;
import ru.evtetra.mobile.cms.json.Holder;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.NumberFormatter;

public class GameInfo implements Serializable{

	private String name;
	private int betCost;
	private int maxTicketCost;
	private String draw_stopsale_date;
	private String draw_startsale_date;
	/**
	 * Both start as empty arrays and stay so when the holder gives no draws, so callers can loop
	 * without null checks.
	 */
	private DrawInfoMonolottery[] waitingDraws = new DrawInfoMonolottery[]{};
	private DrawInfoMonolottery[] gameDraws = new DrawInfoMonolottery[]{};
	private boolean visibleInChecking;
	private boolean visibleInResults;
	private boolean visibleInReceipts;
	/**
	 * Changed only through setExpanded; cmsParse leaves it false.
	 */
	private boolean expanded = false;

    private boolean isInstant = false;
    private GameType type = null;
    private DrawInfo draw;
    /**
     * 0 keeps the game out of the game type lists in the cache; 1 and 2 count as active.
     */
    private int availability;
    private int minCMSVersion;
    private String json;
    private boolean walletActive = true;
    private boolean paymentsActive = true;
    private boolean saleAvailable;

    private int[] multiDraws = new int[]{};
    private int[] multipliers = new int[]{};

    private Extra extra;

    public boolean isInstant(){
        return isInstant;
    }

    public Extra getExtra(){
        return extra;
    }

	public void setName( String name ){
		this.name = name;
	}
	
	public void setDraw( DrawInfo draw ){
		this.draw = draw;
	}
	
	public String getName() {
		return name;
	}

	public boolean isActive(){
		return availability == 2 || availability == 1;
	}

	public DrawInfo getDraw() {
		return draw;
	}

	public String getDraw_stopsale_date() {
		return draw_stopsale_date;
	}

	public String getDraw_startsale_date() {
		return draw_startsale_date;
	}

	public DrawInfoMonolottery[] getWaitingDraws(){
		return waitingDraws;
	}
	
	public DrawInfoMonolottery[] getGameDraws(){
		return gameDraws;
	}
	
	public boolean isVisibleInChecking(){
		return visibleInChecking;
	}
	
	public boolean isVisibleInResults(){
		return visibleInResults;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void setExpanded( boolean expanded ){
		this.expanded = expanded;
	}

    public GameType getType(){
        return type;
    }

    public String getJson(){
        return json;
    }

    public boolean isWalletActive(){
        return walletActive;
    }

    public void setWalletActive( boolean walletActive ){
        this.walletActive = walletActive;
    }

    public boolean isPaymentsActive(){
        return paymentsActive;
    }

    public void setPaymentsActive( boolean paymentsActive ){
        this.paymentsActive = paymentsActive;
    }

    public int getAvailability() {
        return availability;
    }

    public int getMinCMSVersion(){
        return minCMSVersion;
    }

    public int getBetCost(){
        return betCost;
    }

    public int getMaxTicketCost(){
        return  maxTicketCost;
    }

    public boolean isSaleAvailable(){ return saleAvailable; }

    /**
     * Returns the position of drawVal, or 0 when it is absent, which matches the first position
     * too; e.g. {1, 2, 5} gives 2 for 5 and 0 for 3.
     */
    public int getMultiDrawsIndex(int drawVal){
        for(int i = 0; i < multiDraws.length; i++){
            if(multiDraws[i] == drawVal) return i;
        }
        return 0;
    }

    public int[] getMultiDraws(){ return multiDraws; }

    /**
     * Same rule as getMultiDrawsIndex: an unknown value maps to index 0.
     */
    public int getMultiplierIndex(int mVal){
        for( int i = 0; i < multipliers.length; i++ ){
            if( multipliers[i] == mVal) return i;
        }
        return 0;
    }

    public int[] getMultipliers(){
        return multipliers;
    }

    public boolean isVisibleInReceipts(){ return visibleInReceipts; }


    /**
     * Starts from the draw's numeric super prize. When the draw says to use the CMS value, that
     * string is parsed instead, and it is returned unformatted if it is not an integer. Without a
     * draw, 0 is formatted.
     */
    public String getFormattedPrizeValue(){
        int value = 0;
        if( draw != null ){
            value = draw.getSuperPrize();
            if( draw.isShouldUseCMSSuperPrize() ){
                String sVal = draw.getSuperPrizeValue();
                try {
                    value = Integer.valueOf(sVal);
                } catch ( NumberFormatException e ){
                    return sVal;
                }
            }
        }
        return NumberFormatter.formatMoney("%,d", value);
    }

    public static class Extra implements Serializable {
        private int[] prices;

        public int[] getPrices(){
            return prices;
        }

        /**
         * Fills a 20-slot array by position; entries that don't read as int stay 0, and a null
         * array leaves prices unchanged.
         */
        public void parse(JSONArray json){
            if (json != null){
                prices = new int[20];
                for( int i = 0; i < json.length(); i++ ){
                    try {
                        prices[i] = json.getInt(i);
                    } catch (JSONException e) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Returns null when the game name maps to no known type, or when a null in the holder data
     * raises NullPointerException; otherwise every field listed below is filled.
     */
    public static GameInfo cmsParse(Holder holder, String game){
        GameInfo i;
        try {
            i = new GameInfo();
            i.name = holder.getName_ru();
            i.betCost = holder.getData().getMin_bet();
            i.maxTicketCost = holder.getData().getMax_bet();
            i.availability = holder.getAvailable();
            i.minCMSVersion = holder.getData().getMin_version();
            i.visibleInChecking = holder.isVisibleInChecking();
            i.visibleInResults = holder.isVisibleInResults();
            i.visibleInReceipts = holder.isVisibleInReceipts();
            i.draw_startsale_date = holder.getDraw_startsale_date();
            i.draw_stopsale_date = holder.getDraw_stopsale_date();
            i.saleAvailable = holder.getSaleAvailable();

            if ( holder.getWaitingDraws() != null && holder.getWaitingDraws().size() > 0){
                i.waitingDraws = holder.getWaitingDraws().toArray(new DrawInfoMonolottery[holder.getWaitingDraws().size()]);
            }
            if ( holder.getGameDraws() != null && holder.getGameDraws().size() > 0 ){
                i.gameDraws = holder.getGameDraws().toArray(new DrawInfoMonolottery[holder.getGameDraws().size()]);
            }
            // The draw is built and parsed before the type check, so this work is done even for
            // unknown game names.
            i.draw = new DrawInfo(game);
            i.draw.cmsParse(holder);
            i.type = GameType.getGameType(game);
            if(i.type == null){
                return null;
            }
            if(i.type.isInstant()){
                i.isInstant = true;
            }

            // extract multiDraws and multipliers
            i.multiDraws = holder.getData().getMulti_draws();
            i.multipliers = holder.getData().getMultipliers();
        } catch(NullPointerException e){
            return null;
        }
        return i;
    }

}
