package com.yy.mobile.ui.basicchanneltemplate.component

import android.support.v4.app.DialogFragment

/** The base of every popup shown over the live channel. */
open class BasePopupComponent : DialogFragment()
