/*
 * Adds no behaviour of its own: both files and the string go unchanged to v_2.
 */
package storage.files;

import i4.v_2;

import java.io.File;

public final class FilePair extends v_2 {

    public FilePair(File file, File file2, String str) {
        super(file, file2, str);
    }
}
