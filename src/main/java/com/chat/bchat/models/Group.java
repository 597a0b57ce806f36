package com.chat.bchat.models;

/**
 * A chat group, as handed to BaseActivity.groupAdded and groupUpdated.
 */
public class Group {
}
