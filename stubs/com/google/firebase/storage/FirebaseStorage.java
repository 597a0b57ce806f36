// Stand-in for Firebase Storage (firebase-storage is not served for this app and its server is
// not here): files are kept in a local folder of this process.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;
    final File folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder);
    }
}
