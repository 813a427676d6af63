/*
 * Shows a form for adding or editing a saved contact record (name, two phone fields, address,
 * email, page) and offers name suggestions taken from the device's phone contacts. onCreate
 * applies a saved language, inflates the layout, loads phone contacts if READ_CONTACTS is already
 * granted, and fills the fields from a ContactValues extra in edit mode. Phone rows go into two
 * parallel lists, contactNames and contactEntries, that share indexes. The save button checks the
 * name against savedNames, then calls addContact or updateContact and finishes. Several methods
 * compare packageName with a string built from the AID_CEK parts and throw when they differ.
 */
package com.admin.ac4you

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import java.util.Locale

open class D : AppCompatActivity() {


    /**
     * Assigned by loadContacts and reloadContacts, and each closes it after reading, so it cannot
     * be read outside those methods.
     */
    lateinit var contactCursor : Cursor
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code are ignored.
     */
    private val permissionRequestCode = 1
    private val listedNames = ArrayList<String>()
    /**
     * Suggestion texts of the form "name:number", one per phone row. Index i matches
     * contactEntries[i], so both lists are always cleared and appended together.
     */
    private val contactNames = ArrayList<String>()
    /**
     * Names from the database, checked by the save button's duplicate scan; filled once in
     * onCreate.
     */
    private val savedNames = ArrayList<String>()
    private val contactEntries = ArrayList<PermissionItem>()
    /**
     * Result of the duplicate scan; only true lets the save go ahead.
     */
    var valid = true
    var duplicate = false
    var savedMode = 1
    //add or update
    var mode =1
    /**
     * In edit mode this holds the record's name as it was opened, so keeping that name is not
     * flagged as a duplicate. The add-mode check never reads it.
     */
    var selectedName = "a.a.com"
    // Parts of the expected package name
    val AID_CEK1 = ""+AppState.ao.Pre[5]+"om"+"."+AppState.ao.Pck[4]+"d"+ AppState.ao.Pck[13]+"i"+ AppState.ao.Pck[9]+""
    /**
     * The four parts are joined as "$AID_CEK1$AID_CEK2$AID_CEK3$AID_CEK4", with the Int AID_CEK3
     * written as its digit.
     */
    val AID_CEK2 = ""+"."+AppState.ao.Pck[4]+AppState.ao.Pck[5]+""
    val AID_CEK3 = 4
    val AID_CEK4 = ""+"you"

    /**
     * Checks only the name field, which must be non-blank after trimming; the other fields may be
     * empty. The package check runs first, so this can throw before any validation.
     */
    private fun validateInput(): Boolean {
        // Stops when the app runs under another package name
        if (this.packageName.compareTo("$AID_CEK1$AID_CEK2$AID_CEK3$AID_CEK4") != 0) {
            throw NullPointerException()
        }
        // If the view is missing, the safe call yields null and toString() gives "null", which
        // passes the empty check.
        val enteredName = findViewById<AutoCompleteTextView>(R.id.Dnm)?.text.toString()



        return if (enteredName.trim().isEmpty()) {
            Toast.makeText(this, "fill all Failds", Toast.LENGTH_LONG).show()
            false
        } else {
            true
        }
    }


    /**
     * Does nothing when validateInput fails. Otherwise it reads the six fields, trims them, and
     * stores a new row through the helper; inside with, insertContact resolves on databaseHelper.
     */
    private fun addContact() {
        if (this.packageName.compareTo("$AID_CEK1$AID_CEK2$AID_CEK3$AID_CEK4") != 0) {
            throw NullPointerException()
        }
        if (validateInput()) {
            val databaseHelper = DatabaseHelper.getInstance(this)

            with(databaseHelper) {


                val name = findViewById<AutoCompleteTextView>(R.id.Dnm)?.text.toString().trim()
                val number = findViewById<EditText>(R.id.d_ph)?.text.toString().trim()
                val telephone = findViewById<EditText>(R.id.d_ph1)?.text.toString().trim()
                val address = findViewById<EditText>(R.id.d_add)?.text.toString().trim()
                val email = findViewById<EditText>(R.id.d_Email)?.text.toString().trim()
                val page =  findViewById<EditText>(R.id.d_pg)?.text.toString().trim()


                // All arguments are Strings, so a swapped order would still compile; keep it in
                // step with insertContact's parameters.
                insertContact(name,number,telephone,address,email,page)
            }
        } else {
            return
        }
    }

    /**
     * Queries every phone-number row sorted by display name, so a contact with two numbers gives
     * two entries. A read error is printed and the lists keep the rows read so far; finally closes
     * the cursor either way.
     */
    private fun loadContacts() {
        val projection = null
        val selection = null
        val selectionArgs = null
        val sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME

        contactCursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )

