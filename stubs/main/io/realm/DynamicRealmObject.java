// Stand-in for Realm (a native Android library that can't run on the JVM host): a stored object
// read and written by field name.
package io.realm;

public class DynamicRealmObject extends RealmObject {

    final Object object;

    DynamicRealmObject(Object object) {
        this.object = object;
    }

    public String getString(String fieldName) {
        // A field that is not a String fails here with ClassCastException; real Realm throws
        // IllegalArgumentException.
        return (String) RealmStore.get(field(fieldName), object);
    }

    public void setString(String fieldName, String value) {
        RealmStore.set(field(fieldName), object, value);
    }

    public void setObject(String fieldName, DynamicRealmObject value) {
        RealmStore.set(field(fieldName), object, value != null ? value.object : null);
    }

    private java.lang.reflect.Field field(String fieldName) {
        java.lang.reflect.Field f = RealmStore.field(object.getClass(), fieldName);
        if (f == null) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        return f;
    }
}
