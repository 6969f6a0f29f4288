/*
 * Today's sunrise and sunset, plus a Suggestion holding six index categories. Each category is a
 * pair of brief and details strings.
 */
package com.weltezo.health.entity.weather;

public class WeatherToday { // 今天的天气情况
    public String sunrise;// 日出时间
    public String sunset;// 日落时间
    public Suggestion suggestion;// 健康指数

    /**
     * Suggestion and its six nested types are non-static inner classes, so each instance holds a
     * reference to its enclosing object, and plain construction needs one, as in today.new
     * Suggestion() and then suggestion.new Uv().
     */
    public class Suggestion {
        public CarWashing car_washing;// 洗车指数，如：较不适宜
        public Dressing dressing;// 穿衣指数
        public Flu flu;// 感冒指数
        public Sport sport;// 运动指数
        public Travel travel;// 旅行指数
        public Uv uv;// 紫外线指数

        public class CarWashing {
            public String brief;
            public String details;
        }

        public class Dressing {
            public String brief;
            public String details;
        }

        public class Flu {
            public String brief;
            public String details;
        }

        public class Sport {
            public String brief;
            public String details;
        }

        public class Travel {
            public String brief;
            public String details;
        }

        public class Uv {
            public String brief;
            public String details;
        }
    }
}
