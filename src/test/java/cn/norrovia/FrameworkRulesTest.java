/*
 * Unit tests for the event dispatcher's ordering and stop rule and for mergeJson's cover flag.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FrameworkRulesTest {

    @Test
    public void dispatcherCallsLowestPriorityFirstInAddedOrderUntilStopped() {
        // The dispatcher is the process-wide singleton, so these listeners stay registered; the
        // type rule keeps them apart from other tests.
        List<Object> calls = new ArrayList<Object>();
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        // Added out of order: priority -1 runs first, then the two priority-1 listeners in the
        // order added. 1b stops the event, so the priority-2 listener never runs.
        dispatcher.addEventListener("rule", 1, event -> calls.add("1a"));
        dispatcher.addEventListener("rule", -1, event -> calls.add(event.data));
        dispatcher.addEventListener("rule", 1, event -> {
            calls.add("1b");
            event.stopImmediatePropagation();
        });
        dispatcher.addEventListener("rule", 2, event -> calls.add("2"));
        dispatcher.dispatchEventWith("rule", "-1");
        assertEquals(Arrays.asList("-1", "1a", "1b"), calls);
    }

    @Test
    public void mergeJsonTakesSharedMembersFromSourceOnlyWithCover() {
        JsonObject target = Json.parse("{\"a\":1,\"b\":1}").asObject();
        JsonObject source = Json.parse("{\"b\":2,\"c\":2}").asObject();
        assertEquals("{\"a\":1,\"b\":1,\"c\":2}", ULTool.mergeJson(target, source, false).toString());
        assertEquals("{\"a\":1,\"b\":2,\"c\":2}", ULTool.mergeJson(target, source, true).toString());
        // Neither merge changed target, since mergeJson works on a copy.
        assertEquals("{\"a\":1,\"b\":1}", target.toString());
    }
}
