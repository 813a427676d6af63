/*
 * Returns the same fixed tag string on every call, for any caller to share.
 */
package com.admin.ac4you

object LogTag {
    fun tag(): String = "AC4You"
}
