/*
 * Sets the mainRepo field of a BaseDrawerActivity from a Provider of MainRepo. create wraps the
 * provider, and injectMembers takes one MainRepo from it on each call and passes it to the static
 * injectMainRepo, which assigns the field directly.
 */
package ru.evtetra.mobile.redesign.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;

public final class BaseDrawerActivity_MembersInjector implements MembersInjector<BaseDrawerActivity> {
  private final Provider<MainRepo> mainRepoProvider;

  public BaseDrawerActivity_MembersInjector(Provider<MainRepo> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  public static MembersInjector<BaseDrawerActivity> create(Provider<MainRepo> mainRepoProvider) {
    return new BaseDrawerActivity_MembersInjector(mainRepoProvider);
  }

  @Override
  public void injectMembers(BaseDrawerActivity instance) {
    injectMainRepo(instance, mainRepoProvider.get());
  }

  public static void injectMainRepo(BaseDrawerActivity instance, MainRepo mainRepo) {
    instance.mainRepo = mainRepo;
  }
}
