package gov.nasa.giss.netcdf;

import java.io.IOException;

import ucar.nc2.Variable;

/**
 * A variable plotted along one dimension.
 */
public class NcVariablePlottable1D extends NcVariablePlottable {
	public NcVariablePlottable1D(NcDataset dataset, Variable v, int xDim) throws IOException {
		super(dataset, v, xDim, -1);
		readSlice();
	}
}
