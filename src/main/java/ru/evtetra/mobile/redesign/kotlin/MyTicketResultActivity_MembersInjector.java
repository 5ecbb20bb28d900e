/*
 * Dagger members injector for MyTicketResultActivity: create wraps a CmsRepo provider, and
 * injectMembers gets one repository from it and assigns it to the activity's cmsRepo field through
 * the static injectCmsRepo.
 */
package ru.evtetra.mobile.redesign.kotlin;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;

public final class MyTicketResultActivity_MembersInjector implements MembersInjector<MyTicketResultActivity> {
  private final Provider<CmsRepo> cmsRepoProvider;

  public MyTicketResultActivity_MembersInjector(Provider<CmsRepo> cmsRepoProvider) {
    this.cmsRepoProvider = cmsRepoProvider;
  }

  public static MembersInjector<MyTicketResultActivity> create(
      Provider<CmsRepo> cmsRepoProvider) {
    return new MyTicketResultActivity_MembersInjector(cmsRepoProvider);
  }

  @Override
  public void injectMembers(MyTicketResultActivity instance) {
    injectCmsRepo(instance, cmsRepoProvider.get());
  }

  /**
   * The setter writes the field directly from this package, so cmsRepo must not be private in the
   * activity.
   */
  public static void injectCmsRepo(MyTicketResultActivity instance, CmsRepo cmsRepo) {
    instance.cmsRepo = cmsRepo;
  }
}
