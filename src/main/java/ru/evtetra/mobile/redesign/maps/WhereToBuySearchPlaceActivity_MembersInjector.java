/*
 * Assigns the activity's injected `mainRepo` field. `injectMembers` asks the provider for a value
 * on each call and hands it to `injectMainRepo`. The static `injectMainRepo` also lets a caller
 * set the field directly with a repository it already has.
 */
package ru.evtetra.mobile.redesign.maps;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;

public final class WhereToBuySearchPlaceActivity_MembersInjector implements MembersInjector<WhereToBuySearchPlaceActivity> {
  private final Provider<MainRepo> mainRepoProvider;

  public WhereToBuySearchPlaceActivity_MembersInjector(Provider<MainRepo> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  public static MembersInjector<WhereToBuySearchPlaceActivity> create(
      Provider<MainRepo> mainRepoProvider) {
    return new WhereToBuySearchPlaceActivity_MembersInjector(mainRepoProvider);
  }

  @Override
  public void injectMembers(WhereToBuySearchPlaceActivity instance) {
    injectMainRepo(instance, mainRepoProvider.get());
  }

  /**
   * Writes the package-visible field directly, which is why `mainRepo` must not be private.
   */
  public static void injectMainRepo(WhereToBuySearchPlaceActivity instance, MainRepo mainRepo) {
    instance.mainRepo = mainRepo;
  }
}
