/*
 * Holds one row of IP_INFO_TABLE: a nullable Long id, which IpInfoTableDao uses as the row key,
 * plus five location strings. The six-argument constructor takes them in column order, which
 * IpInfoTableDao.readEntity relies on; the empty constructor leaves every field null.
 */
package com.nortanex.db.table;

/**
 * Entity mapped to table "IP_INFO_TABLE".
 */
public class IpInfoTable {

    /**
     * While id is null, the DAO binds no value for _id, so SQLite assigns one on insert and the
     * DAO writes it back here.
     */
    private Long id;
    private String area;
    private String city;
    private String country;
    private String operator;
    private String province;

    public IpInfoTable(Long id, String area, String city, String country, String operator, String province) {
        this.id = id;
        this.area = area;
        this.city = city;
        this.country = country;
        this.operator = operator;
        this.province = province;
    }

    public IpInfoTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOperator() {
        return this.operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
