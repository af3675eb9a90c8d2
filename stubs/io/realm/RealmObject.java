// Stand-in for Realm's RealmObject: the base class of stored objects; holds nothing itself.
package io.realm;

public abstract class RealmObject {
}
