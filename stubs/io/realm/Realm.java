// Stand-in for Realm's io.realm.Realm: the native library does not load on a host JVM. Keeps the
// objects of each class in memory (one shared store per configuration) and, after every committed
// transaction, writes the whole store as JSON (Gson) to the configured file in the app's files
// folder; that file is read back when the store is first opened.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Dates are kept as epoch milliseconds so they come back from the file exactly. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date date) throws IOException {
                    out.value(date.getTime());
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    return new Date(in.nextLong());
                }
            }.nullSafe())
            .create();

    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static Store defaultStore;

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        Realm.context = app != null ? app : context;
    }

    /** Drops the open store, so the next getDefaultInstance reads the configuration's file again. */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultStore = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultStore == null) {
            defaultStore = new Store(new File(context.getFilesDir(), defaultConfiguration.getRealmFileName()),
                    defaultConfiguration.shouldDeleteRealmIfMigrationNeeded());
        }
        return new Realm(defaultStore);
    }

    /** Nothing to release: the shared store stays open for the other instances. */
    public void close() {
    }

    /** Runs the transaction holding the store's lock, then writes the store to its file. */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
            store.write();
        }
    }

    /** Replaces the stored object of the same class with the same @PrimaryKey value, else adds it. */
    public void insertOrUpdate(RealmObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be stored");
        }
        store.put(object);
    }

    /** Reads a JSON array of objects, keyed by field name, and stores each with insertOrUpdate. */
    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, InputStream inputStream) throws IOException {
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            for (JsonElement element : GSON.fromJson(reader, JsonArray.class)) {
                store.put(GSON.fromJson(element, clazz));
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** The named field of the class or one of its superclasses, made readable. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getName());
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** The objects of each class, in insertion order, and the file they are saved to. */
    static final class Store {
        private final File file;
        Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();

        Store(File file, boolean deleteIfUnreadable) {
            this.file = file;
            if (!file.exists()) {
                return;
            }
            try {
                read();
            } catch (IOException | ClassNotFoundException | RuntimeException e) {
                if (!deleteIfUnreadable) {
                    throw new IllegalStateException("Cannot read the store file " + file, e);
                }
                tables.clear();
                file.delete();
            }
        }

        /** The stored objects of the class; empty (and not added) when there are none. */
        List<Object> rows(Class<?> clazz) {
            List<Object> rows = tables.get(clazz);
            return rows != null ? rows : Collections.emptyList();
        }

        void put(Object object) {
            List<Object> rows = tables.get(object.getClass());
            if (rows == null) {
                rows = new ArrayList<>();
                tables.put(object.getClass(), rows);
            }
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object id = value(key, object);
                for (int i = 0; i < rows.size(); i++) {
                    if (Objects.equals(id, value(key, rows.get(i)))) {
                        rows.set(i, object);
                        return;
                    }
                }
            }
            rows.add(object);
        }

        /** Writes {class name: [objects]} to the store file. */
        void write() {
            JsonObject root = new JsonObject();
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                JsonArray array = new JsonArray();
                for (Object object : entry.getValue()) {
                    array.add(GSON.toJsonTree(object));
                }
                root.add(entry.getKey().getName(), array);
            }
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write the store file " + file, e);
            }
        }

        private void read() throws IOException, ClassNotFoundException {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey());
                    List<Object> rows = new ArrayList<>();
                    for (JsonElement element : entry.getValue().getAsJsonArray()) {
                        rows.add(GSON.fromJson(element, clazz));
                    }
                    tables.put(clazz, rows);
                }
            }
        }
    }
}
