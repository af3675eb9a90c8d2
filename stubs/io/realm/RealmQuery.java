// Stand-in for Realm's RealmQuery: filters the stored objects of one class by reading their fields
// by name. Conditions are ANDed; or() starts another group, so ANDs bind tighter than ORs.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E> {

    private interface Condition {
        boolean test(Object object);
    }

    private final Realm.Store store;
    private final Class<E> clazz;
    /** ORed groups of ANDed conditions. */
    private final List<List<Condition>> groups = new ArrayList<>();
    private long limit = Long.MAX_VALUE;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        return add(object -> Objects.equals(value, Realm.value(field, object)));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    /** Substring match; Case.INSENSITIVE ignores case. A null field never matches. */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        Field field = Realm.field(clazz, fieldName);
        boolean ignoreCase = casing == Case.INSENSITIVE;
        String needle = ignoreCase ? value.toLowerCase(Locale.ROOT) : value;
        return add(object -> {
            Object fieldValue = Realm.value(field, object);
            if (fieldValue == null) {
                return false;
            }
            String text = fieldValue.toString();
            return (ignoreCase ? text.toLowerCase(Locale.ROOT) : text).contains(needle);
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    /** The first matching stored object itself, or null. */
    public E findFirst() {
        synchronized (store) {
            for (Object object : store.rows(clazz)) {
                if (matches(object)) {
                    return clazz.cast(object);
                }
            }
        }
        return null;
    }

    /** The matching stored objects themselves, in store order, at most limit of them. */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (store) {
            for (Object object : store.rows(clazz)) {
                if (results.size() >= limit) {
                    break;
                }
                if (matches(object)) {
                    results.add(clazz.cast(object));
                }
            }
        }
        return results;
    }

    private RealmQuery<E> add(Condition condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    private boolean matches(Object object) {
        boolean anyCondition = false;
        for (List<Condition> group : groups) {
            if (group.isEmpty()) {
                continue;
            }
            anyCondition = true;
            boolean all = true;
            for (Condition condition : group) {
                if (!condition.test(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return !anyCondition;
    }
}
