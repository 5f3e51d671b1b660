/*
 * Stand-in for the RTSP camera's native rtsplib_live555_wrapper (a Live555 RTSP client; the real
 * one can't be had): the natives of uk.org.lanvira.rtsplib.Live555Wrapper. A session belongs to
 * one wrapper object. InitCLib sets it up, NativeStart opens the source of the URL (rtsp_h264.h),
 * and RunCLib runs it on the calling thread until NativeStop: first the video size to
 * JNI_SIZECallback, then each frame's NAL units (no start codes), one call each, to JNI_NALCallback
 * with the frame's wall clock (ms) and RTP clock (90 kHz), at the source's frame rate. NativePause
 * holds the frames back, NativePlay lets them go again. With a URL that has no stream, RunCLib
 * returns at once.
 */
#include "rtsp_h264.h"

static jmethodID nal_callback;

static void send_frame(JNIEnv *env, session_t *s, const uint8_t *nal, const int *sizes, int count, jlong wall, jlong rtp)
{
    for (int i = 0; i < count && !s->stopped; i++) {
        jbyteArray array = (*env)->NewByteArray(env, sizes[i]);
        (*env)->SetByteArrayRegion(env, array, 0, sizes[i], (const jbyte *)nal);
        (*env)->CallVoidMethod(env, s->caller, nal_callback, array, wall, rtp, (jlong)0, (jlong)0);
        (*env)->DeleteLocalRef(env, array);
        nal += sizes[i];
    }
}

JNIEXPORT void JNICALL Java_uk_org_lanvira_rtsplib_Live555Wrapper_InitCLib(JNIEnv *env, jobject obj)
{
    session_t *s = session_find(env, obj, 1);
    if (s)
        s->stopped = 0;
}

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_Live555Wrapper_NativeStart(JNIEnv *env, jobject obj, jstring uri,
        jint w, jint h, jboolean force_tcp, jstring surface_local)
{
    session_t *s = session_find(env, obj, 1);
    return s ? session_open(env, s, uri) : -1;
}

JNIEXPORT void JNICALL Java_uk_org_lanvira_rtsplib_Live555Wrapper_RunCLib(JNIEnv *env, jobject obj)
{
    session_t *s = session_find(env, obj, 0);
    if (!s)
        return;
    if (s->opened && !s->stopped) {
        jclass cls = (*env)->GetObjectClass(env, obj);
        nal_callback = (*env)->GetMethodID(env, cls, "JNI_NALCallback", "([BJJJJ)V");
        (*env)->CallVoidMethod(env, obj, (*env)->GetMethodID(env, cls, "JNI_SIZECallback", "(III)V"),
                SRC_WIDTH, SRC_HEIGHT, 0);
        session_run(env, s, obj, send_frame);
    }
    session_drop(env, s);
}

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_Live555Wrapper_NativeStop(JNIEnv *env, jobject obj)
{
    return session_set(env, obj, 0, 1);
}

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_Live555Wrapper_NativePlay(JNIEnv *env, jobject obj, jfloat scale)
{
    return session_set(env, obj, 1, 0);
}

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_Live555Wrapper_NativePause(JNIEnv *env, jobject obj)
{
    return session_set(env, obj, 1, 1);
}
