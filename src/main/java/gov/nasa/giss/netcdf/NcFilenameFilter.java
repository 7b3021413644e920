/*
 * Accepts names ending in ".nc" in any letter case, and any directory. The static checks work
 * without a filter instance.
 */
package gov.nasa.giss.netcdf;

import java.io.File;
import java.io.FilenameFilter;

public class NcFilenameFilter implements FilenameFilter {
	static private final String [] DATA_EXTENSIONS = {
		".nc"
	};

	public boolean accept(File dir, String name) {
		if( isNetcdfName(name) )
			return true;
		// A name without the extension passes only if dir/name exists as a directory on disk.
		return (new File(dir,name)).isDirectory();		
	}
	static public boolean isNetcdfName(File f) {
		if( f == null )
			throw new IllegalArgumentException("File is null.");
		return isNetcdfName(f.getName());
	}
	static public boolean isNetcdfName(String fname) {
		if( fname == null )
			throw new IllegalArgumentException("File name is null.");
		// Lowercasing makes "DATA.NC" match.
		String lcname = fname.toLowerCase();
		for(int i=0;i<DATA_EXTENSIONS.length;i++) {
			if( lcname.endsWith(DATA_EXTENSIONS[i]) )
				return true;
		}
		return false;
	}
}
