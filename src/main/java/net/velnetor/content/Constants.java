package net.velnetor.content;

public interface Constants {

    String DEFAULT_CURRENCY = "$";
    /**
     * Digits after the decimal point used with amounts.
     */
    int FRACTION_DIGITS = 2;
    /**
     * Screens below the main one show an Up button in their toolbar.
     */
    boolean IS_UP_BUTTON_SUPPORTED = true;
}
