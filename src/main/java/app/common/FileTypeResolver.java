/*
 * Picks a file's type icon from its extension (case-insensitive); unknown or missing extensions get
 * the default file icon.
 */
package app.common;

import com.selletra.file.cleaner.R;

import java.io.File;
import java.util.Locale;

/**
 * Holds the drawable picked for one file; instances come from resolve.
 */
public final class FileTypeResolver {
    public final int iconRes;

    public FileTypeResolver(int iconRes) {
        this.iconRes = iconRes;
    }

    public static FileTypeResolver resolve(File file) {
        String name = file.getName();
        // Only the last dot counts: "a.tar.gz" gives "gz" and the default icon, a trailing dot
        // gives "", and ".zip" gives "zip".
        int dot = name.lastIndexOf('.');
        // Lowercasing with Locale.US keeps "PIC.JPG" as "jpg" under any device locale, because
        // some locale rules would change the letter I.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        int icon;
        // A String switch compares with equals, so only these exact lowercase extensions match.
        switch (ext) {
            case "7z": case "rar": case "zip": icon = R.drawable.type_zip; break;
            case "aac": case "arm": case "m4a": case "mp3": case "wav": icon = R.drawable.type_mp3; break;
            case "apk": icon = R.drawable.type_apk; break;
            case "avi": case "mov": case "mp4": icon = R.drawable.type_video; break;
            case "csv": case "xls": case "xlsx": icon = R.drawable.type_xls; break;
            case "doc": case "docx": icon = R.drawable.type_doc; break;
            case "htm": case "html": case "xhtml": icon = R.drawable.type_html; break;
            case "pdf": icon = R.drawable.type_pdf; break;
            case "ppt": case "pptx": icon = R.drawable.type_ppt; break;
            case "txt": case "text": icon = R.drawable.type_txt; break;
            case "bmp": case "gif": case "jpg": case "png": case "jpeg": case "webp": icon = R.drawable.type_image; break;
            default: icon = R.drawable.ic_file_default;
        }
        return new FileTypeResolver(icon);
    }
}
