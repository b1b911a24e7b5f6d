/*
 * Typed APK path that makes Glide route requests to ApkFileLoader.
 */
package app.common

class ApkFileModel(val apkFilePath: String)
