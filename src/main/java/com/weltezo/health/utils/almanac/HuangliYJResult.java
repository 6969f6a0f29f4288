/*
 * Public-field version of HuangliYJ that adds week and an int days count that starts at 0.
 */
package com.weltezo.health.utils.almanac;

public class HuangliYJResult {
    public String week;
    public String lunar = "";
    public String y_Info = "";
    public String huangliY = "无"; // 宜
    public String huangliJ = "无"; // 忌
    public int days = 0;
}
