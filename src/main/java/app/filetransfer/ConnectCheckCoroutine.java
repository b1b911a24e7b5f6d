/*
 * Coroutine body for a WifiTransferFragment that requests permissions if they were not yet
 * requested, then starts the client when the connection has not progressed past discovery. It has
 * no suspension points, so each launch runs to completion in a single invokeSuspend call.
 */
package app.filetransfer;

import com.selletra.cleaner.filetransfer.WifiTransferFragment;
import com.bumptech.glide.d_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConnectCheckCoroutine extends SuspendLambda implements Function2 {
    public final WifiTransferFragment owner;

    public ConnectCheckCoroutine(WifiTransferFragment owner, Continuation c2) {
        super(2, c2);
        this.owner = owner;
    }


    @Override
    public final Continuation create(Object obj, Continuation c) {
        // Each launch needs a fresh instance bound to the same fragment and to the new
        // continuation.
        return new ConnectCheckCoroutine(this.owner, c);
    }


    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConnectCheckCoroutine coroutine = (ConnectCheckCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        d_2.z(obj);
        WifiTransferFragment fragment = this.owner;
        if (!fragment.locationPermissionRequested) {
            fragment.requestPermissions();
        }

        ConnectionState state = fragment.connectionState;
        // Same guard as the restart branch of DelayedTransferTask, so a connection already
        // underway is left alone.
        if (state == ConnectionState.InitState ||
                state == ConnectionState.DiscoverPeers) {
            fragment.startClientOnGateway();
        }

        return Unit.INSTANCE;
    }
}
