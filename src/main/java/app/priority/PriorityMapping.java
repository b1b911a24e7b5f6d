/*
 * Maps each EventPriority to a small integer and back. The static initializer fills
 * valueByPriority first, then builds priorityByValue from it, so both directions always agree.
 * Lookups for anything outside the three mapped priorities throw instead of returning a default.
 */
package app.priority;

import android.util.SparseArray;

import com.applovin.impl.n8_2;

import events.EventPriority;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority = new HashMap();

    static {
        HashMap map = valueByPriority;
        map.put(EventPriority.DEFAULT, 0);
        map.put(EventPriority.VERY_LOW, 1);
        map.put(EventPriority.HIGHEST, 2);
        SparseArray sparseArray = new SparseArray();
        priorityByValue = sparseArray;
        for (EventPriority priority : (Set<EventPriority>) map.keySet()) {
            sparseArray.append(((Integer) valueByPriority.get(priority)).intValue(), priority);
        }
    }

    /**
     * Any EventPriority not put in the map, including null, throws IllegalStateException.
     */
    public static int priorityToValue(EventPriority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num != null) {
            return num.intValue();
        }
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    /**
     * Reverse lookup: for example, 2 gives HIGHEST, while 3 or any other unmapped value throws
     * IllegalArgumentException.
     */
    public static EventPriority valueToPriority(int value) {
        EventPriority priority = (EventPriority) priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException(n8_2.g(value, "Unknown Priority for value "));
    }
}
