/*
 * Stands in for libfmod_realtime, the native real-time effects engine of
 * activities/RealTimeEffectsActivity (FMOD running a live microphone-to-speaker loop).
 * Here the engine starts, updates and ends without touching any audio device.
 */
#include <jni.h>

static int debug;
static int running;

JNIEXPORT void JNICALL Java_com_tallevel_voicechanger_activities_RealTimeEffectsActivity_cSetDebug(JNIEnv *env, jobject thiz, jboolean on)
{
    debug = on;
}

JNIEXPORT jboolean JNICALL Java_com_tallevel_voicechanger_activities_RealTimeEffectsActivity_cBegin(JNIEnv *env, jobject thiz, jint outputRate, jint outputBufferSize, jint numOutputBuffers)
{
    running = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_tallevel_voicechanger_activities_RealTimeEffectsActivity_cUpdate(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL Java_com_tallevel_voicechanger_activities_RealTimeEffectsActivity_cEnd(JNIEnv *env, jobject thiz)
{
    running = 0;
}
