/*
 * Holds a name with a width and height, set once by the constructor and exposed only through
 * getters; with no setters, an instance's values never change.
 */
package gov.nasa.giss.rbs.mapping;

public class ProjectionInfo
{
	private String  name;
	private int     width;
	private int     height;



	public ProjectionInfo(
		final String aName,
		final int aWidth,
		final int aHeight )
	{
		initialize( aName, aWidth, aHeight );
	}



	private void initialize(
		final String aName,
		final int aWidth,
		final int aHeight )
	{
		name   = aName;
		width  = aWidth;
		height = aHeight;
	}



	public String getName()
	{
		return name;
	}



	public int getWidth()
	{
		return width;
	}



	public int getHeight()
	{
		return height;
	}



}
