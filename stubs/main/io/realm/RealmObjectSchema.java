// Stand-in for Realm (a native Android library that can't run on the JVM host). The store keeps
// the model objects themselves, so schema changes have nothing to change; transform runs over the
// stored objects of the class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmObjectSchema {

    private final RealmStore store;
    private final String className;

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        return this;
    }

    public boolean hasField(String fieldName) {
        // The store knows a class only once it has made a table for it, so this is false before
        // then, while Realm knows every class in the schema.
        Class<?> type = store.classNamed(className);
        return type != null && RealmStore.field(type, fieldName) != null;
    }

    public RealmObjectSchema transform(Function function) {
        Class<?> type = store.classNamed(className);
        List<Object> objects;
        synchronized (store) {
            objects = type != null ? new ArrayList<>(store.table(type)) : new ArrayList<>();
        }
        for (Object o : objects) {
            function.apply(new DynamicRealmObject(o));
        }
        return this;
    }
}
