/*
 * Connects the review screen's eight bound fields to their views by id and clears them on unbind.
 */
package ru.evtetra.mobile.redesign.maps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.techery.properratingbar.ProperRatingBar;

import ru.evtetra.mobile.R;

public class WhereToBuyPlaceReviewActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which makes a second unbind throw.
   */
  private WhereToBuyPlaceReviewActivity target;

  @UiThread
  public WhereToBuyPlaceReviewActivity_ViewBinding(WhereToBuyPlaceReviewActivity target) {
    // The default root is the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhereToBuyPlaceReviewActivity_ViewBinding(WhereToBuyPlaceReviewActivity target, View source) {
    this.target = target;

    target.tvWtbReviewName = Utils.findRequiredViewAsType(source, R.id.tvWtbReviewPointName, "field 'tvWtbReviewName'", TextView.class);
    target.tvWtbReviewAddress = Utils.findRequiredViewAsType(source, R.id.tvWtbReviewPointAddress, "field 'tvWtbReviewAddress'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.etReview = Utils.findRequiredViewAsType(source, R.id.etReview, "field 'etReview'", EditText.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.send_review = Utils.findRequiredViewAsType(source, R.id.send_review, "field 'send_review'", TextView.class);
    // The view with rating_bar must be a ProperRatingBar, or the type check fails here with the
    // field named.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", ProperRatingBar.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhereToBuyPlaceReviewActivity target = this.target;
    // A repeated unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so that the activity keeps no references to its views after unbind.
    target.tvWtbReviewName = null;
    target.tvWtbReviewAddress = null;
    target.tvScore = null;
    target.etReview = null;
    target.mToolbar = null;
    target.send_review = null;
    target.ratingBar = null;
    target.close = null;
  }
}
