/*
 * Fills ArchiveFragment's mainRepo. injectMembers takes one MainRepo from the provider on each
 * call and hands it to the static injectMainRepo, which writes the package-visible field directly.
 */
package ru.evtetra.mobile.redesign.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;

public final class ArchiveFragment_MembersInjector implements MembersInjector<ArchiveFragment> {
    private final Provider<MainRepo> mainRepoProvider;

    public ArchiveFragment_MembersInjector(Provider<MainRepo> mainRepoProvider) {
        this.mainRepoProvider = mainRepoProvider;
    }

    public static MembersInjector<ArchiveFragment> create(Provider<MainRepo> mainRepoProvider) {
        return new ArchiveFragment_MembersInjector(mainRepoProvider);
    }

    @Override
    public void injectMembers(ArchiveFragment instance) {
        // The provider is asked again on every injection, so no instance is held here.
        injectMainRepo(instance, mainRepoProvider.get());
    }

    public static void injectMainRepo(ArchiveFragment instance, MainRepo mainRepo) {
        instance.mainRepo = mainRepo;
    }
}
