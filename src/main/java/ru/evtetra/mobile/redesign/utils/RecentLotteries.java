/*
 * Delivers the current lottery list to one listener. When the app's prefs repository reports that
 * it holds lotteries, that copy is used; otherwise the CMS repository is asked for a new one. Both
 * the success and the failure path of that request end in returnLotteries, which reads from the
 * prefs repository, so a failed request still delivers any list stored earlier.
 */
package ru.evtetra.mobile.redesign.utils;

import android.app.Activity;

import io.reactivex.observers.DisposableSingleObserver;

import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;

public class RecentLotteries {

    public interface OnLotteriesReceivedListener {
        void onLotteriesReceived(CMSLotteriesInfo lotteries);
    }

    private OnLotteriesReceivedListener onLotteriesReceivedListener;
    private Activity activity;

    public RecentLotteries(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new instance; nothing is shared between callers.
     */
    public static RecentLotteries getInstance(Activity activity) {
        return new RecentLotteries(activity);
    }

    public RecentLotteries setOnLotteriesReceivedListener(OnLotteriesReceivedListener listener) {
        this.onLotteriesReceivedListener = listener;
        return this;
    }

    public void forceUpdate() {
        EvtetraApp.Companion.getAppComponent().getCmsRepo()
                .getCurrentLotteriesCall()
                .subscribe(new DisposableSingleObserver<CMSLotteriesInfo>() {
                        @Override
                        public void onSuccess(CMSLotteriesInfo cmsLotteriesInfo) {
                            // The fresh result is stored first so that returnLotteries reads this
                            // copy rather than an older one.
                            EvtetraApp.Companion.getAppComponent()
                                    .getPrefsRepo()
                                    .setLotteries(cmsLotteriesInfo);

                            returnLotteries();
                        }

                        @Override
                        public void onError(Throwable e) {
                            returnLotteries();
                        }
                    });
    }

    public void getRecentLotteries() {
        if (EvtetraApp.Companion.getAppComponent().getPrefsRepo().hasLotteries()) {
            returnLotteries();
        } else {
            forceUpdate();
        }
    }

    public void returnLotteries() {
        // Without a listener nothing happens, not even the network-error handling.
        if(onLotteriesReceivedListener != null) {
            CMSLotteriesInfo lotteries = EvtetraApp.Companion.getAppComponent()
                    .getPrefsRepo()
                    .getLotteries();

            // A null list means neither the stored copy nor the request produced data, so the
            // activity is passed to Helpers.redirectOnNetworkError instead.
            if(lotteries != null)
                onLotteriesReceivedListener.onLotteriesReceived(lotteries);
            else
                Helpers.redirectOnNetworkError(activity);
        }
    }
}
