package br.com.zenlalin.sigmaOS.Mobile.bean;

/**
 * A product used in the closing of an order, sent as JSON in the "product" parameter.
 */
public class ProductUploadDto {

    private Integer productId;
    private float value;
    private int quantity;

    public ProductUploadDto(Integer productId, float value, int quantity) {
        this.productId = productId;
        this.value = value;
        this.quantity = quantity;
    }
}
