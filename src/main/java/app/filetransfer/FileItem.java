/*
 * Serializable record of one file in a transfer: name, location, total and transferred sizes.
 */
package app.filetransfer;

import android.net.Uri;

import java.io.Serializable;

public final class FileItem implements Serializable {
    public String name;
    public String path;
    public Uri uri;
    public long totalSize;        // 总大小
    public long transferredSize;   // 已传输大小

}
