package cn.mm.anymarc.support;

public class LocationUtil {

    /**
     * 地球半径
     */
    public static final double EARTH_RADIUS = 6378137.0;

    /**
     * 获取两个经纬度之间的距离
     *
     * @param longitude  第一点经度
     * @param latitude   第一点纬度
     * @param longitude2 第二点经度
     * @param latitude2  第二点纬度
     * @return 返回的距离，单位m
     */
    public static double getDistance(double longitude, double latitude, double longitude2, double latitude2) {
        double lat1 = rad(latitude);
        double lat2 = rad(latitude2);
        double a = lat1 - lat2;//两点纬度之差
        double b = rad(longitude) - rad(longitude2);//经度之差
        //计算两点距离的公式
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        //弧长乘地球半径，返回单位：m
        return s * EARTH_RADIUS;
    }

    /**
     * 计算角度
     *
     * @param d 转换之前数值
     * @return 转换之后数值
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
