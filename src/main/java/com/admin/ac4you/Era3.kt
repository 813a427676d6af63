package com.admin.ac4you

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText

// Edits the category (the G row) that ContactAdapter3 sends under contactKey: its name and page;
// sent whats = adds (Categories' +) and no row, it makes a new one. A blank name is refused.
class Era3 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.era3)
        // Null when Era3 is started to add, so both fields start empty.
        val row = intent.getParcelableExtra<ContactValues>(AppConstants.contactKey)
        val name = findViewById<EditText>(R.id.era3_name)
        val page = findViewById<EditText>(R.id.era3_page)
        name.setText(row?.contactName)
        page.setText(row?.page)
        findViewById<Button>(R.id.era3_save).setOnClickListener {
            // Both values are trimmed, so a name of spaces alone counts as blank.
            val (n, p) = name.text.toString().trim() to page.text.toString().trim()
            if (n.isEmpty()) name.error = "Required"
            else {
                val db = DatabaseHelper.getInstance(this)
                // The add check comes first. Otherwise row!! throws if no row was sent.
                if (intent.getStringExtra(AppConstants.whatLabel) == AppConstants.addLabel) db.insertTableG(n, p)
                else db.updateTableG(row!!.contactId, n, p)
                // The host's onResume reloads, so the list shows the change.
                finish()
            }
        }
    }
}
