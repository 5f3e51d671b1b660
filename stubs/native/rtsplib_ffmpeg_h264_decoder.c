/*
 * Stand-in for the RTSP camera's native rtsplib_ffmpeg_h264_decoder (FFmpeg's H.264 decoder; the
 * real one can't be had): the natives of uk.org.lanvira.rtsplib.SoftwareDecoder, one decoder per
 * object. It decodes the stream of the RTSP sources (I_PCM H.264, rtsp_h264.h), Annex B buffers as
 * FFmpegLibrary hands them on; DecoderLibGotFrame tells whether the last buffer completed a
 * picture, which the pixel calls give as NV21 or RGBA (null when the size asked is not the
 * picture's).
 */
#include "rtsp_h264.h"

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_SoftwareDecoder_DecoderLibInit(JNIEnv *env, jobject obj, jint w, jint h)
{
    return session_find(env, obj, 1) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_SoftwareDecoder_DecoderLibDecode(JNIEnv *env, jobject obj,
        jbyteArray input, jint size)
{
    session_t *s = session_find(env, obj, 1);
    if (!s || !input || size > (*env)->GetArrayLength(env, input))
        return -1;
    jbyte *data = (*env)->GetByteArrayElements(env, input, NULL);
    s->decoder.got = 0;
    h264_decode(&s->decoder, (const uint8_t *)data, size);
    (*env)->ReleaseByteArrayElements(env, input, data, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_uk_org_lanvira_rtsplib_SoftwareDecoder_DecoderLibGotFrame(JNIEnv *env, jobject obj)
{
    session_t *s = session_find(env, obj, 0);
    return s && s->decoder.got ? 1 : 0;
}

static jbyteArray pixels(JNIEnv *env, jobject obj, int w, int h, int rgba)
{
    session_t *s = session_find(env, obj, 0);
    if (!s || !s->decoder.i420 || w != s->decoder.width || h != s->decoder.height)
        return NULL;
    int size = rgba ? w * h * 4 : w * h * 3 / 2;
    uint8_t *out = malloc(size);
    if (!out)
        return NULL;
    if (rgba)
        i420_to_rgba(s->decoder.i420, w, h, out);
    else
        i420_to_nv21(s->decoder.i420, w, h, out);
    jbyteArray array = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, array, 0, size, (const jbyte *)out);
    free(out);
    return array;
}

JNIEXPORT jbyteArray JNICALL Java_uk_org_lanvira_rtsplib_SoftwareDecoder_DecoderLibGetNV21Pixels(JNIEnv *env, jobject obj,
        jint w, jint h)
{
    return pixels(env, obj, w, h, 0);
}

JNIEXPORT jbyteArray JNICALL Java_uk_org_lanvira_rtsplib_SoftwareDecoder_DecoderLibGetRGBPixels(JNIEnv *env, jobject obj,
        jint w, jint h)
{
    return pixels(env, obj, w, h, 1);
}
