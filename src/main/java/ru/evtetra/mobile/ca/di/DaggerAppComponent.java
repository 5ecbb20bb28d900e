/*
 * Builds the app's object graph. A builder collects three modules, the constructor wires each
 * module's factories into caching providers, and getters and inject methods then hand out the
 * cached objects. Repositories, preferences, the chat flag subject, navigation objects, the
 * analytics tracker and the resource manager are each created at most once per component instance,
 * on first request. Three inner component classes reuse those same providers: the activity and
 * fragment ones only write repositories into fields, while the presenter one builds fresh
 * interactors and presenters on every call. A component can only be obtained through
 * builder().build(), because the constructor is private.
 */
package ru.evtetra.mobile.ca.di;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo;
import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;
import ru.evtetra.mobile.ca.data.repositories.thirdparty.FirebaseRepo;
import ru.evtetra.mobile.ca.di.modules.ApiModule;
import ru.evtetra.mobile.ca.di.modules.ApiModule_ProvideCmsFactory;
import ru.evtetra.mobile.ca.di.modules.ApiModule_ProvideMainFactory;
import ru.evtetra.mobile.ca.di.modules.ApiModule_ProvideUserFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvideBonusInteractorFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvideCallbackInteractorFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvideOfferInteractorFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvidePinInteractorFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvidePromocodeInteractorFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvideSettingsPininteractorFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvideSplashInteractorFactory;
import ru.evtetra.mobile.ca.di.modules.InteractorModule_ProvideUserInfoInteractorFactory;
import ru.evtetra.mobile.ca.di.modules.NavigatorModule;
import ru.evtetra.mobile.ca.di.modules.NavigatorModule_ProvideCiceroneFactory;
import ru.evtetra.mobile.ca.di.modules.NavigatorModule_ProvideNavigationHolderFactory;
import ru.evtetra.mobile.ca.di.modules.NavigatorModule_ProvideRouterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvideAddPromocodePresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvideBonusHistoryPresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvideBonusPricePresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvideCallbackPresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvideOfferPresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvidePinEditPresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvidePinPresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvidePinSetupPresenterFactory;
import ru.evtetra.mobile.ca.di.modules.PresenterModule_ProvideSplashPresenterFactory;
import ru.evtetra.mobile.ca.di.modules.ResourceModule;
import ru.evtetra.mobile.ca.di.modules.ResourceModule_ProvideChatBehaviourFactory;
import ru.evtetra.mobile.ca.di.modules.ResourceModule_ProvideFirebaseFactory;
import ru.evtetra.mobile.ca.di.modules.ResourceModule_ProvideGoogleTrackerFactory;
import ru.evtetra.mobile.ca.di.modules.ResourceModule_ProvideGsonFactory;
import ru.evtetra.mobile.ca.di.modules.ResourceModule_ProvidePrefsFactory;
import ru.evtetra.mobile.ca.di.modules.ResourceModule_ProvideResourcesManagerFactory;
import ru.evtetra.mobile.ca.di.modules.UtilsModule;
import ru.evtetra.mobile.ca.di.modules.UtilsModule_ProvidePinEditFSMFactory;
import ru.evtetra.mobile.ca.domain.interactors.BonusInteractor;
import ru.evtetra.mobile.ca.domain.interactors.CallbackInteractor;
import ru.evtetra.mobile.ca.domain.interactors.OfferInteractor;
import ru.evtetra.mobile.ca.domain.interactors.PinInteractor;
import ru.evtetra.mobile.ca.domain.interactors.PromocodeInteractor;
import ru.evtetra.mobile.ca.domain.interactors.SettingsPinInteractor;
import ru.evtetra.mobile.ca.domain.interactors.SplashInteractor;
import ru.evtetra.mobile.ca.domain.interactors.UserInfoInteractor;
import ru.evtetra.mobile.ca.domain.navigators.cicerone.EvtetraRouter;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.ca.presentation.EvtetraApp_MembersInjector;
import ru.evtetra.mobile.ca.presentation.presenters.addPromocode.AddPromocodePresenter;
import ru.evtetra.mobile.ca.presentation.presenters.bonusHistory.BonusHistoryPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.bonusPrice.BonusPricePresenter;
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.offer.OfferPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.pin.PinPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.pinEdit.PinEditPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.pinSetup.PinSetupPresenter;
import ru.evtetra.mobile.ca.presentation.presenters.splash.SplashPresenter;
import ru.evtetra.mobile.ca.presentation.ui.activity.CallbackActivity;
import ru.evtetra.mobile.redesign.GameSortingActivity;
import ru.evtetra.mobile.redesign.GameSortingActivity_MembersInjector;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.MainActivity_MembersInjector;
import ru.evtetra.mobile.redesign.PayActivity;
import ru.evtetra.mobile.redesign.PayActivity_MembersInjector;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity_MembersInjector;
import ru.evtetra.mobile.redesign.di.PresenterComponent;
import ru.evtetra.mobile.redesign.fragments.ArchiveFragment;
import ru.evtetra.mobile.redesign.fragments.ArchiveFragment_MembersInjector;
import ru.evtetra.mobile.redesign.fragments.MyTicketsFragment;
import ru.evtetra.mobile.redesign.fragments.MyTicketsFragment_MembersInjector;
import ru.evtetra.mobile.redesign.fragments.RegisterFragment;
import ru.evtetra.mobile.redesign.fragments.RegisterFragment_MembersInjector;
import ru.evtetra.mobile.redesign.kotlin.FilterActivity;
import ru.evtetra.mobile.redesign.kotlin.FilterActivity_MembersInjector;
import ru.evtetra.mobile.redesign.kotlin.GiftActivity;
import ru.evtetra.mobile.redesign.kotlin.GiftActivity_MembersInjector;
import ru.evtetra.mobile.redesign.kotlin.MyTicketResultActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketResultActivity_MembersInjector;
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity;
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity_MembersInjector;
import ru.evtetra.mobile.redesign.kotlin.fragments.WinnersListFragment;
import ru.evtetra.mobile.redesign.kotlin.fragments.WinnersListFragment_MembersInjector;
import ru.evtetra.mobile.redesign.maps.WhereToBuySearchPlaceActivity;
import ru.evtetra.mobile.redesign.maps.WhereToBuySearchPlaceActivity_MembersInjector;
import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.Router;

