/*
 * Starts a remote config fetch at app start and, in debuggable builds, dumps the resulting
 * key/value set to a local JSON file. initRemoteConfig submits a task built from copied settings
 * on remoteConfig.c. It then chains a fetch using a minimum interval stored under
 * minimum_fetch_interval_in_seconds, with the settings b value as the fallback, and adds a
 * fetch-type header. Its completion listener calls handleFetchResult, which runs loadDefaultConfig
 * only when the task succeeded.
 */
@file:JvmName("RemoteConfigExtensionKt")

package com.library.ad.remoteconfig

import app.core.AppState
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import defaults.RemoteConfigDefaults
import h2.r_2
import java.io.File
import k8.a_2
import k8.f_2
import l8.h
import l8.i_2
import l8.o_2
import log.Logger
import org.json.JSONObject

/**
 * 远程配置初始化
 */
fun initRemoteConfig() {
    Logger.info("RemoteConfig", "执行：initRemoteConfig")

    val remoteConfig = a_2.a()

    //读取本地默认值
    try {
        // Only evaluates RemoteConfigDefaults.values; any exception is swallowed so init
        // continues.
        RemoteConfigDefaults.values
    } catch (e: Exception) {
        // 忽略
    }

    val settingsBuilder = f_2()
    // settingsBuilder.a is set to 60 and then to fetchTimeoutInSeconds, so the value copied into
    // settings is 10.
    settingsBuilder.a = 60L
    settingsBuilder.b = h.j // 默认值
    val defaultMinFetchInterval = settingsBuilder.b
    val fetchTimeoutInSeconds = 10L
    settingsBuilder.a = fetchTimeoutInSeconds

    val settings = f_2()
    settings.a = settingsBuilder.a
    settings.b = settingsBuilder.b

    val fetchCallable = com.vungle.ads.internal.executor.a_2(3, remoteConfig, settings)

    Tasks.call(remoteConfig.c, fetchCallable)

    // 拉取远程配置
    val fetchHandler = remoteConfig.g
    val minimumFetchInterval =
        fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", defaultMinFetchInterval)
    // Headers are copied into a new map before the fetch-type entry is added, so fetchHandler.i
    // itself is left unchanged.
    val headers = HashMap(fetchHandler.i)
    headers["X-Firebase-RC-Fetch-Type"] = "BASE/1"
    fetchHandler.f.b()
        .continueWithTask(fetchHandler.c, e7.a_2(fetchHandler, minimumFetchInterval, headers))
        .onSuccessTask(c7.j_2.INSTANCE, r_2(15))
        .onSuccessTask(remoteConfig.c, RemoteConfigTaskListener(remoteConfig))
        .addOnCompleteListener { handleFetchResult(remoteConfig, it) }

}


private fun handleFetchResult(config: a_2, result: Task<*>) {
    if (result.isSuccessful) {
        loadDefaultConfig(config)
    } else {
        Logger.info("RemoteConfig", "拉取远程配置失败")
    }
}

/**
 * Returns at once in non-debuggable builds, so release builds never write the file.
 */
private fun loadDefaultConfig(config: a_2) {
    //不是测试包就别执行下面的代码了
    if (!AppState.isDebuggable) return

    Logger.info("RemoteConfig", "拉取远程配置成功")
    val json = mutableMapOf<String, Any?>()

    val remoteConfig = config.h
    // Keys are the union of activated and default keys; a key present in both appears once because
    // keys is a set.
    val keys: MutableSet<String> = HashSet()
    val activatedAll = remoteConfig.c
    keys.addAll(i_2.c(activatedAll))
    val defaultsAll = remoteConfig.d
    keys.addAll(i_2.c(defaultsAll))
    val firebaseAll: MutableMap<String, o_2> = HashMap()
    for (key in keys) {
        val rawValue = i_2.d(activatedAll, key)
        val remoteConfigValue: o_2
        // An activated value takes precedence over a default. The second argument records which
        // case produced the value: 2 for activated, 1 for default, 0 for neither.
        if (rawValue != null) {
            // Normal activated value case.
            remoteConfigValue = o_2(
                rawValue, 2
            )
            remoteConfig.b(key, activatedAll.c())
        } else {
            val defaultValue = i_2.d(defaultsAll, key)
            if (defaultValue != null) {
                // Normal default value case.
                remoteConfigValue = o_2(defaultValue, 1)
            } else {
                // 既没有远程值也没有默认值
                i_2.e(key, "FirebaseRemoteConfigValue")
                remoteConfigValue = o_2("", 0)
            }
        }
        firebaseAll[key] = remoteConfigValue
    }

    firebaseAll.forEach { (key, value) ->
        val stringValue = if (value.b == 0) "" else value.a
        json[key] = stringValue
    }

    (try {
        // Building the JSONObject is guarded, so a failure skips the write instead of throwing
        // from the completion listener.
        JSONObject(json)
    } catch (e: Exception) {
        null
    })?.also {
        Logger.info("RemoteConfig", "把远程配置写入到本地：$it")
        // The file goes into a config folder under the app's external files dir, and each
        // successful debug fetch overwrites it.
        val dir = File(AppState.appContext.getExternalFilesDir("config"), "remoteConfig.json")
        dir.writeText(it.toString(), Charsets.UTF_8)

    }
}
