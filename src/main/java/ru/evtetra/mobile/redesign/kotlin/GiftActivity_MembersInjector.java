/*
 * Dagger members injector for GiftActivity: create wraps a MainRepo provider, and injectMembers
 * takes one repository from it and writes it into the activity's mainRepo field through the static
 * injectMainRepo setter.
 */
package ru.evtetra.mobile.redesign.kotlin;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;

public final class GiftActivity_MembersInjector implements MembersInjector<GiftActivity> {
  private final Provider<MainRepo> mainRepoProvider;

  public GiftActivity_MembersInjector(Provider<MainRepo> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  public static MembersInjector<GiftActivity> create(Provider<MainRepo> mainRepoProvider) {
    return new GiftActivity_MembersInjector(mainRepoProvider);
  }

  @Override
  public void injectMembers(GiftActivity instance) {
    injectMainRepo(instance, mainRepoProvider.get());
  }

  /**
   * Public and static, so the field can be set directly without going through a provider.
   */
  public static void injectMainRepo(GiftActivity instance, MainRepo mainRepo) {
    instance.mainRepo = mainRepo;
  }
}
