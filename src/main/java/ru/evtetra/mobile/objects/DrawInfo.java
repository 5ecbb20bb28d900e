/*
 * Models one lottery draw as filled from server JSON or from CMS data. parseFromJSON reads one
 * draw object, while fastParseDraws and parseFromJSON1 wrap it for a "draws" array and a "draw"
 * wrapper. cmsParse later overlays the number, prize, date and CMS prize fields on an existing
 * instance. Instances are ordered by game type through compareTo, and parse failures are logged
 * and leave defaults rather than propagating.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.Holder;
import ru.evtetra.mobile.cms.json.MonoCategory;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.IGameTypeContainer;
import ru.evtetra.mobile.utils.DateParser;

/**
 * информация о тираже.
 */
public class DrawInfo implements Serializable, Comparable<DrawInfo>, IGameTypeContainer {
    private static final String TAG = "evtetra." + DrawInfo.class.getSimpleName();

    private int id;

    /**
     * The game name as sent by the server; getGameType and compareTo map it to a GameType.
     */
    private String game;

    private int number;

    private int superPrize;

    private Date date;
    private List<String> winningCombination;
    private boolean saleAvailable;
    /**
     * The parsed "main" entries of winningCategories; null when that key or "main" is absent.
     */
    private List<WinningCategories> winningCategorieses;
    private boolean superPrizeWon;
    private String videoLink;
    private List<ClassicWinCategory> winners;
    private List<MonolotteryDetails> winCombination;
    /**
     * Counters read from optional keys; they stay 0 when the server omits them.
     */
    private int ticketCount, betsCount, summPayed;
    private double fundIncreased;
    private String[] images;
    /**
     * Raw JSON text of the winning categories, kept alongside the parsed list in
     * winningCategorieses.
     */
    protected String winningCategories;
    protected int ticketsSold;

    /**
     * Set only by cmsParse, together with superPrizeHint and superPrizeValue.
     */
    private boolean shouldUseCMSSuperPrize;

    private String superPrizeHint;
    private String superPrizeValue;
    public String shortPrizeName;

    private List<MonoCategory> categories;

    /**
     * Used by the parsers and by callers that fill the fields through setters.
     */
    public DrawInfo() {

    }

    public DrawInfo(String game) {
        this.game = game;
    }

