/*
 * Acts as the Dagger root component, built from the API, resource and navigation modules. It
 * injects the application object and exposes the repositories, router, navigator holder, analytics
 * tracker and chat flag to code outside injection. It also hands out the activity, fragment and
 * presenter subcomponents.
 */
package ru.evtetra.mobile.ca.di;

import com.google.android.gms.analytics.Tracker;

import dagger.Component;

import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Singleton;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.di.modules.ApiModule;
import ru.evtetra.mobile.ca.di.modules.NavigatorModule;
import ru.evtetra.mobile.ca.di.modules.ResourceModule;
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.di.PresenterComponent;
import ru.terrakok.cicerone.NavigatorHolder;

/**
 * The Singleton scope means each singleton-scoped binding from these modules is created once per
 * component instance.
 */
@Singleton
@Component(modules = {ApiModule.class, ResourceModule.class, NavigatorModule.class})
public interface AppComponent {

    // Fills the @Inject members of the application object.
    void inject(EvtetraApp evtetraApp);

    PrefsRepo getPrefsRepo();

    CmsRepo getCmsRepo();

    MainRepo getMainRepo();

    EvtetraRouter getRouter();

    NavigatorHolder getNavigatorHolder();

    Tracker getGoogleTracker();

    /**
     * Subcomponents inherit this graph's bindings, so their injections share the same singletons.
     */
    ActivityComponent getActivityComponent();

    FragmentComponent getFragmentComponent();

    PresenterComponent getPresenterComponent();

    /**
     * Shared BehaviorSubject: a late subscriber receives the last emitted value.
     */
    BehaviorSubject<Boolean> getChatBehaviour();
}
