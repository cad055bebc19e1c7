/*
 * Serializable bean for one client's record, so it can travel as an intent extra; plain getters
 * and setters read and write each field. getParamsForSavingAccount walks the fields in a fixed
 * order and builds one query string through the private append helper. Every field is written even
 * when null, so the server always receives all fifteen names.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The client's data from /ClientGet, edited by EditAccountView and saved with /ClientUpdateShort.
 */
public class Account implements Serializable {

    /**
     * Fixed version, so an Account written to an intent reads back as long as the field layout
     * matches.
     */
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String corporationName;
    private String tradeName;
    private String address;
    private String phone1;
    private String phone2;
    private String taxpayerId;
    private String responsible;
    private String email;
    private String nextel;
    private String zipCode;
    /**
     * The state id is text, while the city, district and region ids are Integer; State.getId is a
     * String too.
     */
    private String stateId;
    private Integer cityId;
    private Integer districtId;
    private Integer regionId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCorporationName() {
        return corporationName;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getTaxpayerId() {
        return taxpayerId;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.taxpayerId = taxpayerId;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNextel() {
        return nextel;
    }

    public void setNextel(String nextel) {
        this.nextel = nextel;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    /**
     * The URL parameters of /ClientUpdateShort: each field as name=value, joined by "&", values
     * URL-encoded as ISO-8859-1 like the app's other parameters. A null value goes as empty text.
     */
    public String getParamsForSavingAccount() {
        // Example: with id 7, tradeName "A B" and every other field null, the result begins
        // id=7&corporationName=&tradeName=A+B&address= and ends with &regionId=.
        StringBuilder params = new StringBuilder();
        append(params, "id", id);
        append(params, "corporationName", corporationName);
        append(params, "tradeName", tradeName);
        append(params, "address", address);
        append(params, "phone1", phone1);
        append(params, "phone2", phone2);
        append(params, "taxpayerId", taxpayerId);
        append(params, "responsible", responsible);
        append(params, "email", email);
        append(params, "nextel", nextel);
        append(params, "zipCode", zipCode);
        append(params, "stateId", stateId);
        append(params, "cityId", cityId);
        append(params, "districtId", districtId);
        append(params, "regionId", regionId);
        return params.toString();
    }

    private static void append(StringBuilder params, String name, Object value) {
        // The '&' goes before every pair except the first, so the string neither starts nor ends
        // with one.
        if (params.length() > 0) {
            params.append('&');
        }
        params.append(name).append('=');
        if (value != null) {
            try {
                // URLEncoder writes a space as '+' and any byte other than letters, digits and
                // .-*_ as %XX of its ISO-8859-1 code. A character outside ISO-8859-1 is turned
                // into '?' first, so it is sent as %3F.
                params.append(URLEncoder.encode(value.toString(), "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support ISO-8859-1, so this only turns the checked
                // exception into an unchecked one.
                throw new IllegalStateException(e);
            }
        }
    }
}
