/*
 * Builds, once at class load, a table from Lifecycle.Event ordinal to a small case number so a
 * switch over events can use plain ints.
 */
package app.ui2;

import androidx.lifecycle.Lifecycle;

/**
 * Lifecycle.Event 的 switch 映射表
 */
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // Events not set below stay 0, so only ON_DESTROY (1) and ON_RESUME (2) get a case.
        int[] map = new int[Lifecycle.Event.values().length];
        // A constant missing at run time leaves its slot 0 instead of failing class
        // initialisation.
        try {
            map[Lifecycle.Event.ON_DESTROY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
    }
}
