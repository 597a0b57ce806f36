// Stand-in for Firebase Cloud Messaging's RemoteMessage: an address and the data it carries.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String to;
    private final Map<String, String> data;

    private RemoteMessage(String to, Map<String, String> data) {
        this.to = to;
        this.data = data;
    }

    public String getTo() {
        return to;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Only the address and data are kept here, while the library's Builder also sets a message id,
     * type and time to live.
     */
    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, new HashMap<>(data));
        }
    }
}
