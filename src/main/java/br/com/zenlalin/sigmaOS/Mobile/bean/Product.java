package br.com.zenlalin.sigmaOS.Mobile.bean;

/**
 * A product of /ProductList. productId, value and quantity are filled when it is picked for the
 * closing of an order.
 */
public class Product {

    private Integer id;
    private Integer productId;
    private String name;
    private Float value;
    private Integer quantity;

    public Integer getId() {
        return id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * Spinners and adapters show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
