/*
 * Lets Glide load the icon inside an APK file given by its path. ApkGlideModule registers a
 * factory that builds an ApkFileLoader for ApkFileModel requests. The loader keys each request by
 * the archive path and hands Glide an ApkIconFetcher. The fetcher parses the archive with the
 * package manager and passes the icon Drawable to Glide's callback.
 */
package app.common

import android.content.Context
import android.graphics.drawable.Drawable
import app.core.AppState
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.GlideModule
import com.bumptech.glide.signature.ObjectKey
import java.io.FileNotFoundException

/**
 * Holds no state, so the factory in ApkGlideModule can build a fresh instance whenever Glide asks
 * for one.
 */
class ApkFileLoader : ModelLoader<ApkFileModel, Drawable> {

    /**
     * Accepts every model.
     */
    override fun handles(model: ApkFileModel): Boolean {
        return true
    }

    override fun buildLoadData(model: ApkFileModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<Drawable> {
        // The archive path string alone is the source key. Width, height and options never reach
        // the fetcher, so the icon comes at whatever size the package manager gives.
        return ModelLoader.LoadData(ObjectKey(model.apkFilePath), ApkIconFetcher(model))
    }
}

/** Reads the archive's icon through the package manager, as ApkInfoLoader does. */
class ApkIconFetcher(private val model: ApkFileModel) : DataFetcher<Drawable> {
    /**
     * Completes synchronously on the thread Glide calls it on. It ends through onLoadFailed when
     * getPackageArchiveInfo returns null or carries no applicationInfo, so onDataReady is reached
     * only for a parsed package.
     */
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        val pm = AppState.appContext.packageManager
        val info = pm.getPackageArchiveInfo(model.apkFilePath, 0)?.applicationInfo
            ?: return callback.onLoadFailed(FileNotFoundException("No package in ${model.apkFilePath}"))
        // Pointing both source dirs at the archive lets loadIcon read resources from a package
        // that is not installed.
        info.sourceDir = model.apkFilePath
        info.publicSourceDir = model.apkFilePath
        callback.onDataReady(info.loadIcon(pm))
    }

    /**
     * All work finishes inside loadData and nothing is held open, so there is nothing to release
     * or interrupt.
     */
    override fun cleanup() {}

    override fun cancel() {}

    override fun getDataClass(): Class<Drawable> = Drawable::class.java

    /**
     * LOCAL tells Glide the data came from the device rather than a remote source.
     */
    override fun getDataSource(): DataSource = DataSource.LOCAL
}

/** Registers ApkFileLoader for ApkFileModel; the manifest names this module for Glide. */
class ApkGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append adds this loader after any loaders already registered for the same model and data
        // classes, without replacing them.
        registry.append(ApkFileModel::class.java, Drawable::class.java, object : ModelLoaderFactory<ApkFileModel, Drawable> {
            override fun build(multiFactory: MultiModelLoaderFactory) = ApkFileLoader()
            override fun teardown() {}
        })
    }
}
