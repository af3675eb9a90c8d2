// Stand-in for Realm's Sort: the order RealmResults.sort uses.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
