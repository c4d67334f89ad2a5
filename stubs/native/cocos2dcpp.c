/* Stand-in for the cocos2d-x engine library behind norvitec.coco2dx.Cocos2dxHelper (a renderer, not
 * rebuilt; org.cocos2dx.libex.Cocos2dxActivity loads it). It draws nothing: nothing is ever playing,
 * and a gift animation that is started ends at once, reported through Cocos2dxHelper.onPlayEnd(type)
 * as the engine reports the end of an animation. The other engine calls are accepted and do nothing. */
#include <jni.h>

#define HELPER(name) JNICALL Java_norvitec_coco2dx_Cocos2dxHelper_##name

JNIEXPORT jint HELPER(nativeisPlaying)(JNIEnv *env, jobject self, jint type) { return 0; }

JNIEXPORT void HELPER(playNo1Gift)(JNIEnv *env, jobject self, jstring sHead, jstring rHead, jstring words,
        jstring sName, jstring rName, jint type)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID end = (*env)->GetStaticMethodID(env, cls, "onPlayEnd", "(I)V");
    if (end != NULL)
        (*env)->CallStaticVoidMethod(env, cls, end, type);
}

JNIEXPORT jint HELPER(nativeInitStartAnimation)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint HELPER(nativePlayStartAnimation)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint HELPER(nativeGetDuration)(JNIEnv *env, jobject self, jstring file) { return 0; }
JNIEXPORT void HELPER(clear500)(JNIEnv *env, jobject self) {}
JNIEXPORT void HELPER(navtiveAddResourcePath)(JNIEnv *env, jobject self, jstring path) {}
JNIEXPORT void HELPER(init)(JNIEnv *env, jobject self, jboolean isThunder) {}
JNIEXPORT void HELPER(release)(JNIEnv *env, jobject self) {}
JNIEXPORT void HELPER(updateUserHead)(JNIEnv *env, jobject self, jstring path, jint type, jint headType) {}
JNIEXPORT void HELPER(nativePlay500Times)(JNIEnv *env, jobject self, jint sex, jint fromId, jint fromLevel,
        jboolean senderVip, jstring fromIcon, jint fromCircle, jlong fromNum, jint toCircle, jint toLevel,
        jlong toNum, jint toId, jint bzId, jint fromVipLevel, jint giftTimes) {}
