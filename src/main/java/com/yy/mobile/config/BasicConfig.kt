package com.yy.mobile.config

import android.content.Context

/** The app's shared configuration; the Application sets [appContext] when it starts. */
class BasicConfig private constructor() {
    /**
     * lateinit: reading it before the Application sets it throws.
     */
    lateinit var appContext: Context

    companion object {
        private val instance = BasicConfig()

        @JvmStatic fun getInstance() = instance
    }
}
