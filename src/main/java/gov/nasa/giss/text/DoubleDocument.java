/*
 * Swing document for numeric text fields: every insert is checked against one pattern, and one
 * that fails is silently dropped. Text such as "-" or "1e" passes here, so code reading the field
 * must still expect Double.parseDouble to throw.
 */
package gov.nasa.giss.text;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that takes an edit only if the text stays empty or the start of a decimal
 * number, such as "-", "1.", "1e" or "-1.5E-4".
 */
public class DoubleDocument extends PlainDocument {

    private static final Pattern PARTIAL = Pattern.compile("[+-]?\\d*\\.?\\d*([eE][+-]?\\d*)?");

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null)
            return;
        String text = getText(0, getLength());
        // Tests the whole text the insert would produce, not just the inserted piece, so a paste
        // into the middle is checked in context.
        if (PARTIAL.matcher(text.substring(0, offs) + str + text.substring(offs)).matches())
            super.insertString(offs, str, a);
    }
}
