package com.weltezo.health.utils.almanac;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 宜 and 忌 of a day from its day officer (建除十二神): the officer follows from the day's branch
 * counted from the branch of its solar month.
 */
public class WnlUtil {
    private static final String[] YI = {
            "出行.上任.会友.上书.见工", "除服.疗病.出行.拆卸.入宅", "祈福.祭祀.结亲.开市.交易",
            "祭祀.修填.涂泥.余事勿取", "交易.立券.会友.签约.纳畜", "祈福.祭祀.求子.结婚.立约",
            "破屋.拆卸.求医", "经营.交易.求官.纳畜.动土", "结婚.开市.修造.动土.安床.安葬.搬迁.交易.求财.出行.立契",
            "祈福.求嗣.赴任.嫁娶.安床.修造.动土.求学.开市.交易", "祭祀.祈福.入学.上任.修造.动土.开市.安床.交易.出行",
            "祭祀.祈福.筑堤.埋池.填补.修屋"};
    private static final String[] JI = {
            "动土.开仓.嫁娶.纳采", "求官.上任.开张.搬家.探病", "服药.求医.栽种.动土",
            "移徙.入宅.嫁娶.开市.安葬", "种植.置业.卖出.搬家.出行", "开市.交易.搬家.远行",
            "嫁娶.签约.交易.出行.入宅", "登高.行船.安床.入宅.博彩", "诉讼",
            "放债.破土.安葬", "放债.诉讼.安葬", "开市.出行.求医.手术.嫁娶"};

    public static Date convertStringToDate(String fmt, String time) throws ParseException {
        return new SimpleDateFormat(fmt).parse(time);
    }

    /** Items are dot-separated; a null date gives the defaults ("无"). */
    public static HuangliYJ getYiContent(Date date) {
        HuangliYJ yj = new HuangliYJ();
        if (date != null) {
            Almanac almanac = new Almanac(date);
            int officer = Math.floorMod(almanac.dayBranch() - almanac.monthBranch(), 12);
            yj.setHuangliY(YI[officer]);
            yj.setHuangliJ(JI[officer]);
        }
        return yj;
    }
}
