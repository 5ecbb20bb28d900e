/*
 * Produces a new CallbackPresenter per get() from two providers, one for UserInfoInteractor and
 * one for CallbackInteractor, captured once at construction. create and the constructor are
 * interchangeable ways to build the factory; neither checks the providers for null, so a null
 * provider only fails when get() runs.
 */
package ru.evtetra.mobile.ca.presentation.presenters.callback;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.domain.interactors.CallbackInteractor;
import ru.evtetra.mobile.ca.domain.interactors.UserInfoInteractor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallbackPresenter_Factory implements Factory<CallbackPresenter> {
  private final Provider<UserInfoInteractor> userInfoInteractorProvider;

  private final Provider<CallbackInteractor> callbackInteractorProvider;

  public CallbackPresenter_Factory(
      Provider<UserInfoInteractor> userInfoInteractorProvider,
      Provider<CallbackInteractor> callbackInteractorProvider) {
    this.userInfoInteractorProvider = userInfoInteractorProvider;
    this.callbackInteractorProvider = callbackInteractorProvider;
  }

  @Override
  public CallbackPresenter get() {
    // Both values are requested anew on each call, so each presenter gets whatever the providers
    // return at that moment.
    return new CallbackPresenter(
        userInfoInteractorProvider.get(), callbackInteractorProvider.get());
  }

  public static CallbackPresenter_Factory create(
      Provider<UserInfoInteractor> userInfoInteractorProvider,
      Provider<CallbackInteractor> callbackInteractorProvider) {
    return new CallbackPresenter_Factory(userInfoInteractorProvider, callbackInteractorProvider);
  }
}
