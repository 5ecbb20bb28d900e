/*
 * Shows a VIP greeting built from the stored user name; both the ok button and the close icon only
 * dismiss it.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class VipDialog extends Dialog {

    @BindView(R.id.ok)
    TextView ok;

    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.name)
    TextView name;

    public VipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);
        ButterKnife.bind(this);
        ok.setOnClickListener(v -> dismiss());
        close.setOnClickListener(v -> dismiss());
        // The name is read from PreferencesHelper when onCreate runs and inserted into the
        // push_vip_text format string.
        name.setText(getContext().getString(R.string.push_vip_text, PreferencesHelper.getName()));
    }
}
