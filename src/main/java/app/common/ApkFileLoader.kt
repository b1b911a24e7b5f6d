package app.common

import f4.d_2
import f4.o_2
import f4.p_2
import u4.b_2
import z3.h

class ApkFileLoader : p_2 {

    /**
     * Accepts every model. The cast throws for anything other than ApkFileModel.
     */
    override fun a(model: Any): Boolean {
        model as ApkFileModel
        return true
    }

    override fun b(model: Any, width: Int, height: Int, options: h): o_2 {
        model as ApkFileModel
        return o_2(b_2(model.apkFilePath), d_2(model))
    }
}
