/*
 * Writes a one-value netCDF dimension with a coordinate variable and checks that a
 * NCDimensionChoice on it reports index 0 and the matching value.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class NCDimensionChoiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A one-value dimension reports the zero-based index of its only value. */
    @Test
    public void singleValueIsIndexZero() throws Exception {
        File file = new File(tmp.getRoot(), "one.nc");
        NetcdfFileWriteable w = NetcdfFileWriteable.createNew(file.getPath(), false);
        Dimension d = w.addDimension("lev", 1);
        w.addVariable("lev", DataType.DOUBLE, new Dimension[] {d});
        // Ends define mode, so the values can be written.
        w.create();
        w.write("lev", Array.factory(new double[] {850}));
        w.close();
        NcDataset ds = new NcDataset(file);
        NCDimensionChoice c = new NCDimensionChoice(ds, "lev");
        Object[] values = ds.getNcDimension(ds.findDimension("lev")).getValues();
        // The selected item must be the value found at the selected index among the dimension's
        // values.
        assertEquals(values[c.getSelectedIndex()], c.getSelectedItem());
        // Closes the underlying netCDF dataset so the temporary file is released.
        ds.getNetcdfDataset().close();
    }
}
