/*
 * Payload carried to each listener; stopImmediatePropagation makes the dispatcher skip the
 * remaining listeners.
 */
package cn.norrovia.events;

public class ULEvent {

    public Object data;
    boolean stopped;

    ULEvent(Object data) {
        this.data = data;
    }

    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
