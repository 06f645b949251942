/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's AAR needs Android native libraries): the base
 * of the classes that Realm stores.
 */
package io.realm;

public abstract class RealmObject {
}
