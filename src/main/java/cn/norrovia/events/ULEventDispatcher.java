/*
 * Process-wide singleton that maps each event type to its listeners, grouped by priority in a
 * TreeMap. Dispatch therefore walks ascending priorities and calls each group in insertion order.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 事件分发: 同类型的监听按优先级从小到大调用, 同优先级按添加顺序
 */
public class ULEventDispatcher {

    private static final ULEventDispatcher instance = new ULEventDispatcher();
    private final Map<String, TreeMap<Integer, List<ULEvent.EventCallBack>>> listeners =
            new HashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    /**
     * Listeners are never removed, and adding one twice makes it run twice per dispatch.
     */
    public void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        listeners.computeIfAbsent(type, key -> new TreeMap<>())
                .computeIfAbsent(priority, key -> new ArrayList<>()).add(callBack);
    }

    public void dispatchEventWith(String type, Object data) {
        ULEvent event = new ULEvent(data);
        if (!listeners.containsKey(type)) {
            return;
        }
        for (List<ULEvent.EventCallBack> callBacks : listeners.get(type).values()) {
            for (ULEvent.EventCallBack callBack : callBacks) {
                // Checked before each call, so the listener that stops the event still finishes
                // and only later ones are skipped.
                if (event.stopped) {
                    return;
                }
                callBack.callEvent(event);
            }
        }
    }
}
