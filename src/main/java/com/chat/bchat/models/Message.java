package com.chat.bchat.models;

import java.io.Serializable;

/**
 * One chat message; Serializable so a list of them travels in an intent.
 */
public class Message implements Serializable {
    public String body;

    public Message(String body) {
        this.body = body;
    }
}
