/*
 * Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm's AAR needs Android native libraries):
 * marks the field that Realm.createObject(clazz, primaryKeyValue) sets and copyToRealmOrUpdate
 * matches on.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
