/* Stand-in for libksypatch, the camera streamer's native patch (a device-level fix, not available):
 * KsyPatch's calls are accepted and nothing is patched. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_cn_valratia_patch_KsyPatch_refresh(JNIEnv *env, jobject obj, jboolean protectProcess)
{
    return 0;
}

JNIEXPORT void JNICALL Java_cn_valratia_patch_KsyPatch_enableDebug(JNIEnv *env, jobject obj, jboolean debug)
{
}

JNIEXPORT void JNICALL Java_cn_valratia_patch_KsyPatch_enableSigSegvProtection(JNIEnv *env, jobject obj, jboolean enable)
{
}

JNIEXPORT void JNICALL Java_cn_valratia_patch_KsyPatch_clear(JNIEnv *env, jobject obj)
{
}

JNIEXPORT jboolean JNICALL Java_cn_valratia_patch_KsyPatch_patch(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}
