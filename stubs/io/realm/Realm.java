// Stand-in for Realm (its database needs Android's native libraries): objects copied in a
// transaction are kept in memory for the process.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static Realm instance;
    private final List<RealmObject> objects = new ArrayList<>();
    private List<RealmObject> pending;

    public static synchronized Realm getDefaultInstance() {
        if (instance == null) instance = new Realm();
        return instance;
    }

    public synchronized void beginTransaction() {
        pending = new ArrayList<>();
    }

    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        if (pending == null) throw new IllegalStateException("not in a transaction");
        pending.add(object);
        return object;
    }

    public synchronized void commitTransaction() {
        objects.addAll(pending);
        pending = null;
    }

    /** What has been stored of that class. */
    public synchronized <E extends RealmObject> List<E> findAll(Class<E> clazz) {
        List<E> found = new ArrayList<>();
        for (RealmObject object : objects) if (clazz.isInstance(object)) found.add(clazz.cast(object));
        return found;
    }
}
