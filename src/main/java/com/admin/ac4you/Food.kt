/*
 * Shows an editable contact form with a square logo image, fills it from shared preferences and
 * writes it back when the save button is tapped. onCreate applies the language stored under "Lang"
 * in "ss", inflates the layout, fills the fields through loadSavedInfo and shows the saved logo
 * file if there is one. Tapping the logo checks storage permission and opens the gallery.
 * onActivityResult sends the picked image to the cropper and loads the cropped result into the
 * logo view. On save, the text goes to "sss", the shown bitmap is written as a JPEG to a file from
 * createImageFile, and restoreImagePreview records that path under "imageic". createImageFile and
 * restoreImagePreview share imagePath, so the file must be created before its path is stored.
 */
package com.admin.ac4you

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Locale

/**
 * Keeps its state in its views, in the imageFile and imagePath fields and in two preference files:
 * "sss" holds the form and the logo path, and "ss" holds the language and the permission flag.
 */
class Food : AppCompatActivity() {


    lateinit var nameInput: EditText
    lateinit var addressInput: EditText

    lateinit var webInput: EditText

    /**
     * Set by each createImageFile call; it is lateinit, so reading it before the first call
     * throws.
     */
    lateinit var imageFile:File



    private lateinit var phoneOneInput: EditText

    lateinit var emailInput: EditText
   private  lateinit var  photoView: ImageView
   private lateinit var web2Input:EditText
    private lateinit var phoneTwoInput: EditText


    val storagePermissionCode =5098

    val selectFileRequestCode =3209




    /**
     * These request codes let onActivityResult and onRequestPermissionsResult tell returning calls
     * apart, so each must differ from the others and from CropImage's own crop request code.
     */
    private   val galleryRequestCode =89
    private   val imageRequestCode =90
    private val  cameraRequestCode=1

    private val  permissionRequestCode=100
    /**
     * Starts the camera app with EXTRA_OUTPUT pointing to a new timestamped file. From Lollipop
     * the file is shared through the FileProvider authority made of the package name plus
     * ".provider"; before that a plain file Uri is used.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun openCamera() {

        val  cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val     imageFile = createImageFile()

        val photoURI = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            FileProvider.getUriForFile(this,
                    this.applicationContext.packageName + ".provider", imageFile)
        } else {
            Uri.fromFile(imageFile)
        }


        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        startActivityForResult(cameraIntent, cameraRequestCode)


    }


    /**
     * The chosen list index picks the action: 0 opens the gallery and 1 the camera, matching the
     * order of pictureDialogItems.
     */
    private  @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun showPictureDialog() {
        val pictureDialog = AlertDialog.Builder(this)
        pictureDialog.setTitle("Select Action")
        val pictureDialogItems = arrayOf("Select photo from gallery",
                "Capture photo from camera")
        pictureDialog.setItems(pictureDialogItems
        ) { dialog, which ->
            when (which) {
                0 -> openGallery()
                1 -> openCamera()
            }
        }
        pictureDialog.show()
    }


