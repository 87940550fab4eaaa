// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation.
package com.baidu.location;

/**
 * One location fix; a test builds it with the setters and hands it to LocationClient.setTestLocation.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;
    private String province;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
