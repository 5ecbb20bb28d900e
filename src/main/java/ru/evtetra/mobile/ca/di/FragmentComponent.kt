/*
 * Dagger subcomponent that fills the @Inject members of four fragments. Bindings marked
 * @FragmentScope are cached per instance of this subcomponent, and all others come from the parent
 * graph.
 */
package ru.evtetra.mobile.ca.di

import dagger.Subcomponent

import ru.evtetra.mobile.ca.di.scopes.FragmentScope
import ru.evtetra.mobile.redesign.fragments.ArchiveFragment
import ru.evtetra.mobile.redesign.fragments.MyTicketsFragment
import ru.evtetra.mobile.redesign.fragments.RegisterFragment
import ru.evtetra.mobile.redesign.kotlin.fragments.WinnersListFragment

@FragmentScope
@Subcomponent
interface FragmentComponent {

    fun inject(fragment: MyTicketsFragment)
    fun inject(fragment: ArchiveFragment)
    fun inject(fragment: RegisterFragment)
    fun inject(fragment: WinnersListFragment)
}
