/*
 * Asks the server to pay out a completed word's winnings for one game and handles the returned
 * code on the UI thread. work calls Client.payAbcdeWord with the activity's auth data. For -1,
 * onPostExecute shows an error toast and finishes the activity. For 10 it offers a dialog that
 * either starts a fresh task with the same arguments or hides the AbcdeWordComplete view. For 0 it
 * marks the view paid and hides it three seconds later. A null or any other code leaves the screen
 * unchanged.
 */
package ru.evtetra.mobile.loaders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.views.AbcdeWordComplete;

public class AbcdeWordPayTask extends BaseTask<Void, Void, Integer> {
    private BaseActivity mActivity;
    private GameType mGameType;
    private AbcdeWordComplete mAbcdeWordComplete;

    public AbcdeWordPayTask(BaseActivity activity, GameType gameType, AbcdeWordComplete abcdeWordComplete) {
        mActivity = activity;
        mGameType = gameType;
        mAbcdeWordComplete = abcdeWordComplete;
    }

    @Override
    protected Integer work() {
        return Client.getInstance(mActivity).payAbcdeWord(mActivity.getAuthData(), mGameType.getName());
    }

    @Override
    protected void onPostExecute(Integer winnerSum) {
        // A null result skips all handling.
        if (winnerSum != null)
            switch (winnerSum) {
                case -1:
                    if (mActivity != null) {
                        Toast.makeText(mActivity, "При выводе выигрыша произошла ошибка", Toast.LENGTH_LONG).show();
                        mActivity.finish();
                    }
                    break;
                case 10:
                    // The dialog is built only while the activity reports that it is running.
                    if (mActivity.isRunning())
                        new AlertDialog.Builder(mActivity)
                                .setTitle("При перечислении выигрыша произошла ошибка")
                                .setMessage("К сожалению, в настоящий момент вывод выигрыша в кошелек Столото недоступен, повторите попытку или попробуйте позже.")
                                .setPositiveButton(
                                        "Повторить",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dlg, int whichButton) {
                                                // A task executes once, so a retry creates a new one
                                                // with the same activity, game and view.
                                                new AbcdeWordPayTask(mActivity, mGameType, mAbcdeWordComplete).execute();
                                            }
                                        })
                                .setNegativeButton(
                                        "Закрыть",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dlg, int whichButton) {
                                                if (dlg != null)
                                                    dlg.dismiss();
                                                // Closing the dialog hides the view with false,
                                                // while the success path in case 0 hides it with
                                                // true.
                                                mAbcdeWordComplete.hide(false);
                                            }
                                        }
                                ).show();
                    break;
                case 0:
                    mAbcdeWordComplete.onPostPay(true);
                    // The 3000 ms delay runs on the view's own handler and keeps the paid state
                    // visible before the view is hidden.
                    mAbcdeWordComplete.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAbcdeWordComplete.hide(true);
                        }
                    }, 3000);
                    break;
            }
    }
}
