/*
 * Stand-in for the RTSP camera's native rtsplib_vlc_wrapper (VLC's colour conversion; the real one
 * can't be had): QCOMConversionWrapper's NativeQCOM_S4_Convert, which turns a Qualcomm decoder's
 * tiled picture (OMX_QCOM_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka) of width x height
 * into plain NV12. The tiled picture is the luma plane then the interleaved chroma plane, each
 * cut into 64x32-byte tiles stored in the Z order of the format (pairs of tile rows, 8 KiB
 * groups); the luma plane is padded to a whole 8 KiB group. Null when the input is too short.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define TILE_W 64
#define TILE_H 32
#define TILE_SIZE (TILE_W * TILE_H)
#define GROUP_SIZE (4 * TILE_SIZE)

/* Index of tile (x, y) in a plane of w (even) x h tiles. */
static size_t tile_index(size_t x, size_t y, size_t w, size_t h)
{
    size_t index = x + (y & ~1u) * w;
    if (y & 1)
        index += (x & ~3u) + 2;
    else if ((h & 1) == 0 || y != h - 1)
        index += (x + 2) & ~3u;
    return index;
}

JNIEXPORT jbyteArray JNICALL Java_uk_org_lanvira_rtsplib_QCOMConversionWrapper_NativeQCOM_1S4_1Convert(JNIEnv *env,
        jobject obj, jbyteArray input, jint width, jint height)
{
    if (!input || width <= 0 || height <= 0)
        return NULL;
    size_t tiles_w = (width - 1) / TILE_W + 1, tiles_w_even = (tiles_w + 1) & ~1u;
    size_t tiles_h_luma = (height - 1) / TILE_H + 1, tiles_h_chroma = (height / 2 - 1) / TILE_H + 1;
    size_t luma_size = (tiles_w_even * tiles_h_luma * TILE_SIZE + GROUP_SIZE - 1) / GROUP_SIZE * GROUP_SIZE;
    size_t needed = luma_size + tiles_w_even * tiles_h_chroma * TILE_SIZE;
    if ((size_t)(*env)->GetArrayLength(env, input) < needed)
        return NULL;
    uint8_t *out = malloc((size_t)width * height * 3 / 2);
    if (!out)
        return NULL;
    jbyte *data = (*env)->GetByteArrayElements(env, input, NULL);
    const uint8_t *src = (const uint8_t *)data;
    uint8_t *luma = out, *chroma = out + (size_t)width * height;
    for (size_t ty = 0; ty < tiles_h_luma; ty++)
        for (size_t tx = 0; tx < tiles_w; tx++) {
            const uint8_t *tile = src + tile_index(tx, ty, tiles_w_even, tiles_h_luma) * TILE_SIZE;
            const uint8_t *ctile = src + luma_size + tile_index(tx, ty / 2, tiles_w_even, tiles_h_chroma) * TILE_SIZE
                    + (ty & 1) * TILE_SIZE / 2;
            size_t x0 = tx * TILE_W, y0 = ty * TILE_H;
            size_t cols = width - x0 < TILE_W ? width - x0 : TILE_W;
            for (size_t row = 0; row < TILE_H && y0 + row < (size_t)height; row++) {
                memcpy(luma + (y0 + row) * width + x0, tile + row * TILE_W, cols);
                /* each chroma row of the tile goes with two luma rows */
                if ((row & 1) == 0 && (y0 + row) / 2 < (size_t)height / 2)
                    memcpy(chroma + (y0 + row) / 2 * width + x0, ctile + row / 2 * TILE_W, cols);
            }
        }
    (*env)->ReleaseByteArrayElements(env, input, data, JNI_ABORT);
    jbyteArray result = (*env)->NewByteArray(env, width * height * 3 / 2);
    (*env)->SetByteArrayRegion(env, result, 0, width * height * 3 / 2, (const jbyte *)out);
    free(out);
    return result;
}
