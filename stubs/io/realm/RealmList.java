// Stand-in for Realm's RealmList: a plain list, with a public no-arg constructor so Gson can fill it.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
