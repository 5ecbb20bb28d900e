/*
 * Dagger members injector for NewsListActivity that fills two mainRepo fields from one MainRepo
 * provider: first the one set by BaseDrawerActivity_MembersInjector, then the activity's own.
 */
package ru.evtetra.mobile.redesign.kotlin;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity_MembersInjector;

public final class NewsListActivity_MembersInjector implements MembersInjector<NewsListActivity> {
  private final Provider<MainRepo> mainRepoProvider;

  public NewsListActivity_MembersInjector(Provider<MainRepo> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  public static MembersInjector<NewsListActivity> create(Provider<MainRepo> mainRepoProvider) {
    return new NewsListActivity_MembersInjector(mainRepoProvider);
  }

  @Override
  public void injectMembers(NewsListActivity instance) {
    // The base-class field is injected first. get is called separately for each field, so whether
    // both fields hold the same object depends on how the provider is scoped.
    BaseDrawerActivity_MembersInjector.injectMainRepo(instance, mainRepoProvider.get());
    injectMainRepo(instance, mainRepoProvider.get());
  }

  public static void injectMainRepo(NewsListActivity instance, MainRepo mainRepo) {
    instance.mainRepo = mainRepo;
  }
}
