package gov.nasa.giss.gui.progress;

/**
 * A background job, as its TaskListeners see it. Whoever runs the job tells them on the
 * event-dispatch thread when it completes or is canceled.
 */
public class Task {
}
