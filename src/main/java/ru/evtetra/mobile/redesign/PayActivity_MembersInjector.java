/*
 * Gives PayActivity its CmsRepo through Dagger. injectMembers takes one repository from the
 * provider and passes it to the static injectCmsRepo, which assigns the activity's cmsRepo field.
 * That helper can also be called directly with an existing repository.
 */
package ru.evtetra.mobile.redesign;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo;

public final class PayActivity_MembersInjector implements MembersInjector<PayActivity> {
  private final Provider<CmsRepo> cmsRepoProvider;

  public PayActivity_MembersInjector(Provider<CmsRepo> cmsRepoProvider) {
    this.cmsRepoProvider = cmsRepoProvider;
  }

  public static MembersInjector<PayActivity> create(Provider<CmsRepo> cmsRepoProvider) {
    return new PayActivity_MembersInjector(cmsRepoProvider);
  }

  @Override
  public void injectMembers(PayActivity instance) {
    injectCmsRepo(instance, cmsRepoProvider.get());
  }

  public static void injectCmsRepo(PayActivity instance, CmsRepo cmsRepo) {
    instance.cmsRepo = cmsRepo;
  }
}
