/*
 * Binds views and resources of a GameActivity into its fields, and clears the view fields again on
 * unbind. The one-argument constructor uses the window's decor view as the search root and passes
 * it to the two-argument one. That constructor looks up eleven views by id, throwing if any is
 * missing or of the wrong type, then reads one color and six strings through the source view's
 * context. unbind may run only once, because the stored target also serves as the already-cleared
 * flag.
 */
package ru.evtetra.mobile.redesign;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

import ru.evtetra.mobile.redesign.views.GameViewPager;
import ru.evtetra.mobile.redesign.views.NotificationsImageView;

public class GameActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private GameActivity target;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    // Must run after the activity's content view is set, since the lookups search the window's
    // decor view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error. The ids come from three different R classes, so the
    // layout must use exactly these ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.view_pager, "field 'mViewPager'", GameViewPager.class);
    target.layout = Utils.findRequiredViewAsType(source, android.support.design.R.id.container, "field 'layout'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.title = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.mytext, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.description, "field 'description'", TextView.class);
    target.filter = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.filter, "field 'filter'", NotificationsImageView.class);
    target.holderPayment = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.holder, "field 'holderPayment'", RelativeLayout.class);
    target.additionalInfoContainer = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.additionalInfoContainer, "field 'additionalInfoContainer'", RelativeLayout.class);
    target.additionalInfo = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.additionalInfo, "field 'additionalInfo'", TextView.class);
    target.drawInfo = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.drawInfo, "field 'drawInfo'", TextView.class);
    // The color and the strings are resolved through the source view's context, so they follow
    // that context's theme and locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.tabsNormalWhiteColor = ContextCompat.getColor(context, ru.evtetra.mobile.R.color.background_1);
    target.betTitle = res.getString(ru.evtetra.mobile.R.string.bet_title);
    target.multiBetTitle = res.getString(ru.evtetra.mobile.R.string.multibet_title);
    target.myTickets = res.getString(ru.evtetra.mobile.R.string.my_tickets_title);
    target.myIssuesArchiveTitle = res.getString(ru.evtetra.mobile.R.string.my_issues_archive_title);
    target.issueNumberTitle = res.getString(ru.evtetra.mobile.R.string.issue_number_title);
    target.howToPlay = res.getString(ru.evtetra.mobile.R.string.how_to_play);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the field be cleared first while the views are still reachable for
    // release.
    GameActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled; the color and string fields stay set.
    target.toolbar = null;
    target.mViewPager = null;
    target.layout = null;
    target.tabLayout = null;
    target.title = null;
    target.description = null;
    target.filter = null;
    target.holderPayment = null;
    target.additionalInfoContainer = null;
    target.additionalInfo = null;
    target.drawInfo = null;
  }
}
