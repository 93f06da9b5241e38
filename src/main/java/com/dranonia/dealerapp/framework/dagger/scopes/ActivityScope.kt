/*
 * Custom Dagger scope annotation, retained at runtime, for activity-level bindings.
 */
package com.dranonia.dealerapp.framework.dagger.scopes

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
