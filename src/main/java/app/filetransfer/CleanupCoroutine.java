/*
 * Coroutine body for a WifiTransferFragment that finishes at once: invokeSuspend returns Unit
 * without reading or changing the fragment, so launching it has no effect on connection state.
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

public final class CleanupCoroutine extends SuspendLambda implements Function2 {


    public final WifiTransferFragment owner;

    public CleanupCoroutine(WifiTransferFragment owner, Continuation c2) {
        super(2, c2);
        this.owner = owner;
    }


    @Override
    public final Continuation create(Object obj, Continuation c) {
        // A fresh instance per launch keeps the owner and takes the new continuation.
        return new CleanupCoroutine(this.owner, c);
    }


    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds the instance and runs the body directly with Unit, then returns Unit
        // whatever the body yields.
        CleanupCoroutine coroutine = (CleanupCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        d_2.z(obj);
        return Unit.INSTANCE;
    }
}
