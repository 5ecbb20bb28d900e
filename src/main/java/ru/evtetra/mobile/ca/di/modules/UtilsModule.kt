/*
 * Dagger module that builds a new, unscoped PinEditFSM for each injection.
 */
package ru.evtetra.mobile.ca.di.modules

import dagger.Module
import dagger.Provides
import ru.evtetra.mobile.ca.utils.PinEditFSM

@Module
class UtilsModule {

    @Provides
    fun providePinEditFSM(): PinEditFSM = PinEditFSM()
}
