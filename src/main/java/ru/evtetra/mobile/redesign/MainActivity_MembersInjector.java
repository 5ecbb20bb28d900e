/*
 * Fills MainActivity's MainRepo references for Dagger. injectMembers first sets the field reached
 * through BaseDrawerActivity's injector, then the activity's own mainRepo, asking the provider
 * separately for each.
 */
package ru.evtetra.mobile.redesign;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity_MembersInjector;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainRepo> mainRepoProvider;

  public MainActivity_MembersInjector(Provider<MainRepo> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MainRepo> mainRepoProvider) {
    return new MainActivity_MembersInjector(mainRepoProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    BaseDrawerActivity_MembersInjector.injectMainRepo(instance, mainRepoProvider.get());
    // Since get() is called twice, both fields hold the same object only if the provider returns a
    // shared instance.
    injectMainRepo(instance, mainRepoProvider.get());
  }

  public static void injectMainRepo(MainActivity instance, MainRepo mainRepo) {
    instance.mainRepo = mainRepo;
  }
}
