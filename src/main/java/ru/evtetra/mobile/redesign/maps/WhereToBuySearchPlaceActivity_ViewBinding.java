/*
 * Connects `WhereToBuySearchPlaceActivity`'s annotated view fields to the views of its window and
 * releases them again. The constructors look up each view by id and assign it to the matching
 * field. `unbind` nulls the same fields and refuses a second call.
 */
package ru.evtetra.mobile.redesign.maps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class WhereToBuySearchPlaceActivity_ViewBinding implements Unbinder {
  private WhereToBuySearchPlaceActivity target;

  /**
   * Uses the window's decor view as the search root, so it must run after `setContentView`;
   * `onCreate` binds only after setting the layout.
   */
  @UiThread
  public WhereToBuySearchPlaceActivity_ViewBinding(WhereToBuySearchPlaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhereToBuySearchPlaceActivity_ViewBinding(WhereToBuySearchPlaceActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // appears in that error, so all nine views must be in the layout.
    target.lvWtbSearchResult = Utils.findRequiredViewAsType(source, R.id.lvWtbSearchResult, "field 'lvWtbSearchResult'", RecyclerView.class);
    target.ivEmptySearchResultIcon = Utils.findRequiredViewAsType(source, R.id.ivEmptySearchResultIcon, "field 'ivEmptySearchResultIcon'", ImageView.class);
    target.tvEmptySearchResultTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptySearchResultTitle, "field 'tvEmptySearchResultTitle'", TextView.class);
    target.tvEmptySearchResultMessage = Utils.findRequiredViewAsType(source, R.id.tvEmptySearchResultMessage, "field 'tvEmptySearchResultMessage'", TextView.class);
    // Layout ids such as `toolbar`, `search_image` and `search_query` differ from the field names;
    // changing either side must keep each pair matched.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_image, "field 'searchIcon'", ImageView.class);
    target.query = Utils.findRequiredViewAsType(source, R.id.search_query, "field 'query'", EditText.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhereToBuySearchPlaceActivity target = this.target;
    // `target` is set to null on the first call, so calling `unbind` again throws
    // `IllegalStateException`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbinding is done.
    target.lvWtbSearchResult = null;
    target.ivEmptySearchResultIcon = null;
    target.tvEmptySearchResultTitle = null;
    target.tvEmptySearchResultMessage = null;
    target.mToolbar = null;
    target.searchIcon = null;
    target.query = null;
    target.back = null;
    target.root = null;
  }
}
