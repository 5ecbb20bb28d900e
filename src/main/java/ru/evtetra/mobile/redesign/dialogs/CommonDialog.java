/*
 * Shows a title, a description and a close button that dismisses the dialog. The setContent
 * overloads fill in the texts. They use views bound in onCreate, so they must be called after the
 * dialog has been created, for example after show(). show() shows the dialog only when it is
 * hidden, and it calls Helpers.doKeepDialog in both cases.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.R;

import ru.evtetra.mobile.redesign.utils.Helpers;

public class CommonDialog extends Dialog {
    /**
     * The title id comes from a library's R class, and the other two ids come from the app's own
     * R. All three are looked up in dialog_common.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(ru.evtetra.mobile.R.id.description)
    TextView description;
    @BindView(ru.evtetra.mobile.R.id.close)
    TextView close;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ru.evtetra.mobile.R.layout.dialog_common);
        ButterKnife.bind(this);
        close.setOnClickListener(v -> dismiss());
    }

    public void setContent(String dialogTitle, String dialogDescription) {

        // A null argument leaves the current text in place, so a caller can change just one field.
        if (dialogTitle != null) {
            title.setText(dialogTitle);
        }
        if (dialogDescription != null) {
            description.setText(dialogDescription);
        }
    }

    public void setContent(String dialogTitle, String dialogDescription, String buttonText) {
        if (dialogTitle != null) {
            title.setText(dialogTitle);
        }
        if (dialogDescription != null) {
            description.setText(dialogDescription);
        }
        // Only this overload can change the close button's label.
        if (buttonText != null) {
            close.setText(buttonText);
        }
    }


    @Override
    public void show() {
        // On a dialog that is already visible, super.show() is skipped but doKeepDialog still
        // runs.
        if (!isShowing()) {
            super.show();
        }

        Helpers.doKeepDialog(this);
    }
}
