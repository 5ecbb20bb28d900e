/*
 * Sets the cmsRepo field of a MyTicketsFragment, calling the provider once per injectMembers call;
 * injectCmsRepo assigns a given repo directly.
 */
package ru.evtetra.mobile.redesign.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;

public final class MyTicketsFragment_MembersInjector implements MembersInjector<MyTicketsFragment> {
  private final Provider<CmsRepo> cmsRepoProvider;

  public MyTicketsFragment_MembersInjector(Provider<CmsRepo> cmsRepoProvider) {
    this.cmsRepoProvider = cmsRepoProvider;
  }

  public static MembersInjector<MyTicketsFragment> create(Provider<CmsRepo> cmsRepoProvider) {
    return new MyTicketsFragment_MembersInjector(cmsRepoProvider);
  }

  @Override
  public void injectMembers(MyTicketsFragment instance) {
    injectCmsRepo(instance, cmsRepoProvider.get());
  }

  /**
   * Writes the package-visible field directly.
   */
  public static void injectCmsRepo(MyTicketsFragment instance, CmsRepo cmsRepo) {
    instance.cmsRepo = cmsRepo;
  }
}
