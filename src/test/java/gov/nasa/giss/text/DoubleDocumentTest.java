package gov.nasa.giss.text;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.Test;

public class DoubleDocumentTest {

    /** Typing keeps any start of a number and drops other keys; set texts are checked too. */
    @Test
    public void acceptsOnlyNumberPrefixes() throws Exception {
        JTextField tf = new JTextField(new DoubleDocument(), "-45.0", 8);
        assertEquals("-45.0", tf.getText());
        Document doc = tf.getDocument();
        tf.setText("");
        for (char c : "-1x.5,E-a4".toCharArray())
            doc.insertString(doc.getLength(), String.valueOf(c), null);
        assertEquals("-1.5E-4", tf.getText());
        doc.insertString(0, "5", null);
        doc.insertString(1, "-", null);
        assertEquals("-1.5E-4", tf.getText());
        tf.setText("1,000");
        assertEquals("", tf.getText());
        tf.setText("1.0E-4");
        doc.insertString(0, "5", null);
        assertEquals("51.0E-4", tf.getText());
    }
}
