/*
 * Fills the prefsRepo field of an already constructed EvtetraApp from a Dagger provider:
 * injectMembers pulls one PrefsRepo from the provider and hands it to the static injectPrefsRepo,
 * which only assigns the field.
 */
package ru.evtetra.mobile.ca.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.local.PrefsRepo;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EvtetraApp_MembersInjector implements MembersInjector<EvtetraApp> {
  private final Provider<PrefsRepo> prefsRepoProvider;

  public EvtetraApp_MembersInjector(Provider<PrefsRepo> prefsRepoProvider) {
    this.prefsRepoProvider = prefsRepoProvider;
  }

  public static MembersInjector<EvtetraApp> create(Provider<PrefsRepo> prefsRepoProvider) {
    return new EvtetraApp_MembersInjector(prefsRepoProvider);
  }

  @Override
  public void injectMembers(EvtetraApp instance) {
    // A new get() is made on every injection, so whether apps share one PrefsRepo depends on how
    // the provider is scoped.
    injectPrefsRepo(instance, prefsRepoProvider.get());
  }

  public static void injectPrefsRepo(EvtetraApp instance, PrefsRepo prefsRepo) {
    instance.prefsRepo = prefsRepo;
  }
}
