// Stand-in for Realm's RealmObject (see Realm): the base of the classes it stores.
package io.realm;

public abstract class RealmObject {
}