    /**
     * Dispatches on requestCode. The checks are separate ifs, but the codes differ, so at most one
     * branch runs. Camera and gallery results go to CropImage with a 1:1 ratio, and the crop comes
     * back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        if (requestCode == cameraRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
               val imageUri=data!!.data

                CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1,1).start(this)

            } else {
                Toast.makeText(this, "Failure", Toast.LENGTH_LONG).show()
            }
        }





        if (requestCode == galleryRequestCode) {
            // A cancelled pick is ignored without a message, unlike the camera branch.
            if (resultCode == Activity.RESULT_OK) {
                val imageUri = data!!.data
                CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1,1).start(this)

            }
        }




        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // A crop with no data or a non-OK result leaves the logo view unchanged.
            if (data != null) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == RESULT_OK) {

                    val  resultUri = result.uri



                    // The crop is square, so resize(100, 100) scales it to exactly 100 by 100
                    // pixels without distortion; for example, a 400 by 400 crop is shrunk by a
                    // factor of 4.
                    val request = Picasso.with(this).load(resultUri).resize(100, 100)
                    request.into(photoView)

                }


            }

        }

    }


    /**
     * Each key missing from "sss" yields "", so a first run shows an empty form. The keys match
     * those written by saveContactPrefs.
     */
    private fun loadSavedInfo() {

        val prefs = getSharedPreferences("sss", Context.MODE_PRIVATE)
       var  savedName = prefs.getString("name", "")
        val savedAddress = prefs.getString("address", "")
        val savedTel1 = prefs.getString("tel1", "")
        val savedTel2 = prefs.getString("tel2", "")
        val savedEmail = prefs.getString("email", "")
        val savedWeb = prefs.getString("web", "")
         val savedWeb2 = prefs.getString("web2", "")



        nameInput.setText(savedName)
        addressInput.setText(savedAddress)
        phoneOneInput.setText(savedTel1)
        phoneTwoInput.setText(savedTel2)
        emailInput.setText(savedEmail)
        webInput.setText(savedWeb)
        web2Input.setText(savedWeb2)


    }


