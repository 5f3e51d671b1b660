/*
 * Stand-in for the RTSP camera's native rtsplib_ffmpeg_wrapper (FFmpeg's RTSP client and ffplay;
 * the real one can't be had): the natives of uk.org.lanvira.rtsplib.FFmpegLibrary. NativeGetHandle
 * numbers the libraries. NativeConnectToStream opens the source of the URL (rtsp_h264.h) and runs
 * it on the calling thread until NativeStopStream. With force_tcp (the surface and software
 * modes) each frame goes as one Annex B access unit to JNI_NALCallback; without it (raw mode, the
 * ffplay player) each frame is decoded and goes as RGBA to JNI_VideoCallbackRGB and, when a
 * listener is waiting (low_latency) or NativeEnableNV21Callback asked for it, as NV21 to
 * JNI_VideoCallbackNV21.
 */
#include "rtsp_h264.h"

static int handles;
static jmethodID nal_callback, rgb_callback, nv21_callback;

static jbyteArray bytes(JNIEnv *env, const uint8_t *data, int size)
{
    jbyteArray array = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, array, 0, size, (const jbyte *)data);
    return array;
}

static void send_frame(JNIEnv *env, session_t *s, const uint8_t *nal, const int *sizes, int count, jlong wall, jlong rtp)
{
    int total = 0;
    for (int i = 0; i < count; i++)
        total += 4 + sizes[i];
    uint8_t *unit = malloc(total), *p = unit;
    for (int i = 0; unit && i < count; i++) {
        memcpy(p, "\0\0\0\1", 4);
        memcpy(p + 4, nal, sizes[i]);
        p += 4 + sizes[i];
        nal += sizes[i];
    }
    if (!unit)
        return;
    if (!s->raw) {
        jbyteArray array = bytes(env, unit, total);
        (*env)->CallVoidMethod(env, s->caller, nal_callback, array, SRC_WIDTH, SRC_HEIGHT);
        (*env)->DeleteLocalRef(env, array);
    } else {
        decoder_t *d = &s->decoder;
        d->got = 0;
        h264_decode(d, unit, total);
        uint8_t *pixels = d->got ? malloc(d->width * d->height * 4) : NULL;
        if (pixels) {
            i420_to_rgba(d->i420, d->width, d->height, pixels);
            jbyteArray array = bytes(env, pixels, d->width * d->height * 4);
            (*env)->CallVoidMethod(env, s->caller, rgb_callback, array, d->width, d->height);
            (*env)->DeleteLocalRef(env, array);
            if (s->nv21 && !(*env)->ExceptionCheck(env)) {
                i420_to_nv21(d->i420, d->width, d->height, pixels);
                array = bytes(env, pixels, d->width * d->height * 3 / 2);
                (*env)->CallVoidMethod(env, s->caller, nv21_callback, array, d->width, d->height);
                (*env)->DeleteLocalRef(env, array);
            }
            free(pixels);
        }
    }
    free(unit);
}

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_FFmpegLibrary_NativeGetHandle(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&sessions_lock);
    jint handle = ++handles;
    pthread_mutex_unlock(&sessions_lock);
    return handle;
}

JNIEXPORT void JNICALL Java_uk_org_lanvira_rtsplib_FFmpegLibrary_NativeConnectToStream(JNIEnv *env, jobject obj,
        jstring uri, jint w, jint h, jboolean force_tcp, jboolean has_audio, jboolean low_latency, jint rtp_port,
        jint timeout_ms)
{
    session_t *s = session_find(env, obj, 1);
    if (!s)
        return;
    if (low_latency)
        s->nv21 = 1;
    if (session_open(env, s, uri) == 0 && !s->stopped) {
        jclass cls = (*env)->GetObjectClass(env, obj);
        nal_callback = (*env)->GetMethodID(env, cls, "JNI_NALCallback", "([BII)V");
        rgb_callback = (*env)->GetMethodID(env, cls, "JNI_VideoCallbackRGB", "([BII)V");
        nv21_callback = (*env)->GetMethodID(env, cls, "JNI_VideoCallbackNV21", "([BII)V");
        s->raw = !force_tcp;
        session_run(env, s, obj, send_frame);
    }
    session_drop(env, s);
}

JNIEXPORT void JNICALL Java_uk_org_lanvira_rtsplib_FFmpegLibrary_NativeStopStream(JNIEnv *env, jobject obj, jint id)
{
    session_set(env, obj, 0, 1);
}

JNIEXPORT void JNICALL Java_uk_org_lanvira_rtsplib_FFmpegLibrary_NativeEnableNV21Callback(JNIEnv *env, jobject obj,
        jint session, jboolean enabled)
{
    session_t *s = session_find(env, obj, 1);
    if (s)
        s->nv21 = enabled;
}
