/*
 * Keeps one process-wide instance bound to the context from com.ralnevan.insight.e_2.g() and sends
 * crash records to a handler for each CrashType. Each handler is created the first time its type
 * is asked for and then kept in a map. The two dispatch overloads differ in what they pass and
 * what they return without a handler: one passes an existing record with a false flag and returns
 * that record unchanged, the other passes only params with a true flag and returns null. A third
 * method merges a batch of records into one report with a freshly built header.
 */
package com.ralnevan.insight.runtime.a;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class f_2 {

    /**
     * Read and assigned only by a(), under the class lock.
     */
    private static volatile f_2 a;
    private Context b;
    private d_2 e;
    private b_2 d;
    /**
     * Filled lazily by a(CrashType) and never cleared, so a handler lives as long as the singleton
     * does.
     */
    private Map<CrashType, c_2> c = new HashMap<>();

    private f_2(Context context) {
        this.b = context;
        // If either call throws, the error is reported and construction still finishes, leaving d
        // or e null; every handler created afterwards receives those nulls.
        try {
            d = b_2.d();
            this.e = new d_2(context);
        } catch (Throwable e) {
            com.ralnevan.insight.c_2.a();
            com.ralnevan.insight.runtime.j_2.a(e, "NPTH_CATCH");
        }
    }

    public static synchronized f_2 a() {
        // Throws IllegalArgumentException while the context source still returns null, so callers
        // must not get here before that context exists.
        if (a == null) {
            Context context = com.ralnevan.insight.e_2.g();
            if (context != null) {
                a = new f_2(context);
            } else {
                throw new IllegalArgumentException("NpthBus not init");
            }
        }

        return a;
    }

    // Handlers are created on first use and cached per crash type.
    private c_2 a(CrashType crashType) {
        c_2 handler = c.get(crashType);
        if (handler != null) {
            return handler;
        }

        switch (crashType) {
            case JAVA:
                handler = new j_2(b, d, e);
                break;
            case LAUNCH:
                handler = new k_2(b, d, e);
                break;
            case NATIVE:
                handler = new l_2(b, d, e);
                break;
            case ANR:
                handler = new a_2(b, d, e);
                break;
            case DART:
                handler = new h(b, d, e);
                break;
            case CUSTOM_JAVA:
                handler = new g_2(b, d, e);
                break;
            case BLOCK:
                handler = new e_2(b, d, e);
                break;
            case ENSURE:
                handler = new i_2(b, d, e);
                break;
            // A type outside these eight cases leaves handler null, which is not cached, so each
            // request for it returns null and the public overloads fall back to their defaults.
            default:
                break;
        }

        if (handler != null) {
            c.put(crashType, handler);
        }
        return handler;
    }

    public final com.ralnevan.insight.entity.a_2 a(CrashType crashType, com.ralnevan.insight.entity.a_2 crashRecord) {
        if (crashType != null) {
            c_2 handler = a(crashType);
            if (handler != null) {
                return handler.a(crashRecord, null, false);
            }
        }

        return crashRecord;
    }

    public final com.ralnevan.insight.entity.a_2 a(CrashType crashType, c_2.a_2 params) {
        if (crashType != null) {
            c_2 handler = a(crashType);
            if (handler != null) {
                return handler.a(null, params, true);
            }
        }

        return null;
    }

    public final com.ralnevan.insight.entity.a_2 a(List<com.ralnevan.insight.entity.a_2> crashRecordList, JSONArray allData) {
        // Returns null for an empty list; a null list throws here.
        if (crashRecordList.isEmpty()) {
            return null;
        }

        com.ralnevan.insight.entity.a_2 report = new com.ralnevan.insight.entity.a_2();
        JSONArray data = new JSONArray();
        // Each record adds its c() result to "data" in list order, so two records give a
        // two-element array; allData is stored unchanged beside it.
        for (com.ralnevan.insight.entity.a_2 each : crashRecordList) {
            data.put(each.c());
        }

        report.a("data", data);
        report.a("all_data", allData);

        // The header is built from the stored context and passed through these static and instance
        // calls in this order before it is attached.
        Header header = Header.a(b);
        Header.a(header);
        header.c();
        header.d();
        header.e();

        Header.b(header);
        report.a(header);
        return report;
    }
}
