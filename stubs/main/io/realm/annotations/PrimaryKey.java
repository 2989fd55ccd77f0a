// Stand-in for Realm (a native Android library that can't run on the JVM host): marks the field
// copyToRealmOrUpdate matches stored objects by. Kept at run time for the in-memory store.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Realm's own PrimaryKey is kept only in class files; this stub keeps it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
