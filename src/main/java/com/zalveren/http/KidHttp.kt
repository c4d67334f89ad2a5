/*
 * Client for the adolescent-mode server, used through one shared instance. Each suspend method
 * moves to the IO dispatcher, fills a parameter map and calls post. post adds user fields and a
 * timestamp when a user exists, AES-encrypts the JSON as the request body and reads the reply. It
 * returns the reply's data object when its code is 100. Network and server failures become
 * KidException, and the status calls map data into KidAdolescentStatus.
 */
package com.zalveren.http

import android.util.Log
import com.brirovio.sina.libcommon.utils.DomainCheck
import com.zalveren.kid.KidUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Kid服务器请求
 */
class KidHttp private constructor() {
    companion object {
        /**
         * Created lazily on first access. The default lazy mode is synchronized, so all threads
         * share one instance.
         */
        private val instanceHolder by lazy { KidHttp() }
        val instance: KidHttp
            get() = instanceHolder
    }

    /**
     * 修改密码
     */
    suspend fun updatePassword(
        password: String?,
        newPassword: String?
    ) = withContext(Dispatchers.IO) {
        val params = mutableMapOf<String, Any?>()
        params["pwd"] = password
        params["newPwd"] = newPassword
        post("/Adolescent/UpdatePassword", params)
    }

    /**
     * 校验密码
     */
    suspend fun checkPassword(
        password: String?
    ) = withContext(Dispatchers.IO) {
        val params = mutableMapOf<String, Any?>()
        params["pwd"] = password
        post("/Adolescent/CheckPassword", params)
    }

    /**
     * 删除用户
     */
    suspend fun deleteUser(platform: Int, userId: String?) = withContext(Dispatchers.IO) {
        val params = mutableMapOf<String, Any?>()
        // Set here so that post keeps these values instead of filling them from the current user.
        params["appType"] = platform
        params["useridx"] = userId
        post("/Adolescent/DeleteAdol", params)
    }

    /**
     * 查询青少年状态
     */
    suspend fun getUserStatus() = withContext(Dispatchers.IO) {
        val params = mutableMapOf<String, Any?>()
        // The map starts empty; post adds the user fields and timestamp if a user is present.
        parseAdolescentStatus(post("/Adolescent/GetUserStatus", params))
    }

    /**
     * 设置锁定状态
     * @param type 设置类型
     * @param password 类型不为 3 时传入
     */
    suspend fun upLockStatus(type: Int, password: String? = null): KidAdolescentStatus {
        return withContext(Dispatchers.IO) {
            val params = mutableMapOf<String, Any?>()
            params["type"] = type
            // Type 3 sends no password but a fixed timeNum of 5. Other types send pwd only when it
            // is non-null and non-empty, so type 1 with "" sends no pwd.
            if (type != 3) {
                if (password != null && password.isNotEmpty()) {
                    params["pwd"] = password
                }
            }
            params["appName"] = KidUtil.getUser()?.platformName
            if (type == 3) {
                params["timeNum"] = 5
            }
            params["deviceType"] = 0
            parseAdolescentStatus(post("/Adolescent/upLockStatus", params))
        }
    }

    /**
     * Returns the ciphertext, or null if the key is null, is not exactly 32 bytes, or the cipher
     * throws (for example when the BC provider is missing). post turns a null result into a
     * KidException.
     */
    private fun encryptAes(content: ByteArray, encryptKey: ByteArray?): ByteArray? {
        var encryptedBytes: ByteArray? = null
        if (encryptKey != null && encryptKey.size == 32) {
            try {
                val key = SecretKeySpec(encryptKey, "AES")
                val cipher = Cipher.getInstance(
                    "AES/ECB/PKCS7Padding", "BC"
                )

                // 实例化加密解密引擎, 设定为加密模式
                cipher.init(Cipher.ENCRYPT_MODE, key)
                // 加密
                encryptedBytes = cipher.doFinal(content)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return encryptedBytes
    }

    private fun parseAdolescentStatus(json: JSONObject): KidAdolescentStatus {
        // getJSONObject throws JSONException when adolescentStatus is missing, while each optInt
        // read defaults to 0 for an absent field.
        val status = json.getJSONObject("adolescentStatus")
        return KidAdolescentStatus(
            json.optInt("sysSwitch"),          //系统开关状态
            json.optInt("timeInterval"),       //限制使用时间段
            status.optInt("lockStatus"),       //青少年锁定状态
            status.optInt("timeLock")          //延时锁定状态
        )
    }

    private fun post(path: String, map: MutableMap<String, Any?>): JSONObject {
        val urlPath = DomainCheck.onBaseHost("https://api.example$path")
        // Only when there is a current user are appType and useridx added, and only if the caller
        // did not set them; a millisecond timestamp is added as well.
        KidUtil.getUser()?.let {
            if (!map.containsKey("appType")) map["appType"] = KidUtil.getUser()?.platform
            if (!map.containsKey("useridx")) map["useridx"] = KidUtil.getUser()?.userId
            map["timestamp"] = System.currentTimeMillis()
        }
        val httpURLConnection: HttpURLConnection
        // The whole map is serialised to JSON and encrypted, and the ciphertext is the request
        // body.
        val encodeArgs = encryptAes(JSONObject(map).toString().toByteArray(), "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".toByteArray())
            ?: throw KidException(-1, "加密失败")
        httpURLConnection = URL(urlPath).openConnection() as HttpURLConnection
        httpURLConnection.apply {
            // A connect or read timeout surfaces as an IOException and is caught below.
            connectTimeout = 5000
            readTimeout = 5000
            doOutput = true
            doInput = true
            useCaches = false
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json;charset=utf-8")
            // Content-Length is the encrypted byte count, not the length of the JSON.
            setRequestProperty("Content-Length", encodeArgs?.size.toString())
        }
        val result: String
        try {
            httpURLConnection.apply {
                connect()
                if (encodeArgs?.isNotEmpty()!!) {
                    outputStream.apply {
                        write(encodeArgs)
                        flush()
                        close()
                    }
                }
                inputStream.let { inputStream ->
                    val strBuilder = StringBuilder()
                    BufferedReader(InputStreamReader(inputStream)).also {
                        // forEachLine strips line breaks, so a multi-line body is joined into one
                        // string.
                        it.forEachLine { line -> strBuilder.append(line) }
                        inputStream.close()
                        it.close()
                    }
                    result = strBuilder.toString()
                }
            }
            if (KidUtil.isDebugEnabled()) {
                Log.d("kid", urlPath + "\n" + result)
            }
            val responseCode = httpURLConnection.responseCode
            if (responseCode !in 200..299) {
                throw KidException(responseCode, result)
            }
            // Code 100 returns the data object. Any other code throws with the body's msg, and a
            // body without code throws with the HTTP status and raw text. A body that is not JSON
            // throws JSONException, which these catches do not handle.
            if (JSONObject(result).has("code")) {
                JSONObject(result).let { responseJson ->
                    val code = responseJson.optInt("code")
                    if (code != 100) {
                        throw KidException(code, responseJson.optString("msg"))
                    } else {
                        return responseJson.optJSONObject("data")
                    }
                }
            }
            throw KidException(responseCode, result)
        } catch (exception: ConnectException) {
            httpURLConnection.disconnect()
            throw KidException(-1, "网络连接失败")
        } catch (exception: UnknownHostException) {
            httpURLConnection.disconnect()
            throw KidException(-1, "网络连接失败")
        } catch (exception: IOException) {
            httpURLConnection.disconnect()
            throw KidException(-1, exception.toString())
        }
    }
}
