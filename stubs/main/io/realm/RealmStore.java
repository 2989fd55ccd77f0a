// Stand-in for Realm (a native Android library that can't run on the JVM host). This is the
// in-memory store behind one realm path, shared by every Realm instance and thread that opens it:
// it holds the managed objects themselves, runs write transactions under one lock (with rollback
// on cancel), copies objects in by primary key, deletes and unlinks, runs the configured migration
// when a higher schema version opens it, and delivers change notifications on each Looper.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Managed objects are the same Java instances on every thread here, so reading them from another
 * thread works, while Realm throws IllegalStateException for access from a thread other than the
 * realm's own.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final List<BaseRealm> open = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    // Per Looper, the version its realms see: other threads' commits show there once the Looper
    // has handled the change notification, as Realm's auto-refresh does.
    private final Map<Looper, Long> visible = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<Object>> tablesBefore;
    private Map<Object, Object[]> valuesBefore;
    volatile Thread writer;
    long schemaVersion;
    long version;
    int refs;

    private static final class Listener {
        final BaseRealm owner;
        final Looper looper;
        final Object target;
        final RealmChangeListener<Object> listener;

        @SuppressWarnings("unchecked")
        Listener(BaseRealm owner, Looper looper, Object target, RealmChangeListener<?> listener) {
            this.owner = owner;
            this.looper = looper;
            this.target = target;
            this.listener = (RealmChangeListener<Object>) listener;
        }
    }

    private static final class ListState {
        final RealmList<Object> list;
        final List<Object> items;

        ListState(RealmList<Object> list) {
            this.list = list;
            this.items = new ArrayList<>(list);
        }
    }

    /** Opens the store of this configuration's path, migrating it when the version went up. */
    static RealmStore open(RealmConfiguration configuration) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore();
                store.schemaVersion = configuration.getSchemaVersion();
                STORES.put(configuration.getPath(), store);
                return store;
            }
        }
        if (store.schemaVersion > configuration.getSchemaVersion()) {
            throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion()
                    + " is less than last set version " + store.schemaVersion + ".");
        }
        if (store.schemaVersion < configuration.getSchemaVersion()) {
            DynamicRealm realm = new DynamicRealm(store);
            realm.beginTransaction();
            try {
                if (store.schemaVersion < configuration.getSchemaVersion()) {
                    // With no migration configured this fails with a NullPointerException, while
                    // Realm throws RealmMigrationNeededException.
                    configuration.getMigration().migrate(realm, store.schemaVersion, configuration.getSchemaVersion());
                    store.schemaVersion = configuration.getSchemaVersion();
                }
                realm.commitTransaction();
            } catch (RuntimeException e) {
                realm.cancelTransaction();
                throw e;
            } finally {
                realm.close();
            }
        }
        return store;
    }

    static int globalRefs(String path) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.get(path);
        }
        if (store == null) return 0;
        synchronized (store) {
            return store.refs;
        }
    }

    // region fields by reflection (the schema is the model classes' own fields)

    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, c -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> t = c; t != null && t != RealmObject.class && t != Object.class; t = t.getSuperclass()) {
                for (Field f : t.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        out.add(f);
                    }
                }
            }
            return out;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) return f;
        }
        return null;
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a field or a dotted link path such as "user.id"; a null link gives null. */
    static Object value(Object o, String path) {
        // A path through a RealmList field is not followed element by element here, while Realm's
        // link queries match when any element of the list does.
        for (String name : path.split("\\.")) {
            if (o == null) return null;
            Field f = field(o.getClass(), name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + o.getClass().getSimpleName());
            }
            o = get(f, o);
        }
        return o;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    // endregion

    // region tables

    synchronized List<Object> table(Class<?> type) {
        return tables.computeIfAbsent(type, t -> new ArrayList<>());
    }

    synchronized Class<?> classNamed(String className) {
        for (Class<?> type : tables.keySet()) {
            if (type.getSimpleName().equals(className)) return type;
        }
        return null;
    }

    private boolean isLive(Object o) {
        return o instanceof RealmObject && ((RealmObject) o).realmStore == this && !((RealmObject) o).realmDeleted;
    }

    void checkInTransaction() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    <E> E copyToRealm(E object, boolean update) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (update && primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        synchronized (this) {
            version++;
            return (E) copyIn(object, update, new IdentityHashMap<>());
        }
    }

    /** An object added to a managed RealmList is copied in, updated by primary key when it has one. */
    synchronized Object copyElement(Object element) {
        version++;
        return element instanceof RealmObject
                ? copyIn(element, primaryKey(element.getClass()) != null, new IdentityHashMap<>()) : element;
    }

    @SuppressWarnings("unchecked")
    private Object copyIn(Object src, boolean update, Map<Object, Object> done) {
        if (!(src instanceof RealmObject) || isLive(src)) return src;
        Object target = done.get(src);
        if (target != null) return target;
        Class<?> type = src.getClass();
        Field pk = primaryKey(type);
        if (pk != null) {
            Object key = get(pk, src);
            for (Object o : table(type)) {
                if (same(get(pk, o), key)) target = o;
            }
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
        }
        boolean insert = target == null;
        if (insert) {
            try {
                target = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        done.put(src, target);
        for (Field f : fields(type)) {
            Object v = get(f, src);
            if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> list = insert ? null : (RealmList<Object>) get(f, target);
                List<Object> items = v == null ? Collections.emptyList() : new ArrayList<>((List<Object>) v);
                if (list == null || list.store != this) {
                    list = new RealmList<>();
                    list.store = this;
                }
                list.clear();
                for (Object item : items) {
                    list.addRaw(copyIn(item, update, done));
                }
                v = list;
            } else if (v instanceof RealmObject) {
                v = copyIn(v, update, done);
            }
            set(f, target, v);
        }
        if (insert) {
            ((RealmObject) target).realmStore = this;
            table(type).add(target);
        }
        return target;
    }

    /** Deletes the objects and unlinks them from every link field and list that held them. */
    synchronized void delete(Collection<?> rows) {
        Set<Object> dead = Collections.newSetFromMap(new IdentityHashMap<>());
        dead.addAll(rows);
        if (dead.isEmpty()) return;
        version++;
        for (List<Object> table : tables.values()) {
            table.removeIf(dead::contains);
        }
        for (Object o : dead) {
            ((RealmObject) o).realmDeleted = true;
        }
        for (List<Object> table : tables.values()) {
            for (Object o : table) {
                for (Field f : fields(o.getClass())) {
                    Object v = get(f, o);
                    if (v instanceof RealmList) {
                        ((RealmList<?>) v).removeIf(dead::contains);
                    } else if (v != null && dead.contains(v)) {
                        set(f, o, null);
                    }
                }
            }
        }
    }

    synchronized void deleteAll() {
        version++;
        for (List<Object> table : tables.values()) {
            for (Object o : table) {
                ((RealmObject) o).realmDeleted = true;
            }
            table.clear();
        }
    }

    // endregion

    // region transactions

    void begin() {
        if (writer == Thread.currentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        synchronized (this) {
            writer = Thread.currentThread();
            tablesBefore = new HashMap<>();
            valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                tablesBefore.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object o : e.getValue()) {
                    valuesBefore.put(o, read(o));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object[] read(Object o) {
        List<Field> fs = fields(o.getClass());
        Object[] values = new Object[fs.size()];
        for (int i = 0; i < values.length; i++) {
            Object v = get(fs.get(i), o);
            values[i] = v instanceof RealmList ? new ListState((RealmList<Object>) v) : v;
        }
        return values;
    }

    void commit() {
        checkInTransaction();
        List<Looper> loopers = new ArrayList<>();
        synchronized (this) {
            long before = version++;
            Looper own = Looper.myLooper();
            for (BaseRealm realm : open) {
                if (realm.looper != null && !loopers.contains(realm.looper)) {
                    loopers.add(realm.looper);
                    if (realm.looper != own) visible.putIfAbsent(realm.looper, before);
                }
            }
            if (own != null) visible.put(own, version);
            end();
        }
        for (final Looper looper : loopers) {
            new Handler(looper).post(() -> refresh(looper));
        }
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            for (List<Object> table : tables.values()) {
                for (Object o : table) {
                    if (!valuesBefore.containsKey(o)) ((RealmObject) o).realmDeleted = true;
                }
            }
            for (Map.Entry<Object, Object[]> e : valuesBefore.entrySet()) {
                List<Field> fs = fields(e.getKey().getClass());
                for (int i = 0; i < fs.size(); i++) {
                    Object v = e.getValue()[i];
                    if (v instanceof ListState) {
                        ((ListState) v).list.clear();
                        for (Object item : ((ListState) v).items) {
                            ((ListState) v).list.addRaw(item);
                        }
                        v = ((ListState) v).list;
                    }
                    set(fs.get(i), e.getKey(), v);
                }
                ((RealmObject) e.getKey()).realmDeleted = false;
            }
            tables.clear();
            tables.putAll(tablesBefore);
            version++;
            end();
        }
    }

    private void end() {
        tablesBefore = null;
        valuesBefore = null;
        writer = null;
        writeLock.unlock();
    }

    // endregion

    // region instances, versions and listeners

    synchronized void opened(BaseRealm realm) {
        boolean first = true;
        for (BaseRealm r : open) {
            if (r.looper == realm.looper) first = false;
        }
        if (first && realm.looper != null) visible.put(realm.looper, version);
        open.add(realm);
    }

    synchronized void closed(BaseRealm realm) {
        open.remove(realm);
        listeners.removeIf(x -> x.owner == realm);
    }

    /** The version the calling thread sees: the latest, unless its Looper has a refresh pending. */
    synchronized long visibleVersion() {
        Looper looper = Looper.myLooper();
        // A thread without a Looper always sees the latest version here, while Realm keeps such a
        // thread on its read version until it refreshes or begins a write.
        Long v = looper == null || writer == Thread.currentThread() ? null : visible.get(looper);
        return v != null ? v : version;
    }

    synchronized void addListener(BaseRealm owner, Object target, RealmChangeListener<?> listener) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        listeners.add(new Listener(owner, looper, target, listener));
    }

    synchronized void removeListeners(Object target, RealmChangeListener<?> listener) {
        listeners.removeIf(x -> x.target == target && (listener == null || x.listener == listener));
    }

    private void refresh(Looper looper) {
        List<Listener> due = new ArrayList<>();
        synchronized (this) {
            visible.put(looper, version);
            for (Listener x : listeners) {
                if (x.looper == looper) due.add(x);
            }
        }
        for (Listener x : due) {
            boolean registered;
            synchronized (this) {
                registered = listeners.contains(x);
            }
            // Every listener on the Looper is called after any commit here, even when its results
            // did not change, while Realm calls a RealmResults listener only when those results
            // changed.
            if (registered) x.listener.onChange(x.target);
        }
    }

    // endregion
}
