// Stand-in for Realm's RealmResults: a plain list of the stored objects a query found.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }

    RealmResults(Collection<E> items) {
        super(items);
    }

    /**
     * A new, stably sorted list by the named Comparable field; nulls come first when ascending.
     * Strings sort A to Z ignoring case first, so "apple" comes before "Banana".
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmResults<E> sorted = new RealmResults<>(this);
        if (sorted.isEmpty()) {
            return sorted;
        }
        Field field = Realm.field(get(0).getClass(), fieldName);
        Comparator<E> ascending = (a, b) -> compare(Realm.value(field, a), Realm.value(field, b));
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(ascending) : ascending);
        return sorted;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof String && b instanceof String) {
            int byLetters = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            if (byLetters != 0) {
                return byLetters;
            }
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
