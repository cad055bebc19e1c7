/*
 * Pairs a region's id with its name; unlike City and District it is built in code through its
 * constructor.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

public class Region {

    private Integer id;
    private String name;

    /**
     * The int is boxed into the Integer field, so a Region built here never has a null id.
     */
    public Region(int id, String name) {
        this.id = id;
        this.name = name;
    }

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
