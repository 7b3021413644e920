/*
 * Callback for the end of a Task, whether it completed or was canceled.
 */
package gov.nasa.giss.gui.progress;

/**
 * Told on the event-dispatch thread when a Task ends.
 */
public interface TaskListener {

    void taskCompleted(Task task);

    void taskCanceled(Task task);
}
