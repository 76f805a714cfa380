/*
 * Holds one place as plain fields with getters and setters. These are an id and name, a postal
 * address split into country name and code, division, province, city, two address lines and zip
 * code, plus a zone id, an LBS code and coordinates. It implements Serializable, and every field
 * is a primitive or a String, so the whole object can be serialized without extra handling.
 */
package cn.sylato.bean;

import java.io.Serializable;

/**
 * A place (home, office...) cameras are added to, as kept by the server and in the local database.
 */
public class LocalInfo implements Serializable {
    /**
     * id, zoneId and lbsCode are ints that default to 0 until set.
     */
    private int id;
    private String localName;
    private String countryName;
    /**
     * The underscored names country_code, addr_1, addr_2 and zip_code are kept as they stand, with
     * getters and setters that mirror them.
     */
    private String country_code;
    private String division;
    private String province;
    private String city;
    private String addr_1;
    private String addr_2;
    private String zip_code;
    private int zoneId;
    private int lbsCode;
    /**
     * latitude and longitude default to 0.0, which is itself a valid position. An unset place
     * therefore cannot be told apart from one at 0,0 by these fields alone.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddr_1() {
        return addr_1;
    }

    public void setAddr_1(String addr_1) {
        this.addr_1 = addr_1;
    }

    public String getAddr_2() {
        return addr_2;
    }

    public void setAddr_2(String addr_2) {
        this.addr_2 = addr_2;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getLbsCode() {
        return lbsCode;
    }

    public void setLbsCode(int lbsCode) {
        this.lbsCode = lbsCode;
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

}
