package com.lanrodor.di.scopes

import kotlin.annotation.AnnotationRetention.RUNTIME

/**
 * Kept at runtime so it stays visible through reflection.
 */
@Retention(RUNTIME)
@MustBeDocumented
annotation class FragmentScope
