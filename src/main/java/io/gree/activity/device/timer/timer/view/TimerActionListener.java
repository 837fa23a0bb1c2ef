package io.gree.activity.device.timer.timer.view;

/**
 * What the user does to one row of the timer list.
 */
public interface TimerActionListener<T> {

    /** The row's switch was flipped; the item already holds the new state. */
    void onToggle(T item);

    /** Long press: delete the item. */
    void onDelete(T item);

    /** Tap: edit the item. */
    void onEdit(T item);
}
