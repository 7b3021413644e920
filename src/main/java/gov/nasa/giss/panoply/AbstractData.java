/*
 * Holds the shared state of one plot's data: the two source variables, the combination and the
 * interpolation flag. Every change follows one pattern: fields are set and invalidate is called
 * under the object's lock, and listeners are told after the lock is released. Subclasses supply
 * the grids through invalidate and update. The task methods move the change and the rebuild onto a
 * worker, so reads on the event thread find the data built already.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.progress.Task;
import gov.nasa.giss.gui.progress.TaskListener;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The data of one plot: up to two arrays (slot 0 = Array 1, slot 1 = Array 2), how they are
 * combined, and the listeners told of every change. The startSet...Task methods do their work on
 * a worker thread, fire one DataEvent on the event dispatch thread and then tell the given
 * TaskListener that the task has ended.
 */
public abstract class AbstractData {

	protected NcVariablePlottable[] srcVars = new NcVariablePlottable[2];
	protected CombinationType combination = CombinationType.ARRAY_1_ONLY;
	protected boolean interpolated = false;

	/**
	 * getListeners returns a new array, so a listener may add or remove listeners while an event
	 * is being fired.
	 */
	private EventListenerList listeners = new EventListenerList();

	public void addDataListener(DataListener l) { listeners.add(DataListener.class, l); }

	public void removeDataListener(DataListener l) { listeners.remove(DataListener.class, l); }

	/** Grid size in pixels. */
	public abstract int getWidth();
	public abstract int getHeight();

	/** Extrema of the shown (combined) values, NaN ignored; NaN when there is no value. */
	public abstract double getMinimum();
	public abstract double getMaximum();

	/** The variable in slot i, or null. */
	public NcVariablePlottable getVariable(int i) { return srcVars[i]; }

	protected void setVariable(int which, NcVariablePlottable v) {
		synchronized (this) {
			srcVars[which] = v;
			// Invalidated under the same lock as the assignment, so no reader pairs the new
			// variable with the old grid.
			invalidate(which);
		}
		// Fired on the caller's thread, after the lock is released.
		fireDataChanged();
	}

	/**
	 * Drops the grid of slot 0 or 1 (-1: both, -2: neither) and the combined values; they are
	 * rebuilt when next read.
	 */
	protected abstract void invalidate(int slot);

	/** Builds now whatever invalidate dropped. */
	protected abstract void update();

	/** Switches between nearest-cell and interpolated regridding. Call it on the event dispatch thread. */
	public void setInterpolated(boolean on) {
		synchronized (this) {
			interpolated = on;
			invalidate(-1);
		}
		fireDataChanged();
	}

	public void startSetCombinationTask(final CombinationType c, TaskListener progress) {
		startTask(new Runnable() {
			public void run() {
				combination = c;
				// -2 keeps both regridded arrays and drops only the combined values, because only
				// the combination changed.
				invalidate(-2);
			}
		}, progress);
	}

	/** Reads slice index of the chooser's dimension into array vnum. */
	public void startSetSliceTask(final int vnum, final NcSliceChooser chooser, final int index, TaskListener progress) {
		startTask(new Runnable() {
			public void run() {
				try {
					srcVars[vnum].setSlice(chooser, index);
				} catch (Exception e) {
					// Wrapped so the checked exception can leave run; startTask catches it and
					// reports the task as cancelled.
					throw new RuntimeException(e);
				}
				invalidate(vnum);
			}
		}, progress);
	}

	public void startSetInterpolatedTask(final boolean on, TaskListener progress) {
		startTask(new Runnable() {
			public void run() {
				interpolated = on;
				invalidate(-1);
			}
		}, progress);
	}

	/**
	 * Runs the change and the rebuild on a worker, fires on the event dispatch thread, then tells
	 * the listener there that the task completed (canceled if the change failed).
	 */
	private void startTask(final Runnable change, final TaskListener progress) {
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				try {
					synchronized (AbstractData.this) {
						change.run();
						// update runs inside the same lock as the change, so no reader sees the
						// change before it is rebuilt.
						update();
					}
					ok = true;
				} catch (Exception e) {
					// On failure nothing is fired and the listener hears taskCanceled.
					e.printStackTrace();
				}
				final boolean completed = ok;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (completed) fireDataChanged();
						Task task = new Task();
						// Without a progress listener, the data change is still fired when the
						// task succeeds.
						if (progress == null) return;
						if (completed) progress.taskCompleted(task);
						else progress.taskCanceled(task);
					}
				});
			}
		}, "Data task").start();
	}

	protected void fireDataChanged() {
		DataEvent e = new DataEvent(this);
		DataListener[] l = listeners.getListeners(DataListener.class);
		for (int i = 0; i < l.length; i++)
			l[i].dataChanged(e);
	}
}
