package com.zalveren.http

/**
 * Kid mode state from the server: the system switch (status), the limited time period, whether
 * the protected mode is on and whether the time lock is set.
 */
data class KidAdolescentStatus(
        val status: Int,
        val timeInterval: Int,
        val protectedMode: Int,
        val lock: Int)
