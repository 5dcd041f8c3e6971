/*
 * Stand-in for the progress view library's drag listener, which no registry serves: the members
 * that the app calls, written for this project.
 */
package co.mobiwise.library;

public interface OnProgressDraggedListener {

    /** The user is dragging the progress; the second under the finger. */
    void onProgressDragging(int second);

    /** The user let go; the second to seek to. */
    void onProgressDragged(int second);
}
