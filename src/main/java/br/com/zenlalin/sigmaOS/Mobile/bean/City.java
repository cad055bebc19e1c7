package br.com.zenlalin.sigmaOS.Mobile.bean;

public class City {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
