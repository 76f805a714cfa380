package cn.sylato.bean;

import java.util.LinkedList;

/**
 * Downloaded pieces of an event file waiting to be put together; safe to use from two threads.
 */
public class EventVideoQueue {
    private final LinkedList<EventResult> items = new LinkedList<>();

    public synchronized void addLast(EventResult item) {
        items.addLast(item);
    }

    /**
     * Removes and returns the oldest piece, or null when there is none.
     */
    public synchronized EventResult removeHead() {
        return items.pollFirst();
    }
}
