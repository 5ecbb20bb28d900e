/*
 * Shows a scrollable block of banner texts and a close button that dismisses the dialog.
 * setBanners joins the strings, puts a newline after each one and renders the result as HTML. It
 * writes to the TextView bound in onCreate, so the dialog must already be created.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class NotificationsAlertDialog extends Dialog {

    @BindView(R.id.banners)
    TextView banners;
    @BindView(R.id.close)
    TextView close;

    public NotificationsAlertDialog(Context activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notifications);
        ButterKnife.bind(this);
        close.setOnClickListener(v -> dismiss());

        // Lets the TextView scroll its own content when the text is taller than the view.
        banners.setMovementMethod(new ScrollingMovementMethod());
    }

    public void setBanners(ArrayList<String> bannersList) {
        StringBuilder bannersStr = new StringBuilder();
        for (String s : bannersList) {
            // Html.fromHtml treats plain newlines as whitespace, so entries break onto new lines
            // only if they carry their own HTML breaks. An empty list gives empty text.
            bannersStr.append(s).append("\n");
        }
        banners.setText(Html.fromHtml(bannersStr.toString()));
        Helpers.doKeepDialog(this);
    }


}
