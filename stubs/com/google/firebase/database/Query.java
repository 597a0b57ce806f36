// Stand-in for Firebase's Query: listeners on a path of the in-memory tree, optionally filtered
// by orderByChild(..).equalTo(..).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase db;
    final String path;
    private final String orderBy, equalTo;

    Query(FirebaseDatabase db, String path, String orderBy, String equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /**
     * Unlike Firebase, where orderByChild alone yields every child sorted by that child's value,
     * here without equalTo only children lacking that key are kept, and results are always sorted
     * by key.
     */
    public Query orderByChild(String key) {
        return new Query(db, path, key, null);
    }

    /**
     * Only the String form is offered; Firebase also has equalTo for numbers and booleans.
     */
    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(new Registration(null, listener, false));
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(new Registration(listener, null, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        register(new Registration(listener, null, true));
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    /** Drops the listener's registrations on this path: it hears no later change. */
    private void remove(Object listener) {
        db.registrations.removeIf(r -> r.query().path.equals(path)
                && (r.valueListener == listener || r.childListener == listener));
    }

    private void register(Registration registration) {
        db.registrations.add(registration);
        db.dispatchLater();
    }

    private Object current() {
        Object node = db.get(path);
        if (orderBy == null || !(node instanceof Map)) return node;
        TreeMap<String, Object> matches = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet())
            if (Objects.equals(equalTo, FirebaseDatabase.at(child.getValue(), orderBy)))
                matches.put(child.getKey().toString(), child.getValue());
        return matches.isEmpty() ? null : matches;
    }

    private DatabaseReference ref() {
        return new DatabaseReference(db, path);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** One listener and the value it was last given: each delivery hands on what changed since. */
    class Registration {
        private final ValueEventListener valueListener;
        private final ChildEventListener childListener;
        private final boolean once;
        private boolean fresh = true;
        private Object last;

        Registration(ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        Query query() {
            return Query.this;
        }

        void deliver() {
            Object now = current();
            if (!fresh && Objects.equals(last, now)) return;
            Map<String, Object> before = children(last), after = children(now);
            fresh = false;
            last = now;
            if (once) db.registrations.remove(this);
            if (valueListener != null) {
                valueListener.onDataChange(new DataSnapshot(ref(), now));
                return;
            }
            String previous = null;
            for (Map.Entry<String, Object> child : after.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(ref().child(child.getKey()), child.getValue());
                Object old = before.get(child.getKey());
                if (old == null) childListener.onChildAdded(snapshot, previous);
                else if (!old.equals(child.getValue())) childListener.onChildChanged(snapshot, previous);
                previous = child.getKey();
            }
            for (Map.Entry<String, Object> child : before.entrySet())
                if (!after.containsKey(child.getKey()))
                    childListener.onChildRemoved(new DataSnapshot(ref().child(child.getKey()), child.getValue()));
        }
    }
}
