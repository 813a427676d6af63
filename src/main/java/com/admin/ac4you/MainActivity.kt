package com.admin.ac4you

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Button

// The screen that starts the program: it opens each screen that nothing else opens.
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    private fun open(button: Int, screen: Class<*>) {
        findViewById<Button>(button).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
