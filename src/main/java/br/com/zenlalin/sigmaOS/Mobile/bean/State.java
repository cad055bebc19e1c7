/*
 * Pairs a state's text id with its name; the id is a String, matching Account's stateId.
 */
package br.com.zenlalin.sigmaOS.Mobile.bean;

public class State {

    private String id;
    private String name;

    public String getId() {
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
