/*
 * Key under which the chosen currency preference is stored.
 */
package net.velnetor.content;

public interface PreferencesConstants {

    public static final String CURRENCY_PREFERENCE = "Currency";
}
