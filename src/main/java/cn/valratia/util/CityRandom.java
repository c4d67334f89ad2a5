package cn.valratia.util;

/**
 * A city for a robot user, who has none of its own: picked from the user's id, so one robot
 * always shows the same city.
 */
public class CityRandom {
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "成都", "武汉", "南京", "重庆", "西安", "天津", "长沙"};

    public String getCity(String userId) {
        int hash = userId == null ? 0 : userId.hashCode();
        // Masking the sign bit keeps the index in 0..11 even for a negative hash; a null id gets
        // the first city.
        return CITIES[(hash & 0x7fffffff) % CITIES.length];
    }
}