     @TargetApi(Build.VERSION_CODES.M)
     @RequiresApi(Build.VERSION_CODES.M)
    override  fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)



        // Only "ar" or "en" change the locale; any other value, or a missing one, keeps the device
        // locale.
        val prefs = getSharedPreferences("ss", Context.MODE_PRIVATE)
        var   savedLang = prefs.getString("Lang", "")
        if (savedLang=="ar")  {
            setLocale("ar")  }

        else if (savedLang=="en")  { setLocale("en")}
        // Inflated after the locale is set, so the screen's texts are in the stored language.
        setContentView(R.layout.food)




        // The views must be bound before loadSavedInfo and the listeners below run, since those
        // read the lateinit fields.
        nameInput = findViewById(R.id.cnm)
        addressInput = findViewById(R.id.a_phon)
        phoneOneInput = findViewById(R.id.a_pg)
        phoneTwoInput = findViewById(R.id.a_phon1)
        emailInput = findViewById(R.id.a_add)
        webInput= findViewById(R.id.a_Email)
        photoView= findViewById(R.id.imgg)
        web2Input= findViewById(R.id.web)

        loadSavedInfo()



        val imagePrefs = getSharedPreferences("sss", Context.MODE_PRIVATE)
        var   savedImagePath = imagePrefs.getString("imageic", "")
        // An empty path means no logo was saved. The file is decoded only when write access is
        // granted and the file still exists; otherwise the view is left as it is.
        if (savedImagePath!="")  {
             if (hasWriteStorageAccess() && File(savedImagePath).exists()) {
                 photoView.setImageBitmap(BitmapFactory.decodeFile(savedImagePath))
             }

        }




        findViewById<View>(R.id.csv).setOnClickListener {
            // Only the name keeps its leading and trailing spaces; every other field is trimmed.
            val name = nameInput!!.text.toString()
            val address = addressInput!!.text.toString().trim()
             val phoneOne = phoneOneInput!!.text.toString().trim()
            val phoneTwo = phoneTwoInput!!.text.toString().trim()

            val email = emailInput!!.text.toString().trim()

            val web = webInput!!.text.toString().trim()

            val web2 = web2Input!!.text.toString().trim()



            // The text is saved even when the image below cannot be written.
            saveContactPrefs(name, address, phoneOne,phoneTwo,email,web,web2)



            // Before Marshmallow the permission is granted at install time, so the image is
            // written without a check.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || checkPermissionFromDevice()) {

                    // Only a bitmap that the logo shows is saved; the placeholder is the view's
                    // background, so a logo never picked writes no file.
                    val drawable = photoView .drawable as? BitmapDrawable
                    val  bitmap = drawable?.bitmap
                    if (bitmap != null) {
                    val imageFile = createImageFile()
                    // Each save makes a new timestamped file, so earlier logo files stay on disk.
                    var outputStream = FileOutputStream(imageFile)

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush();
                    outputStream.close()



                    // createImageFile has just set imagePath to this file, so restoreImagePreview
                    // stores its path under "imageic" and reloads it into the view.
                    restoreImagePreview()
                    }

            }
            // The screen closes after saving whether or not the image was written.
            finish()


        }

         // tapping the photo picks a new image, asking for storage access first when needed
         photoView.setOnClickListener(View.OnClickListener {
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                 // After a grant the gallery does not open by itself; the user has to tap the logo
                 // again.
                 if (!checkPermissionFromDevice()) {
                     requestPermission()

                     return@OnClickListener
                 }
             }

             openGallery()
         })

        // Closes the screen without saving anything.
        findViewById<View>(R.id.csv2).setOnClickListener{
            finish()}


    }




    /**
     * Makes the same check as checkPermissionFromDevice and hasWriteStorageAccess: only
     * WRITE_EXTERNAL_STORAGE is tested.
     */
    private fun isWriteStorageGranted(): Boolean {
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return permission == PackageManager.PERMISSION_GRANTED
    }


     @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
     @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun requestPermission() {
        // Asks for write and read storage together under permissionRequestCode. Write comes first,
        // and its result is the only one onRequestPermissionsResult reads.
        ActivityCompat.requestPermissions(this,arrayOf(

                Manifest.permission.WRITE_EXTERNAL_STORAGE,

                Manifest.permission.READ_EXTERNAL_STORAGE


                ),
                permissionRequestCode)

    }


    private fun checkPermissionFromDevice(): Boolean {

        val write_external_storage_result = ContextCompat.checkSelfPermission(this,

                Manifest.permission.WRITE_EXTERNAL_STORAGE)


        return write_external_storage_result == PackageManager.PERMISSION_GRANTED


    }





    /**
     * Only grantResults[0] is checked, and an empty array, as when the request is cancelled,
     * counts as denied. Both branches store the outcome through saveStorageGranted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {

            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "permission granted", Toast.LENGTH_LONG).show()
                saveStorageGranted(true)
            }
            else   {  saveStorageGranted(false)}

        }

        else   if (requestCode == storagePermissionCode){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveStorageGranted(true)
                // Once access is granted, opens a chooser for any file type under
                // selectFileRequestCode.
                val intent = Intent()
                intent.type = "*/*"
                intent.action = Intent.ACTION_GET_CONTENT.trim()
                startActivityForResult(
                        Intent.createChooser(intent, "Select a File"),
                        selectFileRequestCode)
            }
            else   {  saveStorageGranted(false)
                Toast.makeText(this, "Permission denied ..!", Toast.LENGTH_LONG).show()}

        }
    }


    private fun hasWriteStorageAccess(): Boolean {
        val write_external_storage_result = ContextCompat.checkSelfPermission(this,

                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return  write_external_storage_result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Stores imagePath under "imageic" in "sss", shows that file in the logo view and clears
     * imagePath so the same path is not stored twice. Nothing happens when no file is pending.
     */
    fun persistImagePath() {
        val imagePathString=   imagePath
        if (imagePathString!="") {
            val prefs = getSharedPreferences("sss",
                    Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.putString("imageic", imagePathString)
            editor.apply()
            // decodeFile returns null when the file cannot be decoded, and that clears the view.
            photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath))

            imagePath=""



        }


    }



/**
 * Does the same work as persistImagePath, line for line; the save button calls this one right
 * after the JPEG is written.
 */
fun  restoreImagePreview() {


    val imagePathString=   imagePath
    if (imagePathString!="") {
        val prefs = this.getSharedPreferences("sss",
                Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("imageic", imagePathString)
        editor.apply()

        photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath))

        imagePath=""



    }



}


    /**
     * Queries the DATA column for a MediaStore Uri and returns the path in the first row. It
     * assumes at least one row, and getColumnIndexOrThrow throws if the column is absent. The
     * activity manages the cursor.
     */
    fun getPathFromUri(contentUri: Uri): String {
        val projection = arrayOf(MediaStore.Images.Media.DATA)

        @Suppress("DEPRECATION") val cursor = managedQuery(contentUri, projection, null, null, null)
        startManagingCursor(cursor)
        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(dataColumn)
    }


    /**
     * Copies the whole of src into dst, replacing what dst held, since FileOutputStream truncates
     * it. A missing src returns before dst is opened. transferFrom starts at position 0 and asks
     * for input.size() bytes.
     */
    @Throws(IOException::class)
    private fun copyFile(src:File,dst:File){

        if (!src.exists()) {
            return
        }

        val input : FileChannel=  FileInputStream(src).channel
        val output:FileChannel=   FileOutputStream(dst).channel


        if (input != null && output != null) {
            output.transferFrom(input, 0, input.size())
        }

        input?.close()
        output?.close()
    }
    /**
     * Writes the seven fields to "sss" under the keys loadSavedInfo reads. apply() makes the
     * values visible in memory at once and writes them to disk in the background.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun saveContactPrefs(name: String, address: String, tel1 : String, tel2:String, email:String,web:String,web2:String) {


        val prefs = getSharedPreferences("sss", Context.MODE_PRIVATE)
        val editor = prefs.edit()



        editor.putString("name", name)
        editor.putString("address", address)
        editor.putString("tel1", tel1)
        editor.putString("tel2", tel2)

        editor.putString("email", email)
        editor.putString("web", web)
        editor.putString("web2", web2)


        editor.apply()


    }

    private fun loadImagePref() {

        val prefs = getSharedPreferences("sss", Context.MODE_PRIVATE)
        val savedImage = prefs.getString("image", "")


    }




    /**
     * Opens a picker over the external images collection inside a chooser, and the result arrives
     * under galleryRequestCode. Like openCamera, it creates a new file, sets imagePath and passes
     * the file's Uri as EXTRA_OUTPUT.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        val imageFile = createImageFile()

        val photoURI = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            FileProvider.getUriForFile(this,
                    this.applicationContext.packageName + ".provider", imageFile)
        } else {
            Uri.fromFile(imageFile)
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)



        startActivityForResult(Intent.createChooser(intent, "Select a File"), galleryRequestCode)

    }





    /**
     * Records the last permission answer as a boolean under "alrm3" in "ss", the same file that
     * holds the language.
     */
    fun saveStorageGranted(granted: Boolean) {

        val prefs = getSharedPreferences("ss", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("alrm3", granted)
        editor.apply()
    }
  /**
   * Path of the newest file from createImageFile; "" means none is pending. persistImagePath and
   * restoreImagePreview reset it to "" after storing it.
   */
  var   imagePath: String =""


    /**
     * Names the file after the current time in milliseconds, so 1234567 gives 1234567.jpg in the
     * directory from DeviceInfoHelper.getPicturesDir. It only builds the File object and sets both
     * imageFile and imagePath, so two calls in the same millisecond share a name.
     */
    fun createImageFile(): File {


        val pictureDir = DeviceInfoHelper.getPicturesDir(this)
        val timestamp = System.currentTimeMillis()
        imageFile = File(pictureDir, "$timestamp.jpg")


        imagePath = imageFile.toString()


        return imageFile
    }




    /**
     * Changes the locale of this activity's resources, so later lookups and inflated layouts use
     * it. The tag is lowercased, so "AR" becomes "ar". From Jelly Bean MR1 the code calls
     * setLocale; on older versions it sets the locale field.
     */
    fun setLocale(lang: String) {
        val res = resources
        val displayMetrics = res.displayMetrics
        val config = res.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(Locale(lang.lowercase()))
        } else {
            config.locale = Locale(lang.lowercase())
        }
        res.updateConfiguration(config, displayMetrics)
    }



}
