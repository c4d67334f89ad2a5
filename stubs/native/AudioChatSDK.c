/* Stand-in for the voice chat SDK (libAudioChatSDK) behind com.seltevel.audiodemo.tester.NativeAudioTester.
 * The SDK streams the microphone to the live platform's audio media server (AMS), which can't be had:
 * opening the device side succeeds, pushed audio is dropped, no AMS answers (nativeQueryConnectAMS
 * returns false), and verifying reports the connection as done but failed (status 3, error 0)
 * through the registered connect_status_cb. */
#include <jni.h>

static jobject statusCallback;

#define FN(name) Java_com_seltevel_audiodemo_tester_NativeAudioTester_##name

JNIEXPORT void JNICALL FN(nativeClose)(JNIEnv *env, jobject self) {
    if (statusCallback) {
        (*env)->DeleteGlobalRef(env, statusCallback);
        statusCallback = NULL;
    }
}

JNIEXPORT void JNICALL FN(nativeCloseMicrophone)(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL FN(nativeCloseSpeaker)(JNIEnv *env, jobject self) {}

JNIEXPORT jboolean JNICALL FN(nativeOpen)(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT jboolean JNICALL FN(nativeOpenMicrophone)(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT jboolean JNICALL FN(nativeOpenSpeaker)(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT void JNICALL FN(nativePushAudioData)(JNIEnv *env, jobject self, jobject buffer, jint len, jlong ts) {}

JNIEXPORT jboolean JNICALL FN(nativeQueryConnectAMS)(JNIEnv *env, jobject self, jlong channelId, jstring address, jshort port, jlong userId) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(nativeSetAudioChatRole)(JNIEnv *env, jobject self, jint enableSend, jstring token) {}

JNIEXPORT void JNICALL FN(nativeSetConnectStatusCallbackFun)(JNIEnv *env, jobject self, jobject callback) {
    if (statusCallback) {
        (*env)->DeleteGlobalRef(env, statusCallback);
    }
    statusCallback = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
}

JNIEXPORT void JNICALL FN(nativeSetJavaObjectToGetCallbackFun)(JNIEnv *env, jobject self, jobject callback) {}

JNIEXPORT void JNICALL FN(nativeSetVerifyInfo)(JNIEnv *env, jobject self, jlong channelId, jlong userId, jstring token, jlong index) {
    if (!statusCallback) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, statusCallback);
    jmethodID cb = (*env)->GetMethodID(env, cls, "connect_status_cb", "(II)I");
    if (cb) {
        (*env)->CallIntMethod(env, statusCallback, cb, 3, 0);
    }
}
