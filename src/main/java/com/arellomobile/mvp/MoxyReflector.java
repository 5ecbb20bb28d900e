/*
 * Maps classes to the Moxy helper objects registered for them, so the library can look up view
 * states, presenter binders and strategies by class. A static initializer fills three maps once,
 * when the class loads, and creates every provider, binder and strategy up front. After that the
 * three static getters only read the maps. Lookup uses the exact Class as the key, so a subclass
 * of a registered presenter or activity finds nothing and gets null.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenter;
import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenterViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter;
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter$$ViewStateProvider;
import ru.evtetra.mobile.ca.presentation.ui.activity.AddPromocodeActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.AddPromocodeActivity$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusHistoryActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusHistoryActivity$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusPriceActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusPriceActivity$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.activity.CallbackActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.CallbackActivity$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.activity.OfferActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.OfferActivity$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.activity.PinActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.PinActivity$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.activity.SplashActivity;
import ru.evtetra.mobile.ca.presentation.ui.activity.SplashActivity$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.fragment.PinEditFragment;
import ru.evtetra.mobile.ca.presentation.ui.fragment.PinEditFragment$$PresentersBinder;
import ru.evtetra.mobile.ca.presentation.ui.fragment.PinSetupFragment;
import ru.evtetra.mobile.ca.presentation.ui.fragment.PinSetupFragment$$PresentersBinder;

/**
 * Moxy's registry of the generated view state providers, presenter binders and strategies,
 * written in the form that moxy-compiler generates.
 */
public final class MoxyReflector {

    /**
     * Maps each presenter class to the provider that getViewState asks for a view state. Values
     * are typed Object and are cast only when read.
     */
    private static Map<Class<?>, Object> sViewStateProviders;
    /**
     * Maps each activity or fragment class to the binders that attach its presenters. Each list
     * comes from Arrays.asList, so it has a fixed size and callers cannot add or remove binders.
     */
    private static Map<Class<?>, List<Object>> sPresenterBinders;
    /**
     * Maps each strategy class to one shared instance, so every lookup of the same strategy
     * returns the same object.
     */
    private static Map<Class<?>, Object> sStrategies;

    static {
        // Nine presenters are registered here. For any presenter missing from this block,
        // getViewState returns null.
        sViewStateProviders = new HashMap<>();
        sViewStateProviders.put(AddPromocodePresenter.class, new AddPromocodePresenterViewStateProvider());
        sViewStateProviders.put(BonusHistoryPresenter.class, new BonusHistoryPresenter$$ViewStateProvider());
        sViewStateProviders.put(BonusPricePresenter.class, new BonusPricePresenter$$ViewStateProvider());
        sViewStateProviders.put(CallbackPresenter.class, new CallbackPresenter$$ViewStateProvider());
        sViewStateProviders.put(OfferPresenter.class, new OfferPresenter$$ViewStateProvider());
        sViewStateProviders.put(PinPresenter.class, new PinPresenter$$ViewStateProvider());
        sViewStateProviders.put(PinEditPresenter.class, new PinEditPresenter$$ViewStateProvider());
        sViewStateProviders.put(PinSetupPresenter.class, new PinSetupPresenter$$ViewStateProvider());
        sViewStateProviders.put(SplashPresenter.class, new SplashPresenter$$ViewStateProvider());

        // Each of the nine views gets its own list, and no list holds more than one binder.
        sPresenterBinders = new HashMap<>();
        sPresenterBinders.put(AddPromocodeActivity.class, Arrays.<Object>asList(new AddPromocodeActivity$$PresentersBinder()));
        sPresenterBinders.put(BonusHistoryActivity.class, Arrays.<Object>asList(new BonusHistoryActivity$$PresentersBinder()));
        sPresenterBinders.put(BonusPriceActivity.class, Arrays.<Object>asList(new BonusPriceActivity$$PresentersBinder()));
        sPresenterBinders.put(CallbackActivity.class, Arrays.<Object>asList(new CallbackActivity$$PresentersBinder()));
        sPresenterBinders.put(OfferActivity.class, Arrays.<Object>asList(new OfferActivity$$PresentersBinder()));
        sPresenterBinders.put(PinActivity.class, Arrays.<Object>asList(new PinActivity$$PresentersBinder()));
        sPresenterBinders.put(SplashActivity.class, Arrays.<Object>asList(new SplashActivity$$PresentersBinder()));
        sPresenterBinders.put(PinEditFragment.class, Arrays.<Object>asList(new PinEditFragment$$PresentersBinder()));
        sPresenterBinders.put(PinSetupFragment.class, Arrays.<Object>asList(new PinSetupFragment$$PresentersBinder()));

        // Only these two strategies can be looked up. Any other strategy class maps to null.
        sStrategies = new HashMap<>();
        sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
        sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
    }

    /**
     * Gets the provider for the exact presenter class and asks it for a view state. For an
     * unregistered class it returns null instead of failing. The cast assumes every stored value
     * is a ViewStateProvider; a value of any other type would throw ClassCastException.
     */
    public static Object getViewState(Class<?> presenterClass) {
        ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        if (viewStateProvider == null) {
            return null;
        }
        return viewStateProvider.getViewState();
    }

    /**
     * Returns the fixed-size binder list registered for the exact class. When none is registered
     * it returns null, so callers must handle null.
     */
    public static List<Object> getPresenterBinders(Class<?> delegated) {
        return sPresenterBinders.get(delegated);
    }

    /**
     * Returns the shared instance, or null for any class other than the two registered.
     */
    public static Object getStrategy(Class<?> strategyClass) {
        return sStrategies.get(strategyClass);
    }
}
