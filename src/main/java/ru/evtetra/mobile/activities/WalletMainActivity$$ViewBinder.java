/*
 * Connects the wallet screen's layout views to the nine view fields of WalletMainActivity and
 * clears them again. bind looks up each view by its layout id; Butter Knife's findRequiredView
 * reports an error naming the field if the view is missing, and castView converts it to the
 * field's declared type. unbind sets the same nine fields back to null, so the two methods must
 * always list the same fields.
 */
package ru.evtetra.mobile.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ru.evtetra.mobile.R;

// Generated code from Butter Knife. Do not modify!
public class WalletMainActivity$$ViewBinder<T extends ru.evtetra.mobile.activities.WalletMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup and its assignment come in pairs; the quoted text is only used to name the field
   * in an error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtWalletNumber, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.txtWalletNumber, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.txtWalletAmount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.txtWalletAmount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.txtAboutLimits, "field 'tvAboutLimits'");
    target.tvAboutLimits = finder.castView(view, R.id.txtAboutLimits, "field 'tvAboutLimits'");
    view = finder.findRequiredView(source, R.id.txtSubAmountInfo, "field 'tvSubAmount'");
    target.tvSubAmount = finder.castView(view, R.id.txtSubAmountInfo, "field 'tvSubAmount'");
    view = finder.findRequiredView(source, R.id.ivShowNKOInfo, "field 'ivNKOInfo'");
    target.ivNKOInfo = finder.castView(view, R.id.ivShowNKOInfo, "field 'ivNKOInfo'");
    view = finder.findRequiredView(source, R.id.putMoney, "field 'btnPutMoney'");
    target.btnPutMoney = finder.castView(view, R.id.putMoney, "field 'btnPutMoney'");
    view = finder.findRequiredView(source, R.id.rlWalletMainInfo, "field 'rlWalletMainInfo'");
    target.rlWalletMainInfo = finder.castView(view, R.id.rlWalletMainInfo, "field 'rlWalletMainInfo'");
    view = finder.findRequiredView(source, R.id.ivRefresherWallet, "field 'ivWallerRefresher'");
    target.ivWallerRefresher = finder.castView(view, R.id.ivRefresherWallet, "field 'ivWallerRefresher'");
    // btnWalletOutCas is declared as a plain View, so the found view is assigned directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.btnWalletOutCash, "field 'btnWalletOutCas'");
    target.btnWalletOutCas = view;
  }

  /**
   * Nulling every bound field drops the activity's references to the layout's views.
   */
  @Override public void unbind(T target) {
    target.tvNumber = null;
    target.tvAmount = null;
    target.tvAboutLimits = null;
    target.tvSubAmount = null;
    target.ivNKOInfo = null;
    target.btnPutMoney = null;
    target.rlWalletMainInfo = null;
    target.ivWallerRefresher = null;
    target.btnWalletOutCas = null;
  }
}
