/*
 * The Dagger root graph, singleton-scoped, that injects the TenoContext application through
 * AndroidInjector. It combines Android support injection with fragment, view-model and API
 * bindings. Its builder needs the Application instance and an ApiModule before build().
 */
package com.lanrodor.di.component

import android.app.Application
import com.lanrodor.TenoContext
import com.lanrodor.commons.ViewModelModule
import com.lanrodor.di.FragmentModule
import com.lanrodor.di.module.ApiModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        FragmentModule::class,
        ViewModelModule::class,
        ApiModule::class
    ]
)
interface AppComponent : AndroidInjector<TenoContext> {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        /**
         * ApiModule takes a Context in its constructor, so Dagger cannot create it itself and the
         * caller must pass it here.
         */
        fun apiModule(apiModule: ApiModule): Builder
        fun build(): AppComponent
    }
}
