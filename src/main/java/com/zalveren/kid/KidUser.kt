/*
 * Immutable identity stored as KidUtil's current user; its presence gates every page-opening call.
 */
package com.zalveren.kid

data class KidUser(
        /**
         * 平台Id
         */
        val platform:Int,
        /**
         * 平台名称
         */
        val platformName:String,
        /**
         * 用户唯一标识
         */
        val userId:String,
        /**
         * 邮箱
         */
        val email:String)
