/*
 * Wraps one file found by a scan: its path, name, size, timestamp, icon resource and checked
 * state, plus the category and package fields the adapter uses to pick a row layout. Size and
 * lastModified are read once in the constructor, so they reflect the file at creation time. Static
 * helpers turn byte counts into short display strings and sort lists of these items, and compareTo
 * orders items by size, largest first.
 */
package mireria;

import android.content.Context;
import android.text.format.Formatter;

import com.selletra.file.cleaner.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.FileTypeResolver;
import app.core.BaseApplication;
import app.core.AppState;

public final class ScannedFile implements Comparable {
    public String name;
    public String packageName;
    public int iconRes;
    public String title;
    public String sizeText;
    public long size;
    public long lastModified;
    public BaseApplication context;
    /**
     * Selection flag toggled by the list's checkboxes and counted by JunkGroup.getCheckState.
     */
    public boolean checked;
    public String path;
    /**
     * Chooses the row style in JunkExpandableAdapter.getChildView: 1 shows APK install status, 2
     * and 3 show a thumbnail and type label, and 4 shows a package icon with no checkbox.
     */
    public int category;
    public File file;
    public String summary;
    public boolean installed;

    public ScannedFile(File f) {
        context = AppState.getAppContext();
        file = f;
        path = file.getAbsolutePath();
        name = file.getName();
        size = f.length();
        iconRes = FileTypeResolver.resolve(f).iconRes;

        // The displayed size comes from the platform formatter, not from formatSize.
        sizeText = Formatter.formatFileSize(AppState.getAppContext(), size);

        lastModified = f.lastModified();
    }

    /**
     * Returns {number, unit}. The byte count is first converted to KB: under 1000 KB stays in KB,
     * 1000×1024 KB and above shows GB, and everything between shows MB. E.g. 2,097,152 bytes is
     * 2048 KB, which takes the MB branch: 2048 / 1024 = 2.0, formatted as "2.00", giving {"2.00",
     * " MB"}.
     */
    public static String[] formatSize(double size) {
        double fsize = size / 1024;
        BigDecimal big = new BigDecimal(fsize);
        String[] result = new String[2];
        if (fsize < 1000) {
            result[0] = formatNumber(big.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue());
            result[1] = " KB";
        } else if (fsize >= 1000 * 1024) {
            result[0] = formatNumber(big.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue() / (1024 * 1024));
            result[1] = " GB";
        } else {
            result[0] = formatNumber(big.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue() / 1024);
            result[1] = " MB";
        }
        return result;
    }

    /**
     * Builds three digits from the integer and fractional parts, truncating rather than rounding:
     * 0.9765625 gives "0.97", 12.34 gives "12.3" and 123.45 gives "123".
     */
    public static String formatNumber(double f) {
        String str;
        if (f >= 100) {
            str = String.valueOf((int) f / 100)
                    + String.valueOf((int) (f / 10 % 10))
                    + String.valueOf((int) (f % 10));
        } else if (f >= 10) {
            str = String.valueOf((int) f / 10) + String.valueOf((int) (f % 10))
                    + "." + String.valueOf((int) (f * 10 % 10));
        } else {
            str = String.valueOf((int) f % 10) + "."
                    + String.valueOf((int) (f * 10 % 10))
                    + String.valueOf((int) (f * 100 % 10));
        }
        return str;
    }

    // The sort orders, as listed in R.array.sort_list.
    private static final Comparator<ScannedFile> SIZE_DESC = (a, b) -> Long.compare(b.size, a.size);
    private static final Comparator<ScannedFile> SIZE_ASC = (a, b) -> Long.compare(a.size, b.size);
    private static final Comparator<ScannedFile> DATE_DESC = (a, b) -> Long.compare(b.lastModified, a.lastModified);
    private static final Comparator<ScannedFile> DATE_ASC = (a, b) -> Long.compare(a.lastModified, b.lastModified);

    /**
     * Sorts the list in place: 0 size largest first, 1 size smallest first, 2 date newest first, 3
     * date oldest first; any other mode keeps the default that mode 0 uses.
     */
    public static void sortByMode(int mode, List wp) {
        Comparator cpt = SIZE_DESC;
        switch (mode) {
            case 0:
                cpt = SIZE_DESC;
                break;
            case 1:
                cpt = SIZE_ASC;
                break;
            case 2:
                cpt = DATE_DESC;
                break;
            case 3:
                cpt = DATE_ASC;
                break;
        }
        Collections.sort(wp, cpt);
    }

    public final String getTypeLabel() {
        Context ctx = context;
        String extension = null;
        String name = this.name;

        // An extension exists only if there is a dot that is not the last character, so "file."
        // and "README" both count as having none.
        if (name != null && name.length() > 0 && name.lastIndexOf('.') > -1 && name.lastIndexOf('.') < name.length() - 1) {
            extension = name.substring(name.lastIndexOf('.') + 1);
        }

        if (extension != null)
            extension = extension.toLowerCase();
        // Audio extensions must match exactly, while the later groups use endsWith, so e.g. "gz"
        // matches the archive suffix "z". An extension that matches no group is returned
        // lowercased as its own label.
        if (extension == null) {
            return ctx.getString(R.string.file_extension_file);
        } else if (extension.equals("mp3") || extension.equals("wave") || extension.equals("wav")
                || extension.equals("aiff") || extension.equals("au")
                || extension.equals("midi") || extension.equals("wma")
                || extension.equals("realaudio") || extension.equals("vqf")
                || extension.equals("oggvorbis") || extension.equals("aac")
                || extension.equals("ape")) {
            return ctx.getString(R.string.file_extension_music);
        } else if (extension.endsWith("rm") || extension.endsWith("rmvb")
                || extension.endsWith("wmv") || extension.endsWith("avi")
                || extension.endsWith("mp4") || extension.endsWith("3gp")
                || extension.endsWith("mkv")) {
            return ctx.getString(R.string.file_extension_vedio);
        } else if (extension.endsWith("jpg") || extension.endsWith("jpeg")
                || extension.endsWith("gif") || extension.endsWith("png")
                || extension.endsWith("bmp") || extension.endsWith("wbmp")) {
            return ctx.getString(R.string.file_extension_pictrue);
        } else if (extension.endsWith("txt") || extension.endsWith("doc")
                || extension.endsWith("docx") || extension.endsWith("xls")
                || extension.endsWith("xlsx") || extension.endsWith("pdf")
                || extension.endsWith("ppt") || extension.endsWith("pptx")) {
            return ctx.getString(R.string.file_extension_document);
        } else if (extension.endsWith("rar") || extension.endsWith("zip")
                || extension.endsWith("tar") || extension.endsWith("cab")
                || extension.endsWith("uue") || extension.endsWith("jar")
                || extension.endsWith("iso") || extension.endsWith("7-zip")
                || extension.endsWith("ace") || extension.endsWith("lzh")
                || extension.endsWith("arj") || extension.endsWith("gzip")
                || extension.endsWith("bz2") || extension.endsWith("z")) {
            return ctx.getString(R.string.file_extension_archive);
        } else {
            return extension;
        }
    }

    @Override
    public final int compareTo(Object another) {
        // Reversed comparison: a larger size returns -1, so Collections.sort puts the biggest
        // files first.
        ScannedFile wp = (ScannedFile) another;
        if (this.size < wp.size)
            return 1;
        else if (this.size > wp.size)
            return -1;
        return 0;
    }

    public ScannedFile() {}
}
