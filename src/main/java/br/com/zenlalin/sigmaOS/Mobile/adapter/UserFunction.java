package br.com.zenlalin.sigmaOS.Mobile.adapter;

/**
 * A function a panel user can have, from /client/user/functions.
 */
public class UserFunction {

    private Integer id;
    private String description;

    public Integer getId() {
        return id;
    }

    /**
     * The function spinner shows the description.
     */
    @Override
    public String toString() {
        return description;
    }
}