        try {
            contactNames.clear()
            contactEntries.clear()
            while (contactCursor.moveToNext()) {
                val name = contactCursor.getString(
                    contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                )
                val number = contactCursor.getString(
                    contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                )
                // For example, name "Sam" and number "555" gives "Sam:555"; the item click handler
                // matches this exact text.
                contactNames.add("$name:$number")
                contactEntries.add(PermissionItem(name, number))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!contactCursor.isClosed) {
                contactCursor.close()
            }
        }
    }

    /**
     * Reads the fields the same way as addContact and updates the row identified by contact's
     * contactId; that id is null when contact is null. The package check happens inside
     * validateInput.
     */
    private fun updateContact(contact: ContactValues?) {

        if (validateInput()) {

            val databaseHelper = DatabaseHelper.getInstance(this)
            val contactId = contact?.contactId
            with(databaseHelper) {


                val name = findViewById<AutoCompleteTextView>(R.id.Dnm)?.text.toString().trim()
                val number = findViewById<EditText>(R.id.d_ph)?.text.toString().trim()
                val telephone = findViewById<EditText>(R.id.d_ph1)?.text.toString().trim()
                val address = findViewById<EditText>(R.id.d_add)?.text.toString().trim()
                val email = findViewById<EditText>(R.id.d_Email)?.text.toString().trim()
                val page =  findViewById<EditText>(R.id.d_pg)?.text.toString().trim()


                // The argument order must match updateContactRecord's parameters, with contactId
                // first.
                updateContactRecord(contactId,name,number,telephone,address,email,page)
            }
        } else {
            return
        }
    }



    /**
     * When access is already granted, contacts load at once. Otherwise loading waits for
     * onRequestPermissionsResult after the user answers.
     */
    fun requestContactsAccess() {
        val permission = Manifest.permission.READ_CONTACTS

        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
        loadContacts()
        } else {
            // Permission is not granted, request it
            ActivityCompat.requestPermissions(this, arrayOf(permission), permissionRequestCode)
        }
    }
    /**
     * Lowercases the code and writes it into the current resources configuration: setLocale on API
     * 17 and up, the locale field below. Only views inflated afterwards use it.
     */
    fun applyLocale(localeCode: String) {
        val displayMetrics = resources.displayMetrics
        val config = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(Locale(localeCode.lowercase()))
        } else {
            config.locale = Locale(localeCode.lowercase())
        }
        resources.updateConfiguration(config, displayMetrics)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)




        // Uses preferences file "ss", key "Lang". A missing key reads as "", and that or any value
        // other than "ar" or "en" leaves the device language in place.
        val sharedPreferences = getSharedPreferences("ss", Context.MODE_PRIVATE)
        val savedLocale = sharedPreferences.getString("Lang", "")

        if (savedLocale == "ar") {
            applyLocale("ar")
        } else if (savedLocale == "en") {
            applyLocale("en")
        }
        // Inflated after the saved locale is applied, so the screen's texts are in that language.
        setContentView(R.layout.d)



        val permission = Manifest.permission.READ_CONTACTS
        // Without the permission the list stays empty until the name field is tapped.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        }
        if (this.packageName.compareTo("$AID_CEK1$AID_CEK2$AID_CEK3$AID_CEK4") != 0) {
            throw NullPointerException()
        }
        // The adapter wraps contactNames itself rather than a snapshot, so it shows whatever rows
        // have been loaded into that list.
        val adapter  = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, contactNames)

        findViewById<AutoCompleteTextView>(R.id.Dnm).setAdapter(adapter)
        // Suggestions appear after the first typed character.
        findViewById<AutoCompleteTextView>(R.id.Dnm).threshold = 1


        // Any other value of the extra, including a missing one, selects edit mode, which expects
        // a ContactValues under contactKey.
        if (intent.getStringExtra(AppConstants.whatLabel)==AppConstants.addLabel) {

            mode = 1

            findViewById<AutoCompleteTextView>(R.id.Dnm).requestFocus()


        } else {
            mode = 2

            val contact = intent.getParcelableExtra<ContactValues>(AppConstants.contactKey)
            findViewById<AutoCompleteTextView>(R.id.Dnm).setText(contact.contactName)
            selectedName =  contact.contactName
            findViewById<EditText>(R.id.d_ph).setText(contact.contactNumber)
            findViewById<EditText>(R.id.d_ph1).setText(contact.telephone)
            findViewById<EditText>(R.id.d_add).setText(contact.address)
            findViewById<EditText>(R.id.d_Email).setText(contact.email)
            findViewById<EditText>(R.id.d_pg).setText(contact.page)
        }

        // Check Name Exist

        val contacts = DatabaseHelper.getInstance(this).getAllContacts()
        val contactsAgain= DatabaseHelper.getInstance(this).getAllContacts()
        savedNames.clear()

        // savedNames is built once, from both lists, which read the one contacts table. The activity
        // finishes after a save, so it never needs refreshing here.
        for(one in contacts)
        {
            savedNames.add(one.contactName)
        }
        for(one in contactsAgain)
        {
            savedNames.add(one.contactName)
        }

        findViewById<Button>(R.id.Dsv).setOnClickListener(object : View.OnClickListener  {
            override fun onClick(v: View?) {

                // Reset on every press so an earlier duplicate does not block a corrected name.
                valid = true

                val enteredName = findViewById<AutoCompleteTextView>(R.id.Dnm)?.text.toString().trim()

                // A blank name shows an error on the field and returns without saving or closing.
                if(enteredName.isEmpty() || enteredName.isBlank()) {

                    findViewById<AutoCompleteTextView>(R.id.Dnm).setError("Enter Name .. \u0627\u062F\u062E\u0644 \u0627\u0644\u0625\u0633\u0645 ")

                    return

                }
                 // Edit mode rejects a saved name only if it differs from the one opened. For
                 // example, record "Ali" may keep "Ali", but renaming it to an existing "Omar" is
                 // refused. Both sides are trimmed and compared case-sensitively.
                 if(mode == 2) {
                     for (nm in savedNames) {
                         val savedName = nm.trim()
                         if (enteredName == savedName && enteredName != selectedName) {
                            duplicate = true
                            valid = false
                            findViewById<AutoCompleteTextView>(R.id.Dnm).setError("exist Custmor ..  \u0627\u0644\u0623\u0633\u0645  \u0645\u0648\u062C\u0648\u062F \u0645\u0633\u0628\u0642\u0627")
                            break
                        } else {
                            valid = true
                        }

                    }
                }else if(mode == 1) {
                     // Add mode rejects any exact match with a saved name.
                     for (nm in savedNames) {
                         val savedName = nm.trim()
                         if (enteredName == savedName ) {
                             duplicate = true
                             valid = false
                             findViewById<AutoCompleteTextView>(R.id.Dnm).setError("exist Name ..  \u0627\u0644\u0623\u0633\u0645  \u0645\u0648\u062C\u0648\u062F \u0645\u0633\u0628\u0642\u0627")
                             break
                         } else {
                             valid = true
                         }

                     }
                 }


                 // Here the name is non-blank, so validateInput inside addContact or updateContact
                 // passes, and the write happens before finish closes the form.
                 if(valid) {

                     if (mode == 1) {
                         addContact()

                     } else if (mode == 2) {

                      // Reads the parcel from the intent again instead of keeping the one read in
                      // onCreate.
                      updateContact(intent.getParcelableExtra<ContactValues>(AppConstants.contactKey))
                     }
                     finish()
                 }



            }
        })
        // Closes the form without saving.
        findViewById<Button>(R.id.csv2).setOnClickListener(object : View.OnClickListener  {
            override fun onClick(v: View?) {
                finish()
            }
        })


        findViewById<AutoCompleteTextView>(R.id.Dnm).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // The picked suggestion's text. The selectedName field keeps the original name
                // used by the duplicate check.
                val pickedText = findViewById<AutoCompleteTextView>(R.id.Dnm).text.toString()
                val size = contactNames.size
                // Looks up the picked "name:number" text in contactNames and uses the same index
                // in contactEntries to put the bare name and number into the fields. If two rows
                // have identical text, the first one wins; if none matches, the fields stay as
                // picked.
                for (i in 0 until size) {


                    if (pickedText == contactNames[i]) {

                        findViewById<AutoCompleteTextView>(R.id.Dnm).setText(contactEntries[i].permissionName)
                        findViewById<EditText>(R.id.d_ph).setText(contactEntries[i].permissionNumber)
                        break
                    }
                }

            }
        })

        findViewById<AutoCompleteTextView>(R.id.Dnm).setOnClickListener(object : View.OnClickListener  {
            override fun onClick(v: View?) {

                // Runs only while no phone contacts are loaded. With permission already granted,
                // requestContactsAccess fills the list at once and the new adapter shows it.
                // Otherwise the list fills later, after the permission dialog.
                if (contactNames.size == 0 )
                {
                    requestContactsAccess()

                    val adapter  = ArrayAdapter(this@D, android.R.layout.simple_dropdown_item_1line, contactNames)

                    findViewById<AutoCompleteTextView>(R.id.Dnm).setAdapter(adapter)
                    findViewById<AutoCompleteTextView>(R.id.Dnm).threshold = 1


                }


            }
        })


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only the first result is read, since only READ_CONTACTS was requested. After a
            // denial the fields can still be typed by hand.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    loadContacts()

                } catch(e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(this, "You don't have permission", Toast.LENGTH_LONG).show()                }
        }
    }



    /**
     * Runs the same query as loadContacts but clears the lists before querying, after the package
     * check. Read errors are not caught here, so they reach the caller.
     */
    fun reloadContacts()
    {
        if (this.packageName.compareTo("$AID_CEK1$AID_CEK2$AID_CEK3$AID_CEK4") != 0) {
            throw NullPointerException()
        }

        val projection = null // null means all columns
        val selection = null // null means all rows
        val selectionArgs = null // null means no arguments specified
        val sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME

        contactNames.clear()
        contactEntries.clear()

        contactCursor = getContentResolver().query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )

        while (contactCursor.moveToNext()) {


            val name =
                contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
            val number =
                contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            // The two lists are appended together so their indexes stay paired.
            contactNames.add("$name:$number")
            contactEntries.add(PermissionItem(name, number)) // Create PermissionItem objects with name and phone number
        }
        contactCursor.close()
    }
}
