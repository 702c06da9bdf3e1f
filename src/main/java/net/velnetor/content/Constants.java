package net.velnetor.content;

public interface Constants {

    String DEFAULT_CURRENCY = "$";
    /**
     * Digits after the decimal point used with amounts.
     */
    int FRACTION_DIGITS = 2;
}
