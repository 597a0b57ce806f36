package com.chat.bchat.models;

/**
 * A phone contact, as handed to BaseActivity.myContactsResult.
 */
public class Contact {
}
