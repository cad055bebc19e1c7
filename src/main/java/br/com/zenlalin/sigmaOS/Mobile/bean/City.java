/*
 * Pairs a city's id with the name shown for it, so a city can be picked by name.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

public class City {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
