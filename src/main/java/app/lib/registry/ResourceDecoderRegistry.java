/*
 * Registers a LoadChain under a key made of three classes, keeping the entries in a CacheMap
 * guarded by a lock on the map itself.
 */
package app.lib.registry;

import app.codec.DefaultConverter;
import app.collection.CacheMap;
import app.decode.DecodeStep;
import app.decode.LoadChain;
import app.util.ClassTripleKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceDecoderRegistry {
    /**
     * A shared placeholder built from Object classes, with one DecodeStep and an empty list; put
     * stores it in place of a null chain.
     */
    public static final LoadChain defaultEntry = new LoadChain(Object.class, Object.class, Object.class, Collections.singletonList(new DecodeStep(Object.class, Object.class, Object.class, Collections.emptyList(), new DefaultConverter(0), null)), null);
    public final CacheMap cache = new CacheMap();
    public final AtomicReference reference = new AtomicReference();

    public final void put(Class firstClass, Class secondClass, Class thirdClass, LoadChain chain) {
        // Every put takes the lock on cache, so registrations from several threads don't
        // interleave inside the map.
        synchronized (this.cache) {
            // A null chain becomes defaultEntry, so a key stored here never maps to null.
            this.cache.put(new ClassTripleKey(firstClass, secondClass, thirdClass), chain == null ? defaultEntry : chain);
        }
    }
}
