/*
 * Launches the app's MAIN/LAUNCHER activity under Robolectric with native graphics, prints the
 * visible non-empty texts on its screen and saves a PNG of the whole window. The activity is
 * looked up through the package manager, and then printTexts walks the decor view tree depth-first
 * before the window is drawn.
 */
package com.admin.ac4you

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

// The start (README): launches the manifest's MAIN/LAUNCHER activity as Android would, prints the
// texts on its screen and writes target/start.png. Run it with `mvn -o test -Dtest=Start`.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test fun start() {
        val context = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // first() throws when no activity answers the launcher intent. When several answer, it
        // takes the first one the package manager lists.
        val launcher = context.packageManager.queryIntentActivities(main, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, main).setup().get()
        val root = activity.window.decorView
        println("Started $launcher")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target folder must already exist, because FileOutputStream throws otherwise. The
        // quality of 100 does not matter for PNG, which is lossless.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/start.png")
    }

    /**
     * A view that is not VISIBLE returns at once, so its children are skipped even when they are
     * visible themselves.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
