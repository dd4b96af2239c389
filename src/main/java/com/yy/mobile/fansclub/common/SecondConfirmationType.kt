/*
 * Selects SecondConfirmationDialog's question: renewing or joining the club.
 */
package com.yy.mobile.fansclub.common

enum class SecondConfirmationType { renewal, isJoinFansClub }
