package com.library.ad.family

import app.common2.isPackageInstalled

/**
 * 该广告对应的应用是否已安装
 */
val FamilyAd.isInstalled: Boolean get() = isPackageInstalled(packageName)
