/*
 * Stand-in for PaperDB (io.paperdb), which no registry here serves: a small working key-value store
 * that keeps each key's value as a serialized file under the app's files folder.
 * Only the members the app calls.
 */
package io.paperdb;

import android.content.Context;

import java.io.File;

public final class Paper {
    private static File root;

    private Paper() {
    }

    public static void init(Context context) {
        root = new File(context.getFilesDir(), "io.paperdb");
    }

    public static Book book() {
        return new Book(root);
    }
}
