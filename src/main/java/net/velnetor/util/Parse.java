/*
 * Takes the first run of digits, optionally followed by one comma or dot and more digits, and
 * parses it with the comma turned into a dot. A comma is read as the decimal mark, so "1,000"
 * gives 1.0, and in "2 coffees for 7.5" the 2 is used.
 */
package net.velnetor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds an amount in recognised speech or typed text: "12.5", "12,5" or "spent 12.5 dollars".
 */
public class Parse {

    private static final Pattern NUMBER = Pattern.compile("\\d+(?:[.,]\\d+)?");

    public double extractNumber(String text) throws ParsingException {
        // Null is matched as empty text, so it fails the same way as text without digits.
        Matcher matcher = NUMBER.matcher(text == null ? "" : text);
        if (!matcher.find()) {
            throw new ParsingException(text);
        }
        return Double.parseDouble(matcher.group().replace(',', '.'));
    }

    public static class ParsingException extends Exception {
        public ParsingException(String text) {
            super("No number in: " + text);
        }
    }
}
