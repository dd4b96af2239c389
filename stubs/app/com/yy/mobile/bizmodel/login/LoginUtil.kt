// Stand-in for the sign-in service: the signed-in account is the one that the app's settings name.
package com.yy.mobile.bizmodel.login

import com.yy.mobile.R
import com.yy.mobile.config.BasicConfig

object LoginUtil {
    @JvmStatic fun getUid(): Long = BasicConfig.getInstance().appContext.getString(R.string.login_uid).toLong()
}
