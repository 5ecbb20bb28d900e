package ru.evtetra.mobile.redesign;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.function.Predicate;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;

/** Steps the ticket and archive jobs share: logging in, finding a row by its text, picking from a list. */
final class JobSteps {
    private JobSteps() {
    }

    /** Logs in as demo through the drawer. */
    static Activity loggedIn() {
        Activity main = AppDriver.launch();
        AppDriver.drawerClick((BaseDrawerActivity) main, DrawerItems.ENTER_REGISTRATION.getIdentifier());
        Activity login = AppDriver.next(main);
        AppDriver.type(login, R.id.user, "demo");
        AppDriver.type(login, R.id.password, "demo123");
        AppDriver.click(login, R.id.mSubmit);
        AppDriver.settle(1500);
        AppDriver.returnResult(main, login);
        return main;
    }

    static View find(View root, Predicate<View> p) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (p.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The activity's texts without spaces (amounts are grouped with no-break spaces). */
    static String shown(Activity activity) {
        return AppDriver.texts(activity).replaceAll("[\\s\\u00A0\\u202F]", "");
    }

    /** Scrolls the list until a row shows all the texts, then taps that row. */
    static void clickRow(RecyclerView list, String... texts) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.settle(100);
            for (int k = 0; k < list.getChildCount(); k++) {
                View row = list.getChildAt(k);
                String shown = AppDriver.texts(row);
                boolean all = true;
                for (String text : texts) all &= shown.contains(text);
                if (!all) continue;
                AppDriver.click(row.findViewById(R.id.container) != null ? row.findViewById(R.id.container) : row);
                return;
            }
        }
        throw new AssertionError("no row shows " + String.join(", ", texts));
    }

    /** Taps the entry of a dialog's list that reads the text. */
    static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(null, i, i);
                AppDriver.settle(500);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
