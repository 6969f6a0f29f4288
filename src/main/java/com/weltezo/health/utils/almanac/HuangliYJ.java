/*
 * Mutable holder for one day's almanac text: a lunar string, y_Info, and the yi and ji lists. Both
 * lists default to 无, so an unfilled object still returns that text, and AlmanacUtils splits them
 * on dots.
 */
package com.weltezo.health.utils.almanac;

public class HuangliYJ {

	private String lunar = "";
	private String y_Info = "";
	private String huangliY = "无"; // 宜
	private String huangliJ = "无"; // 忌

	public String getLunar() {
		return lunar;
	}

	public void setLunar(String str) {
		this.lunar = str;
	}

	public String getY_Info() {
		return y_Info;
	}

	public void setY_Info(String str) {
		this.y_Info = str;
	}

	public String getHuangliY() {
		return huangliY;
	}

	public void setHuangliY(String str) {
		this.huangliY = str;
	}

	public String getHuangliJ() {
		return huangliJ;
	}

	public void setHuangliJ(String str) {
		this.huangliJ = str;
	}

}
