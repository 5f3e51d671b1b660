/*
 * Stand-in for the app's native jniyuv library (the real one can't be had): the YUV conversions
 * the encoder's Java code calls through Archiver$Companion and VideoProcessingThread$Companion.
 * Each takes a 4:2:0 frame (I420, NV12 or NV21) of width x height, scales it (nearest pixel) to the
 * result size before rotation, turns it by rotation degrees (0, 90, 180, 270) and writes it to dst
 * as I420 or NV12 of dstWidth x dstHeight. The two scratch arrays the callers pass are not needed.
 * Returns 0, or -1 when an array is too small.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

enum { I420, NV12, NV21 };

typedef struct {
    const uint8_t *data;
    int width, height, format;
} frame_t;

/* The Y, U and V values of the pixel at (x, y) of the frame. */
static void pixel(const frame_t *f, int x, int y, uint8_t *yv, uint8_t *uv, uint8_t *vv)
{
    int cw = (f->width + 1) / 2, ch = (f->height + 1) / 2;
    const uint8_t *chroma = f->data + f->width * f->height;
    int cx = x / 2, cy = y / 2;
    *yv = f->data[y * f->width + x];
    if (f->format == I420) {
        *uv = chroma[cy * cw + cx];
        *vv = chroma[cw * ch + cy * cw + cx];
    } else {
        const uint8_t *pair = chroma + cy * cw * 2 + cx * 2;
        *uv = f->format == NV12 ? pair[0] : pair[1];
        *vv = f->format == NV12 ? pair[1] : pair[0];
    }
}

static int frame_size(int width, int height)
{
    return width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2);
}

/*
 * Writes the dstWidth x dstHeight result: the part (cropX, cropY, cropWidth, cropHeight) of the
 * source scaled to the unrotated result size, then turned by rotation.
 */
static int convert(JNIEnv *env, jbyteArray src, int srcFormat, int width, int height,
                   int cropX, int cropY, int cropWidth, int cropHeight,
                   int dstWidth, int dstHeight, int rotation, jbyteArray dst, int dstFormat)
{
    if (width <= 0 || height <= 0 || dstWidth <= 0 || dstHeight <= 0)
        return -1;
    if ((*env)->GetArrayLength(env, src) < frame_size(width, height)
        || (*env)->GetArrayLength(env, dst) < frame_size(dstWidth, dstHeight))
        return -1;
    rotation = ((rotation % 360) + 360) % 360;
    int turned = rotation == 90 || rotation == 270;
    int plainWidth = turned ? dstHeight : dstWidth, plainHeight = turned ? dstWidth : dstHeight;

    jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
    frame_t f = { (const uint8_t *) in, width, height, srcFormat };
    uint8_t *o = (uint8_t *) out;
    int cw = (dstWidth + 1) / 2, ch = (dstHeight + 1) / 2;
    uint8_t *oc = o + dstWidth * dstHeight;

    for (int y = 0; y < dstHeight; y++) {
        for (int x = 0; x < dstWidth; x++) {
            /* the pixel of the unrotated result that lands on (x, y) */
            int px, py;
            switch (rotation) {
            case 90:  px = y;                   py = plainHeight - 1 - x; break;
            case 180: px = plainWidth - 1 - x;  py = plainHeight - 1 - y; break;
            case 270: px = plainWidth - 1 - y;  py = x;                   break;
            default:  px = x;                   py = y;                   break;
            }
            int sx = cropX + px * cropWidth / plainWidth, sy = cropY + py * cropHeight / plainHeight;
            uint8_t yv, uv, vv;
            pixel(&f, sx, sy, &yv, &uv, &vv);
            o[y * dstWidth + x] = yv;
            if ((x & 1) == 0 && (y & 1) == 0) {
                int cx = x / 2, cy = y / 2;
                if (dstFormat == I420) {
                    oc[cy * cw + cx] = uv;
                    oc[cw * ch + cy * cw + cx] = vv;
                } else {
                    oc[cy * cw * 2 + cx * 2] = uv;
                    oc[cy * cw * 2 + cx * 2 + 1] = vv;
                }
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dst, out, 0);
    return 0;
}

#define CONVERSION(name, from, to)                                                              \
    JNIEXPORT jint JNICALL Java_com_lanvira_android_encoder_videoprocessing_Archiver_00024Companion_##name( \
        JNIEnv *env, jobject self, jbyteArray src, jbyteArray scratch, jbyteArray scratch2,       \
        jint width, jint height, jint dstWidth, jint dstHeight, jint rotation, jbyteArray dst)   \
    {                                                                                            \
        return convert(env, src, from, width, height, 0, 0, width, height,                       \
                       dstWidth, dstHeight, rotation, dst, to);                                  \
    }

CONVERSION(I420ScaleAndRotate, I420, I420)
CONVERSION(I420ToNV12ScaleAndRotate, I420, NV12)
CONVERSION(NV12Rotate, NV12, NV12)
CONVERSION(NV12ToI420Rotate, NV12, I420)
CONVERSION(NV21ToI420Rotate, NV21, I420)
CONVERSION(NV21ToNV12Rotate, NV21, NV12)

/*
 * The camera image's planes one after another (I420) of width x height: its centred
 * cropWidth x cropHeight part, turned by rotation, as I420.
 */
JNIEXPORT jint JNICALL
Java_com_lanvira_android_encoder_videoprocessing_VideoProcessingThread_00024Companion_YUV420888toI420ForBodyCamBigRearLen(
    JNIEnv *env, jobject self, jbyteArray src, jbyteArray work, jbyteArray temp,
    jint width, jint height, jint cropWidth, jint cropHeight, jint rotation, jbyteArray dst)
{
    if (cropWidth > width || cropHeight > height)
        return -1;
    int turned = rotation == 90 || rotation == 270;
    return convert(env, src, I420, width, height, (width - cropWidth) / 2 & ~1, (height - cropHeight) / 2 & ~1,
                   cropWidth, cropHeight, turned ? cropHeight : cropWidth, turned ? cropWidth : cropHeight,
                   rotation, dst, I420);
}
