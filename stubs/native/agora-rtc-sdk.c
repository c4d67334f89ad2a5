/* Stand-in for the agora RTC engine's native side (libagora-rtc-sdk), behind the served
 * io.agora.rtc:full-sdk Java classes. The engine is a device media engine that can't run here: it
 * loads, the engine calls that the app's RtcEngine calls reach are accepted and answer 0 (success,
 * no handle, no data; none of their arguments is read), and no media or engine event ever comes
 * back. The other libraries the SDK loads (agora-core, agora-ffmpeg, agora-fdkaac, agora-mpg123,
 * agora-soundtouch) are empty stand-ins beside this file. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeClassInit(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeObjectInit(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeObjectInitWithConfig(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeDestroy(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetParameters(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeJoinChannel(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeLeaveChannel(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeAddPublishStreamUrl(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeRemovePublishStreamUrl(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetLiveTranscoding(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeLog(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetupVideoRemote(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetLocalVideoMirrorMode(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetEGL10Context(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetEGL14Context(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetEGL10TextureId(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetEGL14TextureId(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetVideoProfileEx(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetAudioProfile(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_setExtVideoSource(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_deliverFrame(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeEnableVideo(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeMuteLocalVideoStream(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetChannelProfile(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetClientRole(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeSetClientRoleOptions(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jlong JNICALL Java_io_agora_rtc_internal_RtcEngineImpl_nativeGetDefaultRtcChannel(JNIEnv *env, jobject self) { return 0; }
