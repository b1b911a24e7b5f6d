/*
 * Runs as a suspendable block that asks MediaStore for large external files and returns them as a
 * list of LargeFileItem, largest first. The scan finishes within one call and always returns a
 * list or throws, never a suspended marker. On failure it returns whatever was collected so far,
 * except in debuggable builds, where the exception is rethrown.
 */
package app.largefile;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.core.AppState;

import common.EmptyResult;

import continuations.Resumable;

import coroutines.CoroutineState;

import functions.ServerTask;

import java.io.File;
import java.util.ArrayList;

import scope.Scope;

import suspending.SuspendBlock;

public final class LargeFileScanner extends SuspendBlock implements ServerTask {

    public LargeFileScanner(int arity, Resumable completion) {
        super(arity, completion);
    }

    @Override
    public final Resumable create(Object obj, Resumable completion) {
        // Ignores obj and builds a fresh instance with arity 2, bound to the given completion.
        return new LargeFileScanner(2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LargeFileScanner) create((Scope) obj, (Resumable) obj2)).invokeSuspend(EmptyResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState state = CoroutineState.COROUTINE_SUSPENDED;
        com.bumptech.glide.d_2.z(obj);
        int cacheIndex = AppCache.defaultIndex;
        ArrayList arrayList = new ArrayList();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        try {
            // Files of at least 10 MiB, largest first
            Cursor query = AppState.getAppContext2().getContentResolver().query(contentUri, new String[]{"_data", "date_added"}, "_size>=".concat("10485760"), null, "_size DESC");
            // A null cursor yields an empty list.
            if (query == null) {
                return arrayList;
            }
            try {
                int columnIndex = query.getColumnIndex("_data");
                if (query.moveToFirst()) {
                    do {
                        File file = new File(query.getString(columnIndex));
                        // MediaStore rows can point at paths that no longer exist or are not
                        // regular files; those rows are skipped.
                        if (file.exists() && file.isFile()) {
                            arrayList.add(new LargeFileItem(file));
                        }
                    } while (query.moveToNext());
                }
            } catch (Throwable th) {
                com.bumptech.glide.c_2.i(query, th);
                // The exception is rethrown after the cursor is passed along with it, so the outer
                // catch still sees Exceptions, while Errors propagate past it.
                throw th;
            }
            query.close();
            return arrayList;
        } catch (Exception e) {
            if (AppState.isDebuggable()) {
                throw e;
            }
            return arrayList;
        }
    }
}
