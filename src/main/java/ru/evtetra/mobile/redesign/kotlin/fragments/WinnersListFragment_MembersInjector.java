/*
 * Dagger members injector for WinnersListFragment: create wraps a MainRepo provider, and
 * injectMembers assigns one repository from it to the fragment's mainRepo field through the static
 * injectMainRepo.
 */
package ru.evtetra.mobile.redesign.kotlin.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;

public final class WinnersListFragment_MembersInjector implements MembersInjector<WinnersListFragment> {
  private final Provider<MainRepo> mainRepoProvider;

  public WinnersListFragment_MembersInjector(Provider<MainRepo> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  public static MembersInjector<WinnersListFragment> create(Provider<MainRepo> mainRepoProvider) {
    return new WinnersListFragment_MembersInjector(mainRepoProvider);
  }

  @Override
  public void injectMembers(WinnersListFragment instance) {
    // Nothing here runs on its own; the fragment's mainRepo stays unset until injectMembers or
    // injectMainRepo is called.
    injectMainRepo(instance, mainRepoProvider.get());
  }

  public static void injectMainRepo(WinnersListFragment instance, MainRepo mainRepo) {
    instance.mainRepo = mainRepo;
  }
}
