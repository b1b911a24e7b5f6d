package com.selletra.cleaner.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.selletra.file.cleaner.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone does (MyApp and the launcher activity from the manifest) and writes
 * the home screen to target/home-screen.png. Not matched by Surefire's default includes; run it with
 * mvn -B -q test -Dtest=HomeLaunch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeLaunch {
    @Test
    fun screenshot() {
        launchHome().onActivity {
            assertEquals("75.0", it.findViewById<TextView>(R.id.value_text).text.toString())
            val root = it.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/home-screen.png").absoluteFile
            out.outputStream().use { s -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, s) }
            println("Home screen: $out")
        }
    }
}
