/*
 * Fills the mainRepo field of a RegisterFragment from a Provider, asking the provider once per
 * injectMembers call.
 */
package ru.evtetra.mobile.redesign.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<MainRepo> mainRepoProvider;

  public RegisterFragment_MembersInjector(Provider<MainRepo> mainRepoProvider) {
    this.mainRepoProvider = mainRepoProvider;
  }

  public static MembersInjector<RegisterFragment> create(Provider<MainRepo> mainRepoProvider) {
    return new RegisterFragment_MembersInjector(mainRepoProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    injectMainRepo(instance, mainRepoProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class must stay in the fragment's package.
   */
  public static void injectMainRepo(RegisterFragment instance, MainRepo mainRepo) {
    instance.mainRepo = mainRepo;
  }
}