/**
 * Each instance owns its own set of cached objects, so two components from separate build() calls
 * would hold two different copies of every repository and of the router.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Every provider field is assigned once in initialize and afterwards only read. Each wraps its
     * factory in DoubleCheck, so the first get() creates the object and every later get(), from
     * any thread, returns that same object.
     */
    private Provider<BehaviorSubject<Boolean>> provideChatBehaviourProvider;
    /**
     * Read only by the navigator holder and router factories in initialize, so both are built from
     * one shared Cicerone.
     */
    private Provider<Cicerone<Router>> provideCiceroneProvider;
    private Provider<CmsRepo> provideCmsProvider;
    /**
     * Firebase and Gson are not returned by any getter here; they only feed the preferences
     * factory.
     */
    private Provider<FirebaseRepo> provideFirebaseProvider;
    private Provider<Tracker> provideGoogleTrackerProvider;
    private Provider<Gson> provideGsonProvider;
    private Provider<MainRepo> provideMainProvider;
    private Provider<NavigatorHolder> provideNavigationHolderProvider;
    private Provider<PrefsRepo> providePrefsProvider;
    /**
     * Fully qualified because javax.inject.Provider is imported as Provider, and this type's
     * package also has a segment named Provider.
     */
    private Provider<ru.evtetra.mobile.ca.data.Provider.Platform.ResourceManager> provideResourcesManagerProvider;
    private Provider<EvtetraRouter> provideRouterProvider;
    /**
     * Like the resource manager provider, it has no public getter. Only the presenter component
     * reads these two: the user repository in interactor builders and the resource manager in
     * presenter getters.
     */
    private Provider<UserRepo> provideUserProvider;

    /**
     * Reached only from Builder.build, which has already made sure resourceModule is set and has
     * filled in the optional modules.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here. A provider passed into another factory must already be assigned, or the
     * dependent factory would capture a null field. Nothing is instantiated in this method; module
     * provide methods run only on the first get() of each provider.
     */
    private void initialize(Builder builder) {
        // Firebase and Gson are set up first because the preferences factory two steps later takes
        // both of their providers.
        this.provideFirebaseProvider = DoubleCheck.provider(ResourceModule_ProvideFirebaseFactory.create(builder.resourceModule));
        this.provideGsonProvider = DoubleCheck.provider(ResourceModule_ProvideGsonFactory.create(builder.resourceModule));
        // Passing providers instead of objects keeps creation lazy. For example, the first
        // getPrefsRepo() call creates the Firebase and Gson objects if they do not exist yet, then
        // the PrefsRepo, and all three stay cached after that.
        this.providePrefsProvider = DoubleCheck.provider(ResourceModule_ProvidePrefsFactory.create(builder.resourceModule, this.provideFirebaseProvider, this.provideGsonProvider));
        this.provideCmsProvider = DoubleCheck.provider(ApiModule_ProvideCmsFactory.create(builder.apiModule));
        this.provideMainProvider = DoubleCheck.provider(ApiModule_ProvideMainFactory.create(builder.apiModule));
        this.provideChatBehaviourProvider = DoubleCheck.provider(ResourceModule_ProvideChatBehaviourFactory.create(builder.resourceModule));
        this.provideCiceroneProvider = DoubleCheck.provider(NavigatorModule_ProvideCiceroneFactory.create(builder.navigatorModule));
        // The holder and the router both take the single cached Cicerone, so they come from the
        // same Cicerone instance. The Cicerone provider must therefore be assigned before these
        // two lines.
        this.provideNavigationHolderProvider = DoubleCheck.provider(NavigatorModule_ProvideNavigationHolderFactory.create(builder.navigatorModule, this.provideCiceroneProvider));
        this.provideRouterProvider = DoubleCheck.provider(NavigatorModule_ProvideRouterFactory.create(builder.navigatorModule, this.provideCiceroneProvider));
        this.provideGoogleTrackerProvider = DoubleCheck.provider(ResourceModule_ProvideGoogleTrackerFactory.create(builder.resourceModule));
        this.provideUserProvider = DoubleCheck.provider(ApiModule_ProvideUserFactory.create(builder.apiModule));
        // Assigned last, although nothing else in initialize depends on it; only presenter getters
        // read it.
        this.provideResourcesManagerProvider = DoubleCheck.provider(ResourceModule_ProvideResourcesManagerFactory.create(builder.resourceModule));
    }

    /**
     * Fills the application's PrefsRepo field. Calling this again assigns the same cached instance
     * again.
     */
    public void inject(EvtetraApp app) {
        injectEvtetraApp(app);
    }

    /**
     * Each public getter returns its provider's cached object. Repeated calls and every injected
     * field therefore see the same instance for this component's lifetime.
     */
    public CmsRepo getCmsRepo() {
        return this.provideCmsProvider.get();
    }

    public MainRepo getMainRepo() {
        return this.provideMainProvider.get();
    }

    public PrefsRepo getPrefsRepo() {
        return this.providePrefsProvider.get();
    }

    /**
     * Because the subject is cached, every subscriber and every publisher shares one
     * BehaviorSubject. Being a BehaviorSubject, it replays its latest value to each new
     * subscriber.
     */
    public BehaviorSubject<Boolean> getChatBehaviour() {
        return this.provideChatBehaviourProvider.get();
    }

    /**
     * The holder comes from the same cached Cicerone as the router returned below.
     */
    public NavigatorHolder getNavigatorHolder() {
        return this.provideNavigationHolderProvider.get();
    }

    /**
     * The same EvtetraRouter instance is also passed to presenters that take a router.
     */
    public EvtetraRouter getRouter() {
        return this.provideRouterProvider.get();
    }

    public Tracker getGoogleTracker() {
        return this.provideGoogleTrackerProvider.get();
    }

    /**
     * Returns a new wrapper on each call. The wrapper has no state of its own and reads this
     * component's providers, so everything it injects is the same cached instance no matter how
     * many wrappers exist.
     */
    public ActivityComponent getActivityComponent() {
        return new ActivityComponentImpl();
    }

    /**
     * Works like getActivityComponent: new stateless wrapper, shared cached repositories.
     */
    public FragmentComponent getFragmentComponent() {
        return new FragmentComponentImpl();
    }

    /**
     * Returns a new presenter component on each call, each with its own new module instances. The
     * repositories, router and resource manager it hands out are still this component's cached
     * ones.
     */
    public PresenterComponent getPresenterComponent() {
        return new PresenterComponentImpl();
    }

    /**
     * Returns the instance only so the call could be chained; inject discards the result.
     */
    private EvtetraApp injectEvtetraApp(EvtetraApp instance) {
        EvtetraApp_MembersInjector.injectPrefsRepo(instance, this.providePrefsProvider.get());
        return instance;
    }

    /**
     * Each injector here sets one repository field, either CmsRepo or MainRepo. The class holds no
     * fields of its own and reaches the parent's providers through DaggerAppComponent.this.
     */
    private final class ActivityComponentImpl implements ActivityComponent {
        private ActivityComponentImpl() {
        }

        public void inject(FilterActivity activity) {
            injectFilterActivity(activity);
        }

        public void inject(PayActivity activity) {
            injectPayActivity(activity);
        }

        public void inject(MyTicketResultActivity activity) {
            injectMyTicketResultActivity(activity);
        }

        public void inject(GameSortingActivity activity) {
            injectGameSortingActivity(activity);
        }

        public void inject(NewsListActivity activity) {
            injectNewsListActivity(activity);
        }

        public void inject(MainActivity activity) {
            injectMainActivity(activity);
        }

        /**
         * The overload that runs depends on the static type at the call site. An activity passed
         * as BaseDrawerActivity gets only the base class's MainRepo field set, even if its runtime
         * class has its own overload.
         */
        public void inject(BaseDrawerActivity activity) {
            injectBaseDrawerActivity(activity);
        }

        public void inject(GiftActivity activity) {
            injectGiftActivity(activity);
        }

        public void inject(WhereToBuySearchPlaceActivity activity) {
            injectWhereToBuySearchPlaceActivity(activity);
        }

        /**
         * Assigns no fields, so this call leaves a CallbackActivity unchanged.
         */
        public void inject(CallbackActivity activity) {
        }

        /**
         * Each call to get() returns the cached CmsRepo, so this activity shares its repository
         * with every other CmsRepo consumer.
         */
        private FilterActivity injectFilterActivity(FilterActivity instance) {
            FilterActivity_MembersInjector.injectCmsRepo(instance, DaggerAppComponent.this.provideCmsProvider.get());
            return instance;
        }

        private PayActivity injectPayActivity(PayActivity instance) {
            PayActivity_MembersInjector.injectCmsRepo(instance, DaggerAppComponent.this.provideCmsProvider.get());
            return instance;
        }

        private MyTicketResultActivity injectMyTicketResultActivity(MyTicketResultActivity instance) {
            MyTicketResultActivity_MembersInjector.injectCmsRepo(instance, DaggerAppComponent.this.provideCmsProvider.get());
            return instance;
        }

        private GameSortingActivity injectGameSortingActivity(GameSortingActivity instance) {
            GameSortingActivity_MembersInjector.injectCmsRepo(instance, DaggerAppComponent.this.provideCmsProvider.get());
            return instance;
        }

        /**
         * NewsListActivity receives MainRepo twice: first through the base drawer activity's
         * injector, then through its own. The provider is cached, so both fields end up holding
         * the same MainRepo.
         */
        private NewsListActivity injectNewsListActivity(NewsListActivity instance) {
            BaseDrawerActivity_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            NewsListActivity_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }

        /**
         * The base class field is set before the subclass field, the same order used for
         * NewsListActivity.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            BaseDrawerActivity_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            MainActivity_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }

        private BaseDrawerActivity injectBaseDrawerActivity(BaseDrawerActivity instance) {
            BaseDrawerActivity_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }

        private GiftActivity injectGiftActivity(GiftActivity instance) {
            GiftActivity_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }

        private WhereToBuySearchPlaceActivity injectWhereToBuySearchPlaceActivity(WhereToBuySearchPlaceActivity instance) {
            WhereToBuySearchPlaceActivity_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }
    }

    /**
     * Follows the activity component's pattern for fragments. MyTicketsFragment takes CmsRepo, and
     * the other three take MainRepo.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
        private FragmentComponentImpl() {
        }

        public void inject(MyTicketsFragment fragment) {
            injectMyTicketsFragment(fragment);
        }

        public void inject(WinnersListFragment fragment) {
            injectWinnersListFragment(fragment);
        }

        public void inject(ArchiveFragment fragment) {
            injectArchiveFragment(fragment);
        }

        public void inject(RegisterFragment fragment) {
            injectRegisterFragment(fragment);
        }

        private MyTicketsFragment injectMyTicketsFragment(MyTicketsFragment instance) {
            MyTicketsFragment_MembersInjector.injectCmsRepo(instance, DaggerAppComponent.this.provideCmsProvider.get());
            return instance;
        }

        private WinnersListFragment injectWinnersListFragment(WinnersListFragment instance) {
            WinnersListFragment_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }

        private ArchiveFragment injectArchiveFragment(ArchiveFragment instance) {
            ArchiveFragment_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }

        private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
            RegisterFragment_MembersInjector.injectMainRepo(instance, DaggerAppComponent.this.provideMainProvider.get());
            return instance;
        }
    }

    /**
     * Unlike the other two inner components, this one builds objects instead of filling fields.
     * Each presenter getter calls the module proxy methods directly, so it produces a new
     * presenter and new interactors with no caching at this level. Repositories, router and
     * resource manager still come from the parent's cached providers.
     */
    private final class PresenterComponentImpl implements PresenterComponent {
        /**
         * Created once in the constructor for each presenter component and never replaced.
         */
        private final InteractorModule interactorModule;
        private final PresenterModule presenterModule;
        private final UtilsModule utilsModule;

        /**
         * The private interactor builders run anew for every presenter request. For example,
         * getBonusHistoryPresenter and getBonusPricePresenter each call getBonusInteractor, so the
         * two presenters get separate BonusInteractor objects that wrap the same MainRepo, CmsRepo
         * and UserRepo.
         */
        private UserInfoInteractor getUserInfoInteractor() {
            return InteractorModule_ProvideUserInfoInteractorFactory.proxyProvideUserInfoInteractor(this.interactorModule, DaggerAppComponent.this.providePrefsProvider.get());
        }

        private CallbackInteractor getCallbackInteractor() {
            return InteractorModule_ProvideCallbackInteractorFactory.proxyProvideCallbackInteractor(this.interactorModule, DaggerAppComponent.this.provideUserProvider.get());
        }

        private BonusInteractor getBonusInteractor() {
            return InteractorModule_ProvideBonusInteractorFactory.proxyProvideBonusInteractor(this.interactorModule, DaggerAppComponent.this.provideMainProvider.get(), DaggerAppComponent.this.provideCmsProvider.get(), DaggerAppComponent.this.provideUserProvider.get());
        }

        private PinInteractor getPinInteractor() {
            return InteractorModule_ProvidePinInteractorFactory.proxyProvidePinInteractor(this.interactorModule, DaggerAppComponent.this.provideUserProvider.get(), DaggerAppComponent.this.providePrefsProvider.get());
        }

        private SplashInteractor getSplashInteractor() {
            return InteractorModule_ProvideSplashInteractorFactory.proxyProvideSplashInteractor(this.interactorModule, DaggerAppComponent.this.provideCmsProvider.get(), DaggerAppComponent.this.providePrefsProvider.get());
        }

        /**
         * Used by both the pin edit and pin setup presenters. Each gets its own
         * SettingsPinInteractor built over the one cached PrefsRepo.
         */
        private SettingsPinInteractor getSettingsPinInteractor() {
            return InteractorModule_ProvideSettingsPininteractorFactory.proxyProvideSettingsPininteractor(this.interactorModule, DaggerAppComponent.this.providePrefsProvider.get());
        }

        private OfferInteractor getOfferInteractor() {
            return InteractorModule_ProvideOfferInteractorFactory.proxyProvideOfferInteractor(this.interactorModule, DaggerAppComponent.this.provideUserProvider.get());
        }

        private PromocodeInteractor getPromocodeInteractor() {
            return InteractorModule_ProvidePromocodeInteractorFactory.proxyProvidePromocodeInteractor(this.interactorModule, DaggerAppComponent.this.provideUserProvider.get());
        }

        /**
         * Modules come from their no-argument constructors, and this constructor takes no
         * parameters. So, unlike the top-level builder, it offers no way to pass in other
         * interactor, presenter or utils modules.
         */
        private PresenterComponentImpl() {
            this.interactorModule = new InteractorModule();
            this.presenterModule = new PresenterModule();
            this.utilsModule = new UtilsModule();
        }

        /**
         * Every call returns a fresh CallbackPresenter with fresh user info and callback
         * interactors. A caller that needs the same presenter again must keep the reference
         * itself.
         */
        public CallbackPresenter getCallBackPresenter() {
            return PresenterModule_ProvideCallbackPresenterFactory.proxyProvideCallbackPresenter(this.presenterModule, getUserInfoInteractor(), getCallbackInteractor());
        }

        public BonusHistoryPresenter getBonusHistoryPresenter() {
            return PresenterModule_ProvideBonusHistoryPresenterFactory.proxyProvideBonusHistoryPresenter(this.presenterModule, getBonusInteractor());
        }

        /**
         * The router passed here is the parent's cached EvtetraRouter, the same object that
         * getRouter() and the pin and splash presenters receive.
         */
        public BonusPricePresenter getBonusPricePresenter() {
            return PresenterModule_ProvideBonusPricePresenterFactory.proxyProvideBonusPricePresenter(this.presenterModule, getBonusInteractor(), DaggerAppComponent.this.provideRouterProvider.get());
        }

        public PinPresenter getPinPresenter() {
            return PresenterModule_ProvidePinPresenterFactory.proxyProvidePinPresenter(this.presenterModule, getPinInteractor(), DaggerAppComponent.this.provideRouterProvider.get(), DaggerAppComponent.this.provideResourcesManagerProvider.get());
        }

        public SplashPresenter getSplashPresenter() {
            return PresenterModule_ProvideSplashPresenterFactory.proxyProvideSplashPresenter(this.presenterModule, getSplashInteractor(), DaggerAppComponent.this.provideRouterProvider.get(), DaggerAppComponent.this.provideResourcesManagerProvider.get());
        }

        /**
         * The value from the utils module's pin edit FSM proxy is made anew on every call, so two
         * PinEditPresenter instances never share one.
         */
        public PinEditPresenter getPinEditPresenter() {
            return PresenterModule_ProvidePinEditPresenterFactory.proxyProvidePinEditPresenter(this.presenterModule, UtilsModule_ProvidePinEditFSMFactory.proxyProvidePinEditFSM(this.utilsModule), DaggerAppComponent.this.provideResourcesManagerProvider.get(), getSettingsPinInteractor());
        }

        public OfferPresenter getOfferPresenter() {
            return PresenterModule_ProvideOfferPresenterFactory.proxyProvideOfferPresenter(this.presenterModule, getOfferInteractor());
        }

        public AddPromocodePresenter getAddPromoCodePresenter() {
            return PresenterModule_ProvideAddPromocodePresenterFactory.proxyProvideAddPromocodePresenter(this.presenterModule, getPromocodeInteractor(), DaggerAppComponent.this.provideResourcesManagerProvider.get());
        }

        /**
         * Each pin setup presenter gets its own SettingsPinInteractor but the shared cached
         * resource manager.
         */
        public PinSetupPresenter getPinSetupPresenter() {
            return PresenterModule_ProvidePinSetupPresenterFactory.proxyProvidePinSetupPresenter(this.presenterModule, getSettingsPinInteractor(), DaggerAppComponent.this.provideResourcesManagerProvider.get());
        }
    }

    /**
     * Collects module instances before build. Only resourceModule must be supplied; the other two
     * have defaults.
     */
    public static final class Builder {
        private ApiModule apiModule;
        private NavigatorModule navigatorModule;
        private ResourceModule resourceModule;

        private Builder() {
        }

        /**
         * A null argument fails here with a NullPointerException from checkNotNull, rather than
         * later inside build or a factory.
         */
        public Builder resourceModule(ResourceModule resourceModule) {
            this.resourceModule = Preconditions.checkNotNull(resourceModule);
            return this;
        }

        /**
         * The module set here is shared by all three repository factories: the CMS, main and user
         * factories.
         */
        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public Builder navigatorModule(NavigatorModule navigatorModule) {
            this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
            return this;
        }

        /**
         * Missing modules are resolved only at this point, so setters may be called in any order
         * or skipped for the optional ones.
         */
        public AppComponent build() {
            // ResourceModule is the only module without a fallback, so build() without
            // resourceModule(...) throws IllegalStateException naming that class.
            if (this.resourceModule == null) {
                throw new IllegalStateException(ResourceModule.class.getCanonicalName() + " must be set");
            }
            // The fallback is written back into the builder, so a second build() on the same
            // builder reuses this default module object.
            if (this.apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (this.navigatorModule == null) {
                this.navigatorModule = new NavigatorModule();
            }
            // Each call returns a separate component with its own provider caches, even when built
            // from the same builder and modules.
            return new DaggerAppComponent(this);
        }
    }
}
