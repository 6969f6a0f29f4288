/*
 * Numeric helpers: half-up rounding through BigDecimal, regex checks for signed decimal strings,
 * and ceiling or floor at the second-to-last decimal place. decimalFormat then pads the result
 * with DecimalFormat.
 */
package com.weltezo.health.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtil {
	/**
	 * 提供精确的小数位四舍五入处理。
	 * 
	 * @param v
	 *            需要四舍五入的数字
	 * @param scale
	 *            小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		// Building from Double.toString uses the printed digits, not the exact binary value. So
		// round(2.675, 2) sees "2.675" and rounds half up to 2.68. Dividing by one applies the
		// scale and the rounding mode.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * @return 是否匹配
	 */
	private static boolean isMatch(String regex, String orginal) {
		// Null or blank input never matches. Otherwise matches() requires the whole string to fit
		// the pattern.
		if (orginal == null || orginal.trim().equals("")) {
			return false;
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher isNum = pattern.matcher(orginal);
		return isNum.matches();
	}

	/**
	 * 正小数
	 * 
	 * @param orginal
	 *            待检测字符串
	 * @return 是否为正小数
	 */
	public static boolean isPositiveDecimal(String orginal) {
		// Needs a point with at least one digit after it, and allows an optional "+". "0.5" and
		// "+12.30" match; "5", ".5" and "01.2" do not.
		return isMatch("\\+{0,1}[0]\\.[0-9]{1,}|\\+{0,1}[1-9]\\d*\\.\\d{1,}",
				orginal);
	}

	/**
	 * 负小数
	 * 
	 * @return 是否为负数
	 */
	public static boolean isNegativeDecimal(String orginal) {
		// Needs a leading "-" and a fractional part, so "-0.4" matches and "-3" does not.
		return isMatch("^-[0]\\.[0-9]{1,}|^-[1-9]\\d*\\.\\d{1,}", orginal);
	}

	/**
	 * 是否为小数
	 */
	public static Boolean isDecimal(String orginal) {
		return isPositiveDecimal(orginal) || isNegativeDecimal(orginal);
	}

	public static int getDigits(String number) {
		if (isDecimal(number)) {
		}
		return 0;
	}

	/**
	 * 向上进位
	 */
	public static String decimalCeil(double v) {
		String number = String.valueOf(v);
		if (number.contains(".")) {
			// space is the number of printed fraction digits, and scaling by 10^(space-1) rounds
			// up at the next-to-last digit. Example: 1.234 has space 3; 123.4 ceils to 124, giving
			// 1.24, formatted as "1.240". A value such as 2.0 has space 1, so it stays "2.0".
			int space = number.length() - number.indexOf(".") - 1;
			v *= Math.pow(10, space - 1);
			v = Math.ceil(v);
			number = decimalFormat(v / Math.pow(10, space - 1), space);
		}
		return number;
	}

	/**
	 * 向下进位
	 */
	public static String decimalFloor(double v) {
		String number = String.valueOf(v);
		if (number.contains(".")) {
			// Same steps as decimalCeil but with floor, which moves toward negative infinity. For
			// example, -1.234 becomes "-1.240".
			int space = number.length() - number.indexOf(".") - 1;
			v *= Math.pow(10, space - 1);
			v = Math.floor(v);
			number = decimalFormat(v / Math.pow(10, space - 1), space);
		}
		return number;
	}

	/**
	 * 格式化小数位数
	 */
	public static String decimalFormat(double v, int digit) {
		// With zero digits the value is returned unformatted.
		if (digit == 0) {
			return String.valueOf(v);
		}
		// The pattern is "#." followed by digit zeros, so "#.00" for 2. DecimalFormat rounds
		// half-even by default. The "#" drops a leading zero, so 0.4 with 1 digit formats as ".4".
		StringBuilder builder = new StringBuilder("#.");
		for (int i = 0; i < digit; i++) {
			builder.append("0");
		}
		DecimalFormat df = new DecimalFormat(builder.toString());
		String str = df.format(v);
		System.out.println(str);

		// 此方法对 类似 -0.4 这样小数不能补全正确的格式 手动补全
		if (Math.abs(v) < 1) {
			if (str.startsWith(".")) {
				str = 0 + str;
			}
			// Only one minus sign can appear, so "-.4" becomes "-0.4".
			if (str.startsWith("-.")) {
				str = str.replaceAll("-", "-0");
			}
		}
		System.out.println(str);
		return str;
	}
}
