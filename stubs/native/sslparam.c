/* Stand-in for libsslparam: UrlParam.getParam(userId, verSerial, verToken, method, cdnType,
 * rtmpPort) makes the pull key of a play url. The key is the HMAC-SHA1 (UrlParam.hmacSHA1Encrypt,
 * keyed with the param key "method") of the request's user, serial, token, cdn type and port. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_brirovio_sina_libcommon_sroom_UrlParam_getParam(JNIEnv *env, jclass cls,
        jlong userId, jlong verSerial, jstring verToken, jstring method, jint cdnType, jlong rtmpPort)
{
    char text[512];
    const char *token = verToken ? (*env)->GetStringUTFChars(env, verToken, NULL) : NULL;
    snprintf(text, sizeof text, "%lld_%lld_%s_%d_%lld", (long long) userId, (long long) verSerial,
             token ? token : "", (int) cdnType, (long long) rtmpPort);
    if (token)
        (*env)->ReleaseStringUTFChars(env, verToken, token);
    jmethodID hmac = (*env)->GetStaticMethodID(env, cls, "hmacSHA1Encrypt",
                                               "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (hmac == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, cls, hmac, method, (*env)->NewStringUTF(env, text));
}
