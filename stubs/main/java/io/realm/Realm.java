/*
 * Stand-in for Realm (the real Realm's native library only loads on Android devices): a small
 * in-memory store per configuration name, shared by every instance in the process. Objects are
 * kept by reference ("managed"); queries read them through their fields.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {
    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    private static Context application;

    /** A real Realm keeps its files in the app's own folder: a new application (a new install on the host) starts empty. */
    public static void init(Context context) {
        synchronized (Store.class) {
            if (context.getApplicationContext() != application) {
                application = context.getApplicationContext();
                Store.STORES.clear();
            }
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(Store.open(configuration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the block; transactions on one store run one at a time. */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    /** Stores the object itself (and the objects it holds), replacing one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        store.put((RealmObject) object);
        return object;
    }

    /** A detached deep copy; @Ignore fields keep their defaults. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        try {
            return (E) detach(realmObject);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object detach(Object value) throws ReflectiveOperationException {
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                copy.add(detach(element));
            }
            return copy;
        }
        if (!(value instanceof RealmObject)) {
            return value;
        }
        Object copy = value.getClass().getDeclaredConstructor().newInstance();
        for (Field f : modelFields(value.getClass())) {
            if (!f.isAnnotationPresent(Ignore.class)) {
                f.set(copy, detach(f.get(value)));
            }
        }
        return copy;
    }

    /** The instance fields a model class declares (RealmObject's own excluded). */
    static List<Field> modelFields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** One store: its schema version, its schema and its objects by class name. */
    static final class Store {
        private static final Map<String, Store> STORES = new HashMap<>();

        long version;
        final RealmSchema schema = new RealmSchema();
        private final Map<String, List<RealmObject>> tables = new ConcurrentHashMap<>();

        static synchronized Store open(RealmConfiguration configuration) {
            Store store = STORES.get(configuration.name);
            if (store == null) {
                store = new Store();
                store.version = configuration.schemaVersion;
                STORES.put(configuration.name, store);
            } else if (store.version < configuration.schemaVersion) {
                if (configuration.migration != null) {
                    configuration.migration.migrate(new DynamicRealm(store), store.version, configuration.schemaVersion);
                } else if (configuration.deleteRealmIfMigrationNeeded) {
                    store.tables.clear();
                    store.schema.classes.clear();
                }
                store.version = configuration.schemaVersion;
            }
            return store;
        }

        List<RealmObject> table(String className) {
            return tables.computeIfAbsent(className, name -> new CopyOnWriteArrayList<>());
        }

        void put(RealmObject object) {
            List<RealmObject> table = table(object.getClass().getSimpleName());
            try {
                for (Field f : modelFields(object.getClass())) {
                    Object value = f.get(object);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        table.removeIf(o -> o != object && Objects.equals(RealmQuery.read(o, f.getName()), value));
                    }
                    if (value instanceof RealmObject) {
                        put((RealmObject) value);
                    } else if (value instanceof RealmList) {
                        for (Object element : (RealmList<?>) value) {
                            put((RealmObject) element);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (table.stream().noneMatch(o -> o == object)) {
                table.add(object);
            }
            object.realmStore = this;
            object.realmDeleted = false;
        }
    }
}
