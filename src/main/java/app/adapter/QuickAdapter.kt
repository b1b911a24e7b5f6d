package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter

/** The project's name for BRVAH's adapter base. */
typealias QuickAdapter<T, VH> = BaseQuickAdapter<T, VH>