    /**
     * Разобрать наполнение от сервера и преобразовать в список DrawInfo.
     *
     * @param jsonString - json строка с массивом "draws".
     * @return список информаций о тираже.
     */
    public static List<DrawInfo> fastParseDraws(String jsonString) {
        // Parsing stops at the first element that is not an object and returns the draws collected
        // so far; a malformed string or a missing "draws" key gives an empty list, never null.
        // parseFromJSON itself never throws, so a bad draw still yields an entry.
        List<DrawInfo> resultList = new ArrayList<>();

        try {
            JSONObject draws = new JSONObject(jsonString);
            JSONArray array = draws.getJSONArray("draws");
            for (int i = 0; i < array.length(); i++) {
                JSONObject draw = array.getJSONObject(i);
                DrawInfo info = parseFromJSON(draw);
                resultList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    /**
     * Разобрать json-объект и преобразовать в DrawInfo.
     *
     * @param o - json-объект, содержащий тираж в поле "draw".
     * @return информация о тираже.
     */
    public static DrawInfo parseFromJSON1(JSONObject o) {
        DrawInfo drawInfo = null;
        JSONObject draw = null;
        try {
            // Null is returned when "draw" is absent or is not an object.
            draw = o.getJSONObject("draw");
            drawInfo = parseFromJSON(draw);
        } catch (JSONException e) {
            Log.d("", e.toString());
        }
        return drawInfo;
    }

    /**
     * Разобрать json-объект и преобразовать в DrawInfo.
     *
     * @param o - json-объект тиража.
     * @return информация о тираже.
     */
    public static DrawInfo parseFromJSON(JSONObject o) {
        DrawInfo drawInfo = new DrawInfo();
        try {
            // The first five keys are required. A missing one throws into the catch below, so all
            // later optional fields are skipped and the returned object holds defaults for
            // whatever was not reached; the method never returns null.
            drawInfo.id = o.getInt("id");
            drawInfo.game = o.getString("game");
            drawInfo.number = o.getInt("number");
            drawInfo.superPrize = o.getInt("superPrize");
            drawInfo.date = DateParser.getDate(o.getString("date"));

            if (!o.isNull("winningCombination"))
                drawInfo.winningCombination = parseCombination(o.getJSONArray("winningCombination"));

            // Optional keys are read only when present and non-null, so absent values keep Java
            // defaults: false, 0, 0.0 or null.
            if (!o.isNull("superPrizeWon"))
                drawInfo.setSuperPrizeWon(o.getBoolean("superPrizeWon"));

            if (!o.isNull("videoLink"))
                drawInfo.setVideoLink(o.getString("videoLink"));

            if (!o.isNull("ticketCount"))
                drawInfo.setTicketCount(o.getInt("ticketCount"));

            if (!o.isNull("summPayed"))
                drawInfo.setSummPayed(o.getInt("summPayed"));

            if (!o.isNull("fundIncreased"))
                drawInfo.setFundIncreased(o.getDouble("fundIncreased"));

            if (!o.isNull("betsCount"))
                drawInfo.setBetsCount(o.getInt("betsCount"));

            if (!o.isNull("winners"))
                drawInfo.setWinners(ClassicWinCategory.parseFromJSON(o.getJSONArray("winners")));

            // Each winCombination element is parsed against the draw-level categories array, which
            // may be null, and receives the draw's shortPrizeName, or null when that is absent.
            if (!o.isNull("winCombination")) {
                ArrayList<MonolotteryDetails> mononumbers = new ArrayList<MonolotteryDetails>();
                JSONArray win = o.getJSONArray("winCombination");

                for (int i = 0; i < win.length(); i++) {
                    MonolotteryDetails monoDetails = MonolotteryDetails.parseJSON(o.getJSONArray("winCombination").getJSONObject(i), o.optJSONArray("categories"));
                    monoDetails.setShortPrizeName(o.optString("shortPrizeName", null));
                    mononumbers.add(monoDetails);
                }

                drawInfo.winCombination = mononumbers;
            }

            // images are copied into a plain array in server order.
            if (!o.isNull("images")) {
                String[] images = new String[o.getJSONArray("images").length()];
                for (int i = 0; i < o.getJSONArray("images").length(); i++) {
                    images[i] = o.getJSONArray("images").getString(i);
                }
                drawInfo.images = images;
            }
            if (!o.isNull("shortPrizeName"))
                drawInfo.shortPrizeName = o.getString("shortPrizeName");

            // ticketsSold and winningCategories are protected fields with getters only, assigned
            // here directly.
            if (!o.isNull("ticketsSold"))
                drawInfo.ticketsSold = o.getInt("ticketsSold");

            if (!o.isNull("winningCategories"))
                drawInfo.winningCategories = o.getString("winningCategories");

            // winningCategories is a string holding JSON, so it is parsed a second time. Only its
            // "main" array is read, and entries for which WinningCategories.parseFromJSON returns
            // null are dropped. Text that is not a valid JSON object throws and ends parsing here.
            if (!o.isNull("winningCategories")) {
                String winCategories = o.getString("winningCategories");
                JSONObject winCategoriesObject = new JSONObject(winCategories);
                if (!winCategoriesObject.isNull("main")) {


                    JSONArray winCategoriesArray = winCategoriesObject.getJSONArray("main");
                    List<WinningCategories> winnCats = new ArrayList<>();
                    for (int i = 0; i < winCategoriesArray.length(); i++) {
                        JSONObject winCategory = winCategoriesArray.getJSONObject(i);
                        WinningCategories winnCat = WinningCategories.parseFromJSON(winCategory);
                        if (winnCat != null) {
                            winnCats.add(winnCat);
                        }
                    }

                    drawInfo.winningCategorieses = winnCats;
                }
            }
            // Each category requires number, prize and prizesCount integers; one missing key
            // aborts the whole list and leaves categories unset.
            if (!o.isNull("categories")) {
                List<MonoCategory> l = new ArrayList<>();
                JSONArray catArr = o.getJSONArray("categories");
                for (int count = 0; count < catArr.length(); count++) {
                    MonoCategory catItem = new MonoCategory();

                    catItem.setNumber(catArr.getJSONObject(count).getInt("number"));
                    catItem.setPrize(catArr.getJSONObject(count).getInt("prize"));
                    catItem.setPrizesCount(catArr.getJSONObject(count).getInt("prizesCount"));

                    l.add(catItem);
                }
                drawInfo.setCategories(l);
            }
        } catch (JSONException e) {
            Log.d("", e.toString());
        }
        return drawInfo;
    }

    /**
     * Elements are read as strings, so numeric entries become their decimal text.
     */
    private static List<String> parseCombination(JSONArray jsonArray) throws JSONException {
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String item = jsonArray.getString(i);
            resultList.add(item);
        }
        return resultList;
    }

    public boolean isSaleAvailable() {
        return saleAvailable;
    }

    public boolean isSuperPrizeWon() {
        return superPrizeWon;
    }

    public void setSuperPrizeWon(boolean superPrizeWon) {
        this.superPrizeWon = superPrizeWon;
    }

    public String[] getImages() {
        return images;
    }

    public String getWinningCategories() {
        return winningCategories;
    }

    public int getTicketsSold() {
        return ticketsSold;
    }

    public String getVideoLink() {
        return videoLink;
    }

    void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public List<ClassicWinCategory> getWinners() {
        return winners;
    }

    void setWinners(List<ClassicWinCategory> winners) {
        this.winners = winners;
    }

    public List<MonolotteryDetails> getWinCombination() {
        return winCombination;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public int getSummPayed() {
        return summPayed;
    }

    void setSummPayed(int summPayed) {
        this.summPayed = summPayed;
    }

    public double getFundIncreased() {
        return fundIncreased;
    }

    void setFundIncreased(double fundIncreased) {
        this.fundIncreased = fundIncreased;
    }

    public int getBetsCount() {
        return betsCount;
    }

    void setBetsCount(int betsCount) {
        this.betsCount = betsCount;
    }

    public List<WinningCategories> getWinningCategorieses() {
        return winningCategorieses;
    }

    public void setWinningCategorieses(List<WinningCategories> winningCategorieses) {
        this.winningCategorieses = winningCategorieses;
    }

    public List<String> getWinningCombination() {
        return winningCombination;
    }

    public void setWinningCombination(List<String> winningCombination) {
        this.winningCombination = winningCombination;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSuperPrize() {
        return superPrize;
    }

    public void setSuperPrize(int superPrize) {
        this.superPrize = superPrize;
    }

    public boolean isShouldUseCMSSuperPrize() {
        return shouldUseCMSSuperPrize;
    }

    public void setShouldUseCMSSuperPrize(boolean shouldUseCMSSuperPrize) {
        this.shouldUseCMSSuperPrize = shouldUseCMSSuperPrize;
    }

    public String getSuperPrizeHint() {
        return superPrizeHint;
    }

    public String getSuperPrizeValue() {
        return superPrizeValue;
    }

    @Override
    public int compareTo(DrawInfo another) {
        // A null argument sorts this draw first by returning -1. Otherwise only the game types are
        // compared, so two draws of the same game compare as 0 whatever their numbers or dates.
        int i = -1;
        if (another != null) {
            GameType thisType = GameType.getGameType(game);
            GameType anotherType = GameType.getGameType(another.getGame());
            i = thisType.compareTo(anotherType);
        }
        return i;
    }

    @Override
    public GameType getGameType() {
        return GameType.getGameType(getGame());
    }

    /**
     * Overwrites fields of this instance and returns it for chaining. A NullPointerException, such
     * as from a null holder or null data, makes it return null; fields assigned before the failure
     * keep their new values.
     */
    public DrawInfo cmsParse(Holder holder) {
        try {
            number = holder.getData().getDraw_number();
            superPrize = holder.getData().getDraw_superprize();
            // The draw date from the CMS data goes to the Date constructor, so it must be
            // milliseconds since the epoch.
            date = new Date(holder.getData().getDraw_date());
            shouldUseCMSSuperPrize = holder.getData().isShouldUseCMSSuperPrize();
            superPrizeHint = holder.getData().getSuperPrizeHint();
            superPrizeValue = holder.getData().getSuperPrizeValue();
        } catch (NullPointerException e) {
            return null;
        }
        return this;
    }

    public List<MonoCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<MonoCategory> categories) {
        this.categories = categories;
    }
}
