/*
 * Binds the two text views of a WinnerAdapter row holder: the constructor finds the text1 and
 * text2 TextViews in the row and stores them on the holder, and unbind clears both. The ids come
 * from the resource classes of the Play services and Facebook libraries rather than the app's own.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class WinnerAdapter$ViewHolder_ViewBinding implements Unbinder {

    private WinnerAdapter.ViewHolder target;

    @UiThread
    public WinnerAdapter$ViewHolder_ViewBinding(WinnerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mTextView1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mTextView1'", TextView.class);
        target.mTextView2 = Utils.findRequiredViewAsType(source, com.facebook.R.id.text2, "field 'mTextView2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WinnerAdapter.ViewHolder target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView1 = null;
        target.mTextView2 = null;
    }
}
