/*
 * Shows one draw of the "Всё по сто" lottery: its prize card, a table of prize details, an
 * optional bonus-fund block, a buy button and an image gallery. The draw arrives as an intent
 * extra written by display(Activity, DrawInfoMonolottery) and is kept in drawInfo for the
 * activity's lifetime. onCreate asks CMSR to check this draw's resources and passes the activity
 * as the callback. The gallery is built only when onChecked reports the archive for this draw
 * number. setData rebuilds the text views on every resume.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.MonolotteryImagePagerAdapter;
import ru.evtetra.mobile.adapters.stuff.HolderListViewMonolottery;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;
import ru.evtetra.mobile.cms.json.TechInfo;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.MyViewPager;
import ru.evtetra.mobile.views.PagerCircleStrip;

public class MonolotteryMainActivity extends BaseActivity implements CMSR.OnCheckCallbackVseposto {
    /**
     * Extra key shared by display(Activity, DrawInfoMonolottery), which writes the draw, and
     * onCreate, which reads it back.
     */
    private static final String INTENT = "game_intent";
    private CartActionBar actionBar;
    /**
     * Null when the activity was started without the draw extra; getActivityTitle, setData and the
     * buy button check for that case.
     */
    private DrawInfoMonolottery drawInfo;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so drawInfo is already set for anything the base class calls
        // during its own setup. This requires an intent from display(Activity,
        // DrawInfoMonolottery): getExtras() is null when no extra was put, and without the INTENT
        // extra drawInfo stays null and the draw-specific parts are skipped.
        Bundle extras = getIntent().getExtras();
        drawInfo = extras != null ? (DrawInfoMonolottery) extras.get(INTENT) : null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monolottery_main);
        initActionBar();
        if (getMenu() != null) getMenu().setTouchModeAbove(2);
        hideSideMenu();

        // The buy button is made visible only while tickets remain; otherwise it keeps the
        // visibility set in the layout.
        if (drawInfo != null && drawInfo.getTicketsLeft() > 0) {
            findViewById(R.id.btBuy).setVisibility(View.VISIBLE);
            findViewById(R.id.btBuy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MomentaryBuyActivity.display(MonolotteryMainActivity.this, drawInfo);
                    MixpanelHelper.track(new MixpanelHelper.Event("PostoBuy"));
                }
            });
        }

        // Starts the resource check for this draw number; the outcome comes back through onChecked
        // or onDownloadNeeded.
        if (drawInfo != null) CMSR.checkResources(drawInfo.getDraw_number(), this, this);
    }

    private void initActionBar() {
        actionBar = new CartActionBar(this);
        actionBar.init();
    }

    /**
     * Starts the activity with no draw extra, so drawInfo stays null and the title falls back to
     * the generic lottery name.
     */
    public static void display(Activity activity) {
        activity.startActivity(getDisplayIntent(activity));
    }

    public static void display(Activity activity, DrawInfoMonolottery holder) {
        Intent i = new Intent(activity, MonolotteryMainActivity.class);
        i.putExtra(INTENT, holder);
        activity.startActivity(i);
    }

    public static Intent getDisplayIntent(Context context) {
        return new Intent(context, MonolotteryMainActivity.class);
    }

    /**
     * Marks the intent as opened from a notification, under the extra key that BaseActivity reads.
     */
    public static Intent getDisplayIntent(Context context, boolean isFromNotification) {
        Intent intent = getDisplayIntent(context);
        intent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", isFromNotification);
        return intent;
    }

    @Override
    public String getActivityTitle() {
        // With two categories, for example, the title is the short prize name followed by a space
        // and the bonus word; with one category, only the name.
        return drawInfo != null ? drawInfo.getShortPrizeName()
                + (drawInfo.getCategoriesCount() > 1 ? " " + getResources().getString(R.string.tvBonus) : "") :
                getString(R.string.vse_po_sto);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so setData must be able to run repeatedly on the same views.
        setData();
        actionBar.onResume();
    }

    void setData() {
        if (drawInfo != null) {
            HolderListViewMonolottery h = new HolderListViewMonolottery(findViewById(R.id.root));
            h.setCardData(this, drawInfo);
            if (drawInfo.getListDescription() != null) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.llTable);
                // Clears the rows added by a previous resume so the table is not duplicated.
                ll.removeAllViews();
                // If building the rows throws, the raw description text is appended as one line;
                // rows added before the exception stay in place above it.
                try {
                    for (TechInfo info : drawInfo.getMediumDescriptionList(drawInfo.getListDescription())) {
                        LinearLayout lItem = new LinearLayout(this);
                        lItem.setOrientation(LinearLayout.HORIZONTAL);
                        lItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        // Weights 1 and 2 with zero width split each row into one third for the
                        // name and two thirds for the value.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.weight = 1;

                        TextView tv = new TextView(this);
                        lp.bottomMargin = ViewHelper.dpToPixels(this, 15);
                        tv.setLayoutParams(lp);
                        tv.setText(info.getName());
                        tv.setTextColor(getResources().getColor(R.color.monolottery_medium_description_text));
                        lItem.addView(tv);

                        TextView tv1 = new TextView(this);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp1.weight = 2;
                        lp1.bottomMargin = ViewHelper.dpToPixels(this, 15);
                        tv1.setLayoutParams(lp1);
                        tv1.setText(info.getValue());
                        lItem.addView(tv1);
                        ll.addView(lItem);

                    }
                } catch (Exception ex) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv.setText(drawInfo.getListDescription());
                    tv.setTextColor(getResources().getColor(R.color.monolottery_medium_description_text));
                    ll.addView(tv);
                }
            }
            // Shown here first, then hidden again below when the draw has fewer than two
            // categories.
            findViewById(R.id.llBonus).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPrizeInfoTitle)).setText(drawInfo.getShortPrizeName());
            if (drawInfo.getShortDescription() != null)
                ((TextView) findViewById(R.id.tvPrizeInfoDescription)).setText(Html.fromHtml(drawInfo.getShortDescription()));
            ((TextView) findViewById(R.id.tvAmountCategory)).setText("Денежный эквивалент "
                    + drawInfo.getShortPrizeName() + " равен "
                    + drawInfo.getCategories().get(0).getPrize() + " руб.");
            // When both checks pass, the bonus text uses category 1: the fund is prize ×
            // prizesCount, so 100 roubles × 500 prizes gives 50000.
            if (drawInfo.getCategoriesCount() < 2) {
                findViewById(R.id.llBonus).setVisibility(View.GONE);
            } else if (drawInfo.getCategories().size() > 1) {
                ((TextView) findViewById(R.id.tvMoneyPrizeDesc)).setText("Приготовьтесь побеждать! В "
                        + drawInfo.getDraw_number() + " тираже мы разыгрываем не только "
                        + drawInfo.getShortPrizeName() + ", но и дополнительный призовой фонд в размере "
                        + String.valueOf(drawInfo.getCategories().get(1).getPrize() * drawInfo.getCategories().get(1).getPrizesCount()) + " рублей!\n\n"
                        + "Порадуйте себя приятным выигрышем " + drawInfo.getCategories().get(1).getPrize() + " рублей и испытайте удачу во \"Всё по сто\" снова!");
            }
        }
    }

    @Override
    public void onChecked(Checkables.Type type, int drawNum) {
        // Only the archive result for this same draw builds the gallery; any other type or draw
        // number starts the check again.
        if (type == Checkables.Type.VSEPOSTO_ARCHIVE && drawNum == drawInfo.getDraw_number()) {
            int drawImagesCount = drawInfo.getImages().length;
            String images[] = new String[drawImagesCount];
            for (int i = 0; i < drawImagesCount; i++) {
                // Builds one local gallery file name per image index, 0 to count − 1, for the
                // pager adapter.
                images[i] = DrawInfoMonolottery
                        .getFileName(this, drawInfo.getDraw_number(), DrawInfoMonolottery.ImageType.galleryImage, i);
            }
            MyViewPager vp = ((MyViewPager) findViewById(R.id.pvImages));
            vp.setAdapter(new MonolotteryImagePagerAdapter(getSupportFragmentManager(), images));
            PagerCircleStrip pcs = (PagerCircleStrip) findViewById(R.id.pvCircleStrip);
            // The dot strip is attached only when there is more than one image to page through.
            if (drawImagesCount > 1) {
                pcs.setVisibility(View.VISIBLE);
                pcs.setViewPager(vp);
            } else pcs.setVisibility(View.GONE);

            // Replaces the progress indicator, which onDownloadNeeded showed, with the pager.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.llPagerView).setVisibility(View.VISIBLE);
        } else CMSR.checkResources(drawInfo.getDraw_number(), this, this);
    }

    @Override
    public void onDownloadNeeded(Checkables.Type type, int drawNum) {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        /** Do nothing */
    }

    @Override
    public void onChecked(Checkables.Type type) {
        // The single-argument result leads to a new check for this draw, which should end in the
        // two-argument onChecked.
        CMSR.checkResources(drawInfo.getDraw_number(), this, this);
    }

    @Override
    public void onDownloadNeeded(Checkables.Type type) {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }
}
