// Stand-in for Realm's @PrimaryKey (stubs/): marks the field the in-memory Realm upserts by.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Realm.copyToRealmOrUpdate replaces a stored object whose field with this annotation is equal.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
