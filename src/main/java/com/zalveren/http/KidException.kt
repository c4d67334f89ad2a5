/*
 * Error holding a numeric code and message; toString prints both before the default exception
 * text.
 */
package com.zalveren.http

/**
 * 青少年错误
 */
class KidException: Exception {

    var code = 0

    var msg = ""

    constructor(code: Int, msg: String) {
        this.code = code
        this.msg = msg
    }

    override fun toString(): String {
        return "KidException $code\n$msg\n${super.toString()}"
    }

}
