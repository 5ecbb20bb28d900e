/*
 * Connects RegisterFragment's view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in source and casts it to the field's type. A missing
 * view or wrong type makes the lookup throw, with the quoted field name in the message. unbind
 * sets every field to null so the fragment no longer holds the views, and it may run only once per
 * binding.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind and serves as the marker that bindings were cleared.
   */
  private RegisterFragment target;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.countryContainer = Utils.findRequiredViewAsType(source, R.id.countryContainer, "field 'countryContainer'", RelativeLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.ageOfAgree, "field 'age'", CheckBox.class);
    target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", TextView.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", TextView.class);
    // Found without a cast, since the cli field is a plain View.
    target.cli = Utils.findRequiredView(source, R.id.cli, "field 'cli'");
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phoneCode'", TextView.class);
    target.snackBarContainer = Utils.findRequiredViewAsType(source, R.id.snackBarContainer, "field 'snackBarContainer'", RelativeLayout.class);
    target.loginConfirm = Utils.findRequiredViewAsType(source, R.id.loginConfirm, "field 'loginConfirm'", ImageView.class);
    target.passwordConfirm = Utils.findRequiredViewAsType(source, R.id.passwordConfirm, "field 'passwordConfirm'", ImageView.class);
    target.emailConfirm = Utils.findRequiredViewAsType(source, R.id.emailConfirm, "field 'emailConfirm'", ImageView.class);
    target.phoneConfirm = Utils.findRequiredViewAsType(source, R.id.phoneConfirm, "field 'phoneConfirm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeated call stops at the check above.
    this.target = null;

    target.login = null;
    target.password = null;
    target.email = null;
    target.countryContainer = null;
    target.phone = null;
    target.country = null;
    target.age = null;
    target.agreement = null;
    target.mSubmit = null;
    target.cli = null;
    target.phoneCode = null;
    target.snackBarContainer = null;
    target.loginConfirm = null;
    target.passwordConfirm = null;
    target.emailConfirm = null;
    target.phoneConfirm = null;
  }
}
