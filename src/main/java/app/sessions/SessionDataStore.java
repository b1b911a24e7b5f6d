/*
 * Opens the shared session DataStore for the given context and builds sessionFlow by passing its
 * data stream through an error handler and then through a second mapping that uses this store. It
 * then starts SessionCollectTask on a scope over backgroundContext. The collect task is launched
 * last, after every field has been assigned.
 */
package app.sessions;

import android.content.Context;

import continuations.RunContext;

import delegates.StoreDelegate;

import flow.MappedStream;
import flow.Stream;

import java.util.concurrent.atomic.AtomicReference;

import properties.Property;

import scope.ScopeBuilders;

import storage.CorruptionHandler;

import store.Store;

public final class SessionDataStore implements SessionIdStore {
    public static final DataStoreHolder storeHolder = new DataStoreHolder();
    /**
     * A single static delegate shared by every SessionDataStore, so all instances read the same
     * store, named by StoreConfig.name.
     */
    public static final StoreDelegate dataStore = com.bumptech.glide.d_2.u(StoreConfig.name, new CorruptionHandler(StoreCallbacks.onCorruption));
    public final Context context;
    public final MappedStream sessionFlow;
    public final AtomicReference currentSessionId = new AtomicReference();
    public final RunContext backgroundContext;

    public SessionDataStore(Context context, RunContext backgroundContext) {
        this.context = context;
        this.backgroundContext = backgroundContext;
        storeHolder.getClass();
        Property property = DataStoreHolder.properties[0];
        Stream data = ((Store) dataStore.get(context, property)).getData();
        ReadErrorHandler errorHandler = new ReadErrorHandler(3, null, 0);
        this.sessionFlow = new MappedStream(new MappedStream(data, errorHandler, 0), this, 1);
        ScopeBuilders.start(ScopeBuilders.scopeOf(backgroundContext), null, new SessionCollectTask(this, null), 3);
    }
}
