package com.weltezo.ble.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {
    private static final int ROW_SIZE = 14;

    public static String externalStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/";

    /** The firmware file cut into 14-byte rows, the last one padded with zeros; null if it can't be read. */
    public static List<byte[]> getFromFile(String path) {
        if (path == null) return null;
        File file = new File(path);
        byte[] all = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0, n;
            while (off < all.length && (n = in.read(all, off, all.length - off)) > 0) off += n;
        } catch (Exception e) {
            ShowLog.w("FileUtil", e);
            return null;
        }
        List<byte[]> rows = new ArrayList<>();
        for (int i = 0; i < all.length; i += ROW_SIZE) rows.add(Arrays.copyOfRange(all, i, i + ROW_SIZE));
        return rows;
    }

    /** The app's external cache folder (or internal cache if none) with name appended, ending in "/". */
    public static String getDiskCacheDir(Context context, String name) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        dir = new File(dir == null ? context.getCacheDir() : dir, name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
