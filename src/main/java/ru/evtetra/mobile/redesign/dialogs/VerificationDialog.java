/*
 * Shows a verification notice whose message and link text come from a VerificationModel; tapping
 * the link text opens the model's link with an ACTION_VIEW intent, and the close icon dismisses
 * the dialog.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel;

public class VerificationDialog extends Dialog {

    @BindView(R.id.verification)
    TextView verification;

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.close)
    ImageView close;

    public VerificationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verification);
        ButterKnife.bind(this);
        close.setOnClickListener(v -> dismiss());
    }

    /**
     * Views are bound in onCreate, so this must be called after the dialog has been shown. Both
     * texts are translated with the dialog's context, and the link is parsed only when tapped.
     */
    public void setData(VerificationModel verificationModel) {
        label.setText(verificationModel.getMessage().getTranslate(getContext()));
        verification.setText(verificationModel.getTitle().getTranslate(getContext()));
        verification.setOnClickListener(v -> {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(verificationModel.getLink())));
        });
    }

}
