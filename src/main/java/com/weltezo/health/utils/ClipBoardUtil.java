/*
 * Copies plain text to the system clipboard, reads text from it, and blanks it through
 * ClipboardManager. Each call fetches the service from the given context.
 */
package com.weltezo.health.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 剪切板 工具类
 */
public class ClipBoardUtil {

    /**
     * 复制文本到剪切板
     */
    public static void copy(Context context, String text) {
        // Null text leaves the clipboard untouched.
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 读取剪切板文本
     */
    public static String paste(Context context) {
        String pasteText = null;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first clip item is read. A missing or empty clip yields null; otherwise the
        // result is the text with surrounding whitespace trimmed.
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            Log.e("ClipBoardUtil", " text : " + text);
            if (!TextUtils.isEmpty(text)) {
                pasteText = text.toString().trim();
            }
        }
        return pasteText;
    }

    /**
     * 清空剪切板
     */
    public static void remove(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with an empty one, so a later paste returns null.
        ClipData clip = ClipData.newPlainText(null, "");
        clipboard.setPrimaryClip(clip);
    }
}
