package gov.nasa.giss.netcdf;

/**
 * Use this class and the subclasses as the objects for your trees.
 */

abstract public class NcNode
{
        protected NcNode     parent = null;

	public abstract Object    getObject();
	public abstract String    getLongName();
	public abstract String    getName();
	public abstract String    getDetail();
	
	public NcNode             getParent() { return parent; }

	public void                setParent( NcNode newParent ) { parent = newParent; }

	public abstract int        getChildCount();

	public abstract Object []  getChildren();

	/**
	 * Return path from root to self, inclusive.
	 */

	public NcNode []  getPath()
	{
		return getPathToRoot( this, 0 );
	}

	/**
	 * Build up the path from Self to root, inclusive
	 */
	public NcNode [] getPathToRoot( NcNode node, int depth )
	{
		NcNode retNodes[];

		/* Check for null, in case someone passed in a null node,
                   or they passed in an element that isn't rooted at root. */
		if ( node == null )
		{
			// Only a null start node gives null.
			if ( depth == 0 )
			{
				return null;
			}
			else
			{
				retNodes = new NcNode[depth];
			}
		}
		else
		{
			depth++;
			// The parent chain must end in null for the recursion to stop.
			retNodes = getPathToRoot( node.getParent(), depth );
			retNodes[retNodes.length-depth] = node;
		}

		return retNodes;
	}

/**
 * Return the root of the tree containing me.
 */

public NcNode getRoot()
      {
              NcNode ptr [] = getPath();

              if ( ptr == null || ptr.length == 0 )
              {
                      return this;
              }

              // The root is always at index 0 of the path.
              return ptr[0];
      }

/**
 * Returns true if <code>anotherNode</code> is this node, is null, or
 * is in the path from the root to this node.
 * @return true if <code>anotherNode</code> is an ancestor of this node
 */
public boolean isNodeAncestor(NcNode anotherNode)
    {
            // Null and the node itself both count as ancestors.
            if (anotherNode == this || anotherNode == null) return true;

            NcNode ptr[] = getPath();

            if ( ptr == null)
                    return false;

            for ( int i=0; i < ptr.length; i++ )
            {
                    if ( anotherNode == ptr[i] )
                            return true;
            }

            return false;
    }

	public String toString()
	{
		return getName();
	}

}
