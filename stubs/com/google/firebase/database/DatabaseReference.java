// Stand-in for Firebase's DatabaseReference: a path in FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    private static long lastPushTime, pushCount;

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path.replaceAll("^/+|/+$", ""), null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** A new child with a unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return child(String.format("-%012x%06x", now, pushCount));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores a model object, list or plain value here; null removes the node. */
    public void setValue(Object value) {
        db.set(path, value);
    }
}
