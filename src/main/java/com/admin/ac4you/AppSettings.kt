package com.admin.ac4you

import android.support.v7.app.AppCompatActivity

// Placeholder on branch w8 only, so RecordAdapter's unused field compiles: issue 7 writes AppSettings
// (the host of RecordAdapter2); at the merge, take that one and drop this file and its pom line.
class AppSettings : AppCompatActivity()
