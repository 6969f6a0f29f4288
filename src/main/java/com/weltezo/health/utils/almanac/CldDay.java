/*
 * Mutable data holder for one calendar day. It pairs the Gregorian date and weekday with the lunar
 * date in three forms: numbers with a leap-month flag, Chinese text, and separate Arabic month and
 * day numbers. It also carries display extras: a today flag, a color, lunar and solar festival
 * names and a solar term. The full constructor fills only the date fields, so the extras keep
 * their defaults (false or empty string) until their setters are called.
 */
package com.weltezo.health.utils.almanac;

public class CldDay {
	/**
	 * Defaults to false, and neither constructor sets it, so only setToday changes it.
	 */
	private boolean isToday = false;// 今日
	/**
	 * The numeric fields are boxed Integers, so after the no-arg constructor they are null and
	 * unboxing them throws NullPointerException.
	 */
	private Integer sYear;// 公历年
	private Integer sMonth;// 公历月
	private Integer sDay;// 公历日
	private String week;// 星期
	/**
	 * Marks lMonth as a leap month; it stays false unless the full constructor or setLeap sets it.
	 */
	private boolean isLeap = false;// 是否闰月
	private Integer lYear;// 农历年
	private Integer lMonth;// 农历月
	private Integer lDay;// 农历日
	private String cYear;// 农历（中文）年
	private String cMonth;// 农历（中文）月
	private String cDay;// 农历（中文）日
	private Integer cMnumber;// 农历(阿拉)月
	private Integer cDnumber;// 农历(阿拉)日

	/**
	 * This and the festival and term strings start empty rather than null, and the full
	 * constructor does not touch them.
	 */
	private String color = "";// 农历日色

	private String lunarFestival = "";// 阴历节日
	private String solarFestival = "";// 阳历节日
	private String solarTerms = "";// 节气

	// 构造函数
	public CldDay() {

	}

	/**
	 * The order is Gregorian year, month, day and week, then lunar year, month and day, then the
	 * leap flag, then the Chinese texts, then the two Arabic numbers; swapping any of the adjacent
	 * Integer arguments still compiles.
	 */
	public CldDay(Integer sYear, Integer sMonth, Integer sDay, String week, Integer lYear, Integer lMonth, Integer lDay, boolean isLeap, String cYear, String cMonth,
			String cDay, Integer cMnumber, Integer cDnumber) {

		/** 公历 **/
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.week = week;
		/** 农历 **/
		this.lYear = lYear;
		this.lMonth = lMonth;
		this.lDay = lDay;
		this.isLeap = isLeap;
		/** 农历（中文）**/
		this.cYear = cYear;
		this.cMonth = cMonth;
		this.cDay = cDay;
        // 农历（阿拉伯数字）
        this.cMnumber = cMnumber;
        this.cDnumber = cDnumber;
	}



    // 今日
    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

	// 公历 Get And Set
	public Integer getSYear() {
		return sYear;
	}

	/**
	 * Setters take plain year, month or day names; the S or L in the method name decides which
	 * field is written.
	 */
	public void setSYear(Integer year) {
		sYear = year;
	}

	public Integer getSMonth() {
		return sMonth;
	}

	public void setSMonth(Integer month) {
		sMonth = month;
	}

	public Integer getSDay() {
		return sDay;
	}

	public void setSDay(Integer day) {
		sDay = day;
	}
	public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
	
	// 农历 Get And Set
	public Integer getLYear() {
		return lYear;
	}

	/**
	 * Writes the lunar year, not the Gregorian sYear, even though the parameter name is the same.
	 */
	public void setLYear(Integer year) {
        lYear = year;
	}

	public Integer getLMonth() {
		return lMonth;
	}

	public void setLMonth(Integer month) {
        lMonth = month;
	}

	public Integer getLDay() {
		return lDay;
	}

	public void setLDay(Integer day) {
        lDay = day;
	}

	// 是否闰月
	public boolean isLeap() {
		return isLeap;
	}

	public void setLeap(boolean leap) {
		isLeap = leap;
	}

	// 农历中文 Get And Set
    public String getCYear() {
        return cYear;
    }

    public void setCYear(String year) {
        cYear = year;
    }

    public String getCMonth() {
        return cMonth;
    }

    public void setCMonth(String month) {
        cMonth = month;
    }

    public String getCDay() {
        return cDay;
    }

    public void setCDay(String day) {
        cDay = day;
    }

    // 农历日色
    public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	// 阴历节日
	public String getLunarFestival() {
		return lunarFestival;
	}

	public void setLunarFestival(String lunarFestival) {
		this.lunarFestival = lunarFestival;
	}

	// 阳历节日
	public String getSolarFestival() {
		return solarFestival;
	}

	public void setSolarFestival(String solarFestival) {
		this.solarFestival = solarFestival;
	}

	// 节气
	public String getSolarTerms() {
		return solarTerms;
	}

	public void setSolarTerms(String solarTerms) {
		this.solarTerms = solarTerms;
	}

    public Integer getCMnumber() {
        return cMnumber;
    }

    /**
     * Kept apart from lMonth, and no code shown here keeps the two equal.
     */
    public void setCMnumber(Integer cMnumber) {
        this.cMnumber = cMnumber;
    }

    public Integer getCDnumber() {
        return cDnumber;
    }

    public void setCDnumber(Integer cDnumber) {
        this.cDnumber = cDnumber;
    }
}
