/*
 * Keeps one instance per base name in a static map, filled the first time getBundle succeeds for
 * that name; later calls return the stored instance without reading again. The resource is found
 * through this class's class loader. Each instance's Properties are written only inside getBundle,
 * before the instance is stored, and are then read through getString.
 */
package gov.nasa.giss.xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * Strings read from a class-path resource in Java's XML properties format. The dotted bundle name
 * gives the resource path, e.g. "a.b.Menus" is read from a/b/Menus.xml.
 */
public class XmlPropertiesBundle {

    /**
     * Raw map touched only inside the synchronized getBundle.
     */
    private static final HashMap bundles = new HashMap();

    private final String name;

    private final Properties props = new Properties();

    private XmlPropertiesBundle(String name) {
        this.name = name;
    }

    /**
     * Loaded once per name; a missing or unreadable resource throws MissingResourceException.
     */
    public static synchronized XmlPropertiesBundle getBundle(String baseName) {
        XmlPropertiesBundle b = (XmlPropertiesBundle) bundles.get(baseName);
        if (b != null)
            return b;
        b = new XmlPropertiesBundle(baseName);
        // No leading slash is added, because class-loader resource names are already taken from
        // the class-path root.
        String path = baseName.replace('.', '/') + ".xml";
        InputStream in = XmlPropertiesBundle.class.getClassLoader().getResourceAsStream(path);
        // Both failures throw before put, so nothing is stored and a later call tries the read
        // again.
        if (in == null)
            throw new MissingResourceException("No bundle " + path, baseName, "");
        try {
            b.props.loadFromXML(in);
        } catch (Exception exc) {
            throw new MissingResourceException("Cannot read bundle " + path + ": " + exc,
                    baseName, "");
        }
        bundles.put(baseName, b);
        return b;
    }

    /**
     * A missing key throws MissingResourceException; the value is never null.
     */
    public String getString(String key) {
        String s = props.getProperty(key);
        // Absent keys come back as null from getProperty and are turned into an exception here.
        if (s == null)
            throw new MissingResourceException("No key " + key + " in " + name, name, key);
        return s;
    }
}
