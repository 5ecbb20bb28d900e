/*
 * Supplies a CallbackPresenter that needs both a UserInfoInteractor and a CallbackInteractor, each
 * drawn from its own provider and passed in that order to
 * PresenterModule.provideCallbackPresenter. The user info slot accepts
 * InteractorModule_ProvideUserInfoInteractorFactory since a Factory is a Provider, which would tie
 * the presenter to the PrefsRepo used there.
 */
package ru.evtetra.mobile.ca.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.CallbackInteractor;
import ru.evtetra.mobile.ca.domain.interactors.UserInfoInteractor;
import ru.evtetra.mobile.ca.presentation.presenters.callback.CallbackPresenter;

public final class PresenterModule_ProvideCallbackPresenterFactory implements Factory<CallbackPresenter> {
  private final PresenterModule module;

  private final Provider<UserInfoInteractor> userInfoInteractorProvider;

  /**
   * Consulted second in get(); both providers are queried anew on every call.
   */
  private final Provider<CallbackInteractor> callbackInteractorProvider;

  public PresenterModule_ProvideCallbackPresenterFactory(PresenterModule module,
      Provider<UserInfoInteractor> userInfoInteractorProvider,
      Provider<CallbackInteractor> callbackInteractorProvider) {
    this.module = module;
    this.userInfoInteractorProvider = userInfoInteractorProvider;
    this.callbackInteractorProvider = callbackInteractorProvider;
  }

  /**
   * Null from the module method is turned into NullPointerException here, so the presenter handed
   * out is always non-null.
   */
  @Override
  public CallbackPresenter get() {
    return Preconditions.checkNotNull(module.provideCallbackPresenter(userInfoInteractorProvider.get(), callbackInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterModule_ProvideCallbackPresenterFactory create(PresenterModule module,
      Provider<UserInfoInteractor> userInfoInteractorProvider,
      Provider<CallbackInteractor> callbackInteractorProvider) {
    return new PresenterModule_ProvideCallbackPresenterFactory(module, userInfoInteractorProvider, callbackInteractorProvider);
  }

  /**
   * Static path with ready instances, same null rule.
   */
  public static CallbackPresenter proxyProvideCallbackPresenter(PresenterModule instance, UserInfoInteractor userInfoInteractor, CallbackInteractor callbackInteractor) {
    return Preconditions.checkNotNull(instance.provideCallbackPresenter(userInfoInteractor, callbackInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
