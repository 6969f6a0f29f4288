package com.weltezo.health.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class TextUtil {

    private static final int HINT_SIZE_SP = 14;

    /** v rounded half-up to the given number of decimals, e.g. (36.25f, 1) gives "36.3". */
    public static String formatNum(float v, int decimals) {
        return new BigDecimal(Float.toString(v)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Sets hint on the EditText in a smaller fixed size than its text. */
    public static void setHintSize(CharSequence hint, EditText editText) {
        if (hint == null) {
            return;
        }
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new AbsoluteSizeSpan(HINT_SIZE_SP, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    public static void setHintSize(EditText editText) {
        setHintSize(editText.getHint(), editText);
    }

    /** Groups the digits by thousands, e.g. "1234567" gives "1,234,567"; other text is returned as is. */
    public static String addComma(String number) {
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** Hides the soft keyboard; with a null EditText it uses the window of the activity. */
    public static void hideSoftInputFromWindow(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = editText != null ? editText : activity.getCurrentFocus();
        IBinder token = view != null ? view.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static String toString(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean checkString(String regex, String s) {
        return s != null && Pattern.matches(regex, s);
    }
}
