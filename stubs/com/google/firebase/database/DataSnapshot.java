// Stand-in for Firebase's DataSnapshot: a node of the in-memory tree as it was when delivered.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** Maps the node to the class by its field names (Gson); keys the class lacks are ignored. */
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.toJson(node), valueType);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.at(node, path));
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.at(node, path) != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map)
            for (Object key : ((Map<?, ?>) node).keySet()) children.add(child(key.toString()));
        return children;
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
