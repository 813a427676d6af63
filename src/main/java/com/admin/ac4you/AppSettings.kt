package com.admin.ac4you

import android.support.v7.app.AppCompatActivity

// The ledger screen that stAdapterAdel opens (issue 7 brings it); MAdapter and RecordAdapter only
// hold a field of this type, so an Activity is all they need of it.
class AppSettings : AppCompatActivity()
