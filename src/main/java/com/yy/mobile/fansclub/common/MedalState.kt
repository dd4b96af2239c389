/*
 * Medal looks: gray draws the grey background, normal the red one.
 */
package com.yy.mobile.fansclub.common

enum class MedalState { normal, gray }
