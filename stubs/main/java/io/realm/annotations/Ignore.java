/*
 * Stand-in for Realm's @Ignore (the real Realm's native library only loads on Android devices):
 * a field that is not persisted, so copyFromRealm leaves it at its default.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
