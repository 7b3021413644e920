/*
 * Holds an overlay's identifier and a display name that subclasses derive from it through
 * makeName; the getters return whatever that call last stored.
 */
package gov.nasa.giss.mapping.overlay;

public abstract class AbstractOverlay
{

  protected static final String PATH_SEP = System.getProperty("file.separator");

  protected String name;
  protected String identifier;

  /**
   * Keeps only the text after the last platform separator or forward slash and drops the extension
   * after the last dot, e.g. "data/coast.shp" gives "coast"; a dot before that separator is
   * ignored, so "a.b/c" gives "c".
   */
  protected void makeName(String id)
  {
    identifier = id;
    StringBuffer dst = new StringBuffer("");

    int lastSeparator = identifier.lastIndexOf(PATH_SEP);
    int lastSlash = identifier.lastIndexOf("/");
    int lastDot = identifier.lastIndexOf(".");

    if (lastSlash > lastSeparator)
      lastSeparator = lastSlash;

    if (lastDot < lastSeparator)
      lastDot = -1;

    if (lastDot > -1)
      dst.append(identifier.substring(lastSeparator+1,lastDot));
    else
      dst.append(identifier.substring(lastSeparator+1));

    name = dst.toString();
  }

  /**
   * @return the name
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return the identifier
   */
  public String getIdentifier()
  {
    return identifier;
  }

}
