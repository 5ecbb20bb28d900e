/*
 * Supplies GameSortingActivity with its CmsRepo for Dagger. injectMembers pulls one instance from
 * the provider and hands it to the static injectCmsRepo, which writes the activity's cmsRepo
 * field. That helper can also set the field directly.
 */
package ru.evtetra.mobile.redesign;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;

public final class GameSortingActivity_MembersInjector
    implements MembersInjector<GameSortingActivity> {
  private final Provider<CmsRepo> cmsRepoProvider;

  public GameSortingActivity_MembersInjector(Provider<CmsRepo> cmsRepoProvider) {
    this.cmsRepoProvider = cmsRepoProvider;
  }

  public static MembersInjector<GameSortingActivity> create(Provider<CmsRepo> cmsRepoProvider) {
    return new GameSortingActivity_MembersInjector(cmsRepoProvider);
  }

  @Override
  public void injectMembers(GameSortingActivity instance) {
    injectCmsRepo(instance, cmsRepoProvider.get());
  }

  public static void injectCmsRepo(GameSortingActivity instance, CmsRepo cmsRepo) {
    instance.cmsRepo = cmsRepo;
  }
}
