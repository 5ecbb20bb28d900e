/*
 * Dagger members injector for FilterActivity: create wraps a CmsRepo provider, and injectMembers
 * takes one repository from it and writes it into the activity's cmsRepo field through the static
 * injectCmsRepo setter.
 */
package ru.evtetra.mobile.redesign.kotlin;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;

public final class FilterActivity_MembersInjector implements MembersInjector<FilterActivity> {
  private final Provider<CmsRepo> cmsRepoProvider;

  public FilterActivity_MembersInjector(Provider<CmsRepo> cmsRepoProvider) {
    this.cmsRepoProvider = cmsRepoProvider;
  }

  public static MembersInjector<FilterActivity> create(Provider<CmsRepo> cmsRepoProvider) {
    return new FilterActivity_MembersInjector(cmsRepoProvider);
  }

  @Override
  public void injectMembers(FilterActivity instance) {
    // The provider is asked again on each call, so injecting the same activity twice overwrites
    // the field.
    injectCmsRepo(instance, cmsRepoProvider.get());
  }

  public static void injectCmsRepo(FilterActivity instance, CmsRepo cmsRepo) {
    instance.cmsRepo = cmsRepo;
  }
}
