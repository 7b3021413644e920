package gov.nasa.giss.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.MissingResourceException;

import org.junit.Test;

public class XmlPropertiesBundleTest {

    /** The navigator's bundle is read from its XML file; missing bundles and keys throw. */
    @Test
    public void readsBundleAndRejectsMissing() {
        XmlPropertiesBundle b = XmlPropertiesBundle.getBundle("gov.nasa.giss.panoply.resources.DnvFrame");
        assertEquals("Create Plot", b.getString("create-plot"));
        try {
            b.getString("no-such-key");
            fail();
        } catch (MissingResourceException expected) {
        }
        try {
            XmlPropertiesBundle.getBundle("gov.nasa.giss.no.Such");
            fail();
        } catch (MissingResourceException expected) {
        }
    }
}
