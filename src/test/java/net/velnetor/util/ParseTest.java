/*
 * Checks that Parse.extractNumber reads an amount written with a point or a comma, alone or among
 * words, and throws ParsingException for text that spells the amount out.
 */
package net.velnetor.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ParseTest {

    private final Parse parse = new Parse();

    @Test
    public void findsTheAmountWithAPointOrACommaAmongWords() throws Exception {
        assertEquals(12.5, parse.extractNumber("12.5"), 0);
        assertEquals(12.5, parse.extractNumber("12,5"), 0);
        assertEquals(12.5, parse.extractNumber("spent 12.5 dollars"), 0);
        // A trailing point with no digits after it still reads as the whole number 12.
        assertEquals(12, parse.extractNumber("12."), 0);
    }

    @Test(expected = Parse.ParsingException.class)
    public void textWithoutANumberIsRefused() throws Exception {
        parse.extractNumber("twelve dollars");
    }
}
