/*
 * Checks the app's own signing certificate by hashing it with the digest named by type and
 * comparing the result to a fixed SHA1 or MD5 fingerprint. isSignatureValid calls getSignature,
 * which reads the signers from PackageManager, parses the first one as X.509, digests its encoded
 * bytes and formats them with bytesToHex before trimming whitespace. Any failure along the way
 * produces an empty string, which matches neither fingerprint.
 */
package cn.valratia.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.text.TextUtils

import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class SignCheckUtil constructor(private val context: Context, private val type: String) {

    /**
     * 传入签名
     * keytool -exportcert -alias <ALIAS> -keystore <KEY_STORE>
     */
    private val sha1Signature = "F9:A6:E1:B4:F5:10:A2:8D:A9:7B:38:B0:F3:11:9E:E0:41:9E:91:11"
    /**
     * Both constants use the colon-separated, uppercase two-digit format that bytesToHex produces,
     * so plain string equality is enough.
     */
    private val md5Signature = "51:95:84:90:6E:AE:B1:F3:E4:D8:2D:17:14:4B:57:94"

    private val signKey = "sign"

    /**
     * Overwritten with the freshly computed fingerprint on each isSignatureValid call.
     */
    private var currentSignature: String? = null

    /**
     * bytes数组转换成便于阅读的字符串，例如：6B:F0:85:B6:D8:34:71:3C:3A:A1:70:3D:F9:2B:4B:5C
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (i in bytes.indices) {
            // toHexString sign-extends negative bytes: -1 becomes "ffffffff" and is cut to "ff",
            // while 5 becomes "5" and is padded to "05".
            var hex = Integer.toHexString(bytes[i].toInt())
            val length = hex.length
            if (length == 1) {
                hex = "0$hex"
            }
            if (length > 2) {
                hex = hex.substring(hex.length - 2, hex.length)
            }
            sb.append(hex.uppercase())
            // A colon goes between pairs but not after the last one, so a 16-byte MD5 digest gives
            // 47 characters.
            if (i < bytes.size - 1) {
                sb.append(':')
            }
        }
        return sb.toString()
    }

    /**
     * 验证签名是否正确
     *
     * @return true：验证成功
     */
    fun isSignatureValid(): Boolean {
        currentSignature = getSignature()
        // type must be exactly "SHA1" or "MD5"; any other name, such as "SHA-256", always returns
        // false.
        return if (TextUtils.equals(type, "SHA1") && currentSignature == sha1Signature
                || TextUtils.equals(type, "MD5") && currentSignature == md5Signature)
            true
        else false
    }

    /**
     * 获取签名信息
     */
    fun getSignature(): String {
        var sPublicKey: String = "";
        val pm = context.getPackageManager()
        val packageName = context.getPackageName()
        try {
            val info: PackageInfo
            val signatures: Array<Signature>
            // Above API 28, signingInfo.apkContentsSigners is used; older versions use the legacy
            // signatures field.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val packageInfo = context.packageManager.getPackageInfo(
                        context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = packageInfo.signingInfo
                signatures = signingInfo.apkContentsSigners as Array<Signature>
            } else {
                info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                signatures = info.signatures
            }
            // Only the first signer is hashed; an empty array throws and is caught below, leaving
            // the result empty.
            val cert: ByteArray = signatures[0].toByteArray()
            val input = ByteArrayInputStream(cert)
            var cf: CertificateFactory? = null
            cf = CertificateFactory.getInstance("X509")
            val c = cf!!.generateCertificate(input) as X509Certificate
            // type also selects the digest algorithm; an unsupported name throws
            // NoSuchAlgorithmException and "" is returned.
            val md = MessageDigest.getInstance(type)// SHA1,MD5
            val publicKey = md.digest(c.encoded)
            sPublicKey = bytesToHex(publicKey)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This trims characters at or below ' ' from both ends. For "  AB ", st moves to 2, end
        // moves back to 3, and the result is "AB".
        val cs = sPublicKey
        var st = 0
        var end = cs!!.length - 1


        var isStart = false
        while (st <= end) {
            if (!isStart && cs[st] <= ' ' || isStart && cs[end] <= ' ') { //cs[st] 小于等于一个空格的时候，后移
                if (isStart) {
                    end--
                } else {
                    st++
                }
            } else { //大于一个空格的时候，退出循环
                if (!isStart) {
                    isStart = true
                } else {
                    break
                }
            }
        }
        // The original string is returned unchanged when nothing was trimmed, including the empty
        // string, where end starts at -1.
        return if (st > 0 || end < cs.length - 1) cs.subSequence(st, end + 1).toString() else cs
    }

}
