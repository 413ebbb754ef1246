/*
 * Custom Dagger scope annotation, retained at runtime and marked for documentation.
 */
package com.lanrodor.di.scopes

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention.RUNTIME

@Scope
@Retention(RUNTIME)
@MustBeDocumented
annotation class FragmentScope
