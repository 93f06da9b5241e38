package com.dranonia.dealerapp.framework.dagger.scopes

/**
 * Kept at runtime so the annotation stays visible through reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
