/*
 * Robolectric tests that go from MainActivity's buttons into Food and EE and check what reaches
 * disk and the viewer. Food's seven text fields are typed, saved to the "sss" preferences and
 * loaded back. Its logo goes through a gallery pick and the cropper, and ends as a JPEG in the
 * pictures directory whose path is kept under "imageic". EE's two PDF menu items build a file
 * served through the app's FileProvider, and pdfOf reads it back with iText to check the text and
 * the embedded logo. Tests that save a logo or a PDF call grant before opening the activities, and
 * reset runs after each test.
 */
package com.admin.ac4you

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.itextpdf.text.pdf.PRStream
import com.itextpdf.text.pdf.PdfName
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The company details in Food, from the launcher, and EE's PDF that shows them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * fields, keys and details line up by index: details[i] is typed into fields[i] and must come
     * back under keys[i]. For example, the second field a_phon gets "Main Street 5", which is
     * expected under "address".
     */
    private val fields = intArrayOf(R.id.cnm, R.id.a_phon, R.id.a_pg, R.id.a_phon1, R.id.a_add, R.id.a_Email, R.id.web)
    private val keys = listOf("name", "address", "tel1", "tel2", "email", "web", "web2")
    private val details = listOf("ACME Trading", "Main Street 5", "0591", "0592", "info@acme.test", "acme.test", "shop.acme.test")
    /**
     * Opens the "sss" preferences file in mode 0, the file Food's save writes to and a new Food
     * reads from.
     */
    private val sss get() = app.getSharedPreferences("sss", 0)

    /**
     * Closes the database singletons through ContactsTest's helper. It also empties FileProvider's
     * static sCache by reflection, so the next test builds its path mapping from its own
     * application's directories instead of reusing a cached one.
     */
    @After fun reset() {
        ContactsTest().closeDatabases()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Starts the real launcher and clicks one of its buttons. It returns the intent the launcher
     * started, so Food and EE are built with exactly the extras the launcher passes.
     */
    private fun open(button: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(button).performClick()
        return shadowOf(main).nextStartedActivity
    }

    private fun food(): Food = Robolectric.buildActivity(Food::class.java, open(R.id.open_food)).setup().get()

    /**
     * Food's logo and EE's PDF ask for this permission when it is missing, as
     * withoutPermissionTheLogoAndThePdfAskForIt shows.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun type(food: Food) = fields.forEachIndexed { i, id -> food.findViewById<EditText>(id).setText(details[i]) }

    // A 60x30 picture, red with blue sides, picked in the gallery, then through the cropper
    private fun pickLogo(food: Food): ImageView {
        val photo = File(app.externalCacheDir, "photo.png")
        // Column = index % 60. Index 75 is column 15 and is red, while index 14 is column 14 and
        // is blue. This gives 15-pixel blue bands on each side of a 30-pixel red middle.
        val pixels = IntArray(60 * 30) { if (it % 60 in 15 until 45) Color.RED else Color.BLUE }
        photo.outputStream().use { Bitmap.createBitmap(pixels, 60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val logo = food.findViewById<ImageView>(R.id.imgg)
        logo.performClick()
        // Tapping the logo starts a chooser for a result, and the real gallery pick intent is
        // wrapped in its EXTRA_INTENT.
        val gallery = shadowOf(food).nextStartedActivityForResult
        val pick = gallery.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), listOf(pick.action, pick.data))
        // Answers the chooser as if the gallery returned the file written above. Food reacts by
        // starting the crop activity.
        shadowOf(food).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(food).nextStartedActivityForResult
        assertEquals(203, crop.requestCode)
        // Runs the library's real CropImageActivity on Food's intent and hands its result code and
        // intent back to Food unchanged.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        shadowOf(food).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // Cropping and loading finish off the main thread. The loop waits up to 250 rounds of 20
        // ms of real time plus 50 ms of looper time, about 5 s in the worst case, for a bitmap to
        // appear. If none appears, the loop returns anyway and the caller's assertions fail.
        for (i in 0 until 250) {
            if ((logo.drawable as? BitmapDrawable)?.bitmap != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return logo
    }

    /**
     * Seeds Ali with two records and Omar with none. Ali's first columns sum to 100 + 20 = 120 and
     * his second to 250, and 250 − 120 = 130. These are the "120.00", "250.00" and "130.00" the
     * PDF test looks for.
     */
    private fun ee(): EE {
        val db = DatabaseHelper.getInstance(app)
        val ali = db.insertContact("Ali", "", "", "", "", "").toInt()
        db.insertContact("Omar", "", "", "", "", "")
        db.insertRecord(ali, 100.0, 0.0, "01-02-2024", "", 3, "")
        db.insertRecord(ali, 20.0, 250.0, "02-02-2024", "", 7, "")
        return Robolectric.buildActivity(EE::class.java, open(R.id.open_ee)).setup().get()
    }

    private fun pdfOf(uri: Uri): PdfReader {
        // The authority must be the package name plus ".provider", so the URI is one the app's
        // FileProvider serves and the content resolver can open.
        assertEquals(app.packageName + ".provider", uri.authority)
        return PdfReader(app.contentResolver.openInputStream(uri))
    }

    /**
     * On the first open the fields are empty. Saving with csv finishes Food, writes all seven
     * values and stores no logo path or picture. A second Food shows the values again, and csv2
     * also finishes it.
     */
    @Test fun foodSavesTheSevenFieldsLoadsThemAgainAndSavesNoPlaceholderLogo() {
        grant()
        val food = food()
        assertEquals("", food.findViewById<EditText>(R.id.cnm).text.toString())
        type(food)
        food.findViewById<View>(R.id.csv).performClick()
        assertTrue(food.isFinishing)
        assertEquals(details, keys.map { sss.getString(it, null) })
        assertNull(sss.getString("imageic", null))
        assertEquals(0, DeviceInfoHelper.getPicturesDir(app).list()!!.size)
        val again = food()
        assertEquals(details, fields.map { again.findViewById<EditText>(it).text.toString() })
        again.findViewById<View>(R.id.csv2).performClick()
        assertTrue(again.isFinishing)
    }

    /**
     * The logo shows as 100x100. Red near both edges, at x = 2 and x = 97, means the blue side
     * bands were cropped away. The loose thresholds allow for scaling and JPEG error.
     */
    @Test fun theLogoPickedAndCroppedShowsAndSavesAsAJpeg() {
        grant()
        val food = food()
        val shown = (pickLogo(food).drawable as BitmapDrawable).bitmap
        assertEquals(listOf(100, 100), listOf(shown.width, shown.height))
        for (x in listOf(2, 97)) assertTrue(Color.red(shown.getPixel(x, 50)) > 240 && Color.blue(shown.getPixel(x, 50)) < 16)
        food.findViewById<View>(R.id.csv).performClick()
        val saved = File(sss.getString("imageic", "")!!)
        assertEquals(DeviceInfoHelper.getPicturesDir(app), saved.parentFile)
        // Every JPEG file starts with the bytes FF D8.
        assertEquals(listOf(0xFF, 0xD8), saved.readBytes().take(2).map { it.toInt() and 0xFF })
        assertEquals(100, BitmapFactory.decodeFile(saved.path).width)
        // A freshly opened Food loads the saved file back into the logo view.
        assertEquals(100, (food().findViewById<ImageView>(R.id.imgg).drawable as BitmapDrawable).bitmap.width)
    }

    /**
     * No grant is made here. Tapping the logo and the PDF item each request the permission, and
     * neither a picture nor a PDF named by R.string.ayhaga is written.
     */
    @Test fun withoutPermissionTheLogoAndThePdfAskForIt() {
        val food = food()
        food.findViewById<View>(R.id.imgg).performClick()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(food).lastRequestedPermission.requestedPermissions[0])
        val ee = ee()
        shadowOf(ee).clickMenuItem(R.id.ee_pdf)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(ee).lastRequestedPermission.requestedPermissions[0])
        assertEquals(0, DeviceInfoHelper.getPicturesDir(app).list()!!.size)
        assertTrue(!File(DeviceInfoHelper.getPdfDirectory(app), app.getString(R.string.ayhaga)).exists())
    }

    @Test fun eesPdfShowsFoodsDetailsLogoAndEachContactAndOpensInAViewer() {
        grant()
        val food = food()
        type(food)
        pickLogo(food)
        food.findViewById<View>(R.id.csv).performClick()
        val ee = ee()
        shadowOf(ee).clickMenuItem(R.id.ee_pdf)
        val view = shadowOf(ee).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val pdf = pdfOf(view.data!!)
        val text = PdfTextExtractor.getTextFromPage(pdf, 1)
        for (s in details + listOf("Ali", "Omar", "120.00", "250.00", "130.00")) assertTrue(s, text.contains(s))
        // single() fails unless page 1 holds exactly one XObject. Its raw stream equals the saved
        // JPEG byte for byte, so the logo is embedded without being encoded again.
        val images = pdf.getPageResources(1).getAsDict(PdfName.XOBJECT)
        val logo = images.getAsStream(images.keys.single()) as PRStream
        assertArrayEquals(File(sss.getString("imageic", "")!!).readBytes(), PdfReader.getStreamBytesRaw(logo))
    }

    /**
     * The share item wraps an ACTION_SEND in a chooser, with the PDF as EXTRA_STREAM and read
     * permission granted.
     */
    @Test fun eesPdfSharedGoesToAShareTarget() {
        grant()
        val ee = ee()
        shadowOf(ee).clickMenuItem(R.id.ee_pdf_w)
        val chooser = shadowOf(ee).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val text = PdfTextExtractor.getTextFromPage(pdfOf(send.getParcelableExtra(Intent.EXTRA_STREAM)!!), 1)
        assertTrue(text.contains("Omar"))
    }
}
