/*
 * Stand-in for the app's native videosoftfilewriter library (the real one can't be had): the file
 * writer FileWriter calls while recording. Open makes an MP4 file at the temporary path (FileWriter
 * renames it when closed): ftyp, then an mdat the frames are appended to as they come, and at close
 * the moov that indexes them. The video track is H.264 ('avc1'): its avcC is built from the SPS and
 * PPS handed to open, and each frame, 4-byte-length-prefixed NAL units as the encoder gives them, is
 * one sample as it is (that is MP4's own sample layout). Audio frames, if any are handed over, are
 * AAC samples of a second track ('mp4a'); an ADTS header is taken off and gives the track's rate and
 * channels (AAC-LC, 44.1 kHz mono when none comes). Timestamps are microseconds. One file at a time.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint32_t *size, *offset;
    int64_t *time;
    uint8_t *key;
    int count, capacity;
} track_t;

static FILE *out;
static long mdat_start;
static int width, height, frame_rate, rotation;
static uint8_t *sps, *pps;
static int sps_len, pps_len;
static track_t video, audio;
static int audio_rate = 44100, audio_channels = 1;

static const int adts_rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

static void put32(uint8_t *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static void w8(int v) { fputc(v & 0xff, out); }
static void w16(int v) { w8(v >> 8); w8(v); }
static void w32(uint32_t v) { uint8_t b[4]; put32(b, v); fwrite(b, 1, 4, out); }
static void wbytes(const void *p, int n) { if (n > 0) fwrite(p, 1, n, out); }

/* A box is begun with a size placeholder and ended by writing the size back. */
static long box(const char *type) { long at = ftell(out); w32(0); fwrite(type, 1, 4, out); return at; }
static long full_box(const char *type, int version, int flags) { long at = box(type); w32((uint32_t) version << 24 | flags); return at; }
static void end(long at) { long now = ftell(out); fseek(out, at, SEEK_SET); w32((uint32_t) (now - at)); fseek(out, now, SEEK_SET); }

static void add_sample(track_t *t, uint32_t offset, uint32_t size, int64_t time, int key)
{
    if (t->count == t->capacity) {
        t->capacity = t->capacity ? t->capacity * 2 : 256;
        t->size = realloc(t->size, t->capacity * sizeof *t->size);
        t->offset = realloc(t->offset, t->capacity * sizeof *t->offset);
        t->time = realloc(t->time, t->capacity * sizeof *t->time);
        t->key = realloc(t->key, t->capacity);
    }
    t->size[t->count] = size;
    t->offset[t->count] = offset;
    t->time[t->count] = time;
    t->key[t->count] = key;
    t->count++;
}

static void clear(track_t *t)
{
    free(t->size); free(t->offset); free(t->time); free(t->key);
    memset(t, 0, sizeof *t);
}

/* The array's bytes (length-prefixed NAL units) copied, or NULL for a null or empty array. */
static uint8_t *copy_array(JNIEnv *env, jbyteArray array, int *len)
{
    *len = array ? (*env)->GetArrayLength(env, array) : 0;
    if (*len == 0) return NULL;
    uint8_t *copy = malloc(*len);
    (*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *) copy);
    return copy;
}

/* The NAL units of a length-prefixed buffer, each as avcC lists them: 16-bit length, then the unit. */
static int write_units(const uint8_t *p, int len, int count_only)
{
    int count = 0;
    for (int i = 0; i + 4 <= len;) {
        int n = p[i] << 24 | p[i + 1] << 16 | p[i + 2] << 8 | p[i + 3];
        if (n <= 0 || i + 4 + n > len) break;
        if (!count_only) { w16(n); wbytes(p + i + 4, n); }
        count++;
        i += 4 + n;
    }
    return count;
}

static void write_matrix(void)
{
    /* 16.16 rotation by the degrees handed to open; other values leave the picture as it is */
    int32_t c = 0x10000, s = 0;
    if (rotation == 90) { c = 0; s = 0x10000; }
    else if (rotation == 180) { c = -0x10000; }
    else if (rotation == 270) { c = 0; s = -0x10000; }
    w32(c); w32(s); w32(0); w32(-s); w32(c); w32(0); w32(0); w32(0); w32(0x40000000);
}

/* Sample durations in the track's timescale (microseconds); the last one repeats the one before. */
static uint32_t duration_of(const track_t *t, int i, uint32_t fallback)
{
    if (i + 1 < t->count && t->time[i + 1] > t->time[i]) return (uint32_t) (t->time[i + 1] - t->time[i]);
    if (i > 0 && t->time[i] > t->time[i - 1]) return (uint32_t) (t->time[i] - t->time[i - 1]);
    return fallback;
}

static void write_track(const track_t *t, int id, int is_video, uint32_t fallback)
{
    uint64_t total = 0;
    for (int i = 0; i < t->count; i++) total += duration_of(t, i, fallback);
    uint32_t movie_duration = (uint32_t) (total / 1000);

    long trak = box("trak");
    long tkhd = full_box("tkhd", 0, 3);
    w32(0); w32(0); w32(id); w32(0); w32(movie_duration); w32(0); w32(0);
    w16(0); w16(0); w16(is_video ? 0 : 0x0100); w16(0);
    write_matrix();
    w32(is_video ? (uint32_t) width << 16 : 0); w32(is_video ? (uint32_t) height << 16 : 0);
    end(tkhd);
    long mdia = box("mdia");
    long mdhd = full_box("mdhd", 0, 0);
    w32(0); w32(0); w32(1000000); w32((uint32_t) total); w16(0x55c4); w16(0);
    end(mdhd);
    long hdlr = full_box("hdlr", 0, 0);
    w32(0); wbytes(is_video ? "vide" : "soun", 4); w32(0); w32(0); w32(0);
    wbytes(is_video ? "VideoHandler" : "SoundHandler", 13);
    end(hdlr);
    long minf = box("minf");
    if (is_video) { long vmhd = full_box("vmhd", 0, 1); w32(0); w32(0); end(vmhd); }
    else { long smhd = full_box("smhd", 0, 0); w32(0); end(smhd); }
    long dinf = box("dinf");
    long dref = full_box("dref", 0, 0); w32(1);
    long url = full_box("url ", 0, 1); end(url);
    end(dref); end(dinf);
    long stbl = box("stbl");
    long stsd = full_box("stsd", 0, 0); w32(1);
    if (is_video) {
        long avc1 = box("avc1");
        w32(0); w16(0); w16(1); w32(0); w32(0); w32(0); w32(0);
        w16(width); w16(height); w32(0x00480000); w32(0x00480000); w32(0); w16(1);
        for (int i = 0; i < 32; i++) w8(0);
        w16(0x18); w16(0xffff);
        long avcc = box("avcC");
        const uint8_t *first = sps_len > 4 ? sps + 4 : NULL;
        w8(1); w8(first && sps_len > 5 ? first[1] : 66); w8(first && sps_len > 6 ? first[2] : 0); w8(first && sps_len > 7 ? first[3] : 31);
        w8(0xff);
        w8(0xe0 | write_units(sps, sps_len, 1)); write_units(sps, sps_len, 0);
        w8(write_units(pps, pps_len, 1)); write_units(pps, pps_len, 0);
        end(avcc);
        end(avc1);
    } else {
        long mp4a = box("mp4a");
        w32(0); w16(0); w16(1); w32(0); w32(0);
        w16(audio_channels); w16(16); w32(0); w32((uint32_t) audio_rate << 16);
        long esds = full_box("esds", 0, 0);
        int rate_index = 4;
        for (int i = 0; i < 13; i++) if (adts_rates[i] == audio_rate) rate_index = i;
        w8(0x03); w8(25); w16(id); w8(0);
        w8(0x04); w8(17); w8(0x40); w8(0x15); w8(0); w16(0); w32(0); w32(0);
        w8(0x05); w8(2); w8(2 << 3 | rate_index >> 1); w8((rate_index & 1) << 7 | audio_channels << 3);
        w8(0x06); w8(1); w8(2);
        end(esds);
        end(mp4a);
    }
    end(stsd);
    long stts = full_box("stts", 0, 0); w32(t->count);
    for (int i = 0; i < t->count; i++) { w32(1); w32(duration_of(t, i, fallback)); }
    end(stts);
    if (is_video) {
        int keys = 0;
        for (int i = 0; i < t->count; i++) keys += t->key[i];
        long stss = full_box("stss", 0, 0); w32(keys);
        for (int i = 0; i < t->count; i++) if (t->key[i]) w32(i + 1);
        end(stss);
    }
    long stsc = full_box("stsc", 0, 0); w32(1); w32(1); w32(1); w32(1); end(stsc);
    long stsz = full_box("stsz", 0, 0); w32(0); w32(t->count);
    for (int i = 0; i < t->count; i++) w32(t->size[i]);
    end(stsz);
    long stco = full_box("stco", 0, 0); w32(t->count);
    for (int i = 0; i < t->count; i++) w32(t->offset[i]);
    end(stco);
    end(stbl); end(minf); end(mdia); end(trak);
}

JNIEXPORT jboolean JNICALL Java_com_lanvira_android_encoder_videoprocessing_FileWriter_NativeFileWriterOpen(JNIEnv *env,
        jobject self, jstring temp_path, jstring final_path, jint w, jint h, jint bitrate, jint fps, jint rot,
        jbyteArray sps_array, jbyteArray pps_array)
{
    if (out) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, temp_path, NULL);
    out = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, temp_path, path);
    if (!out) return JNI_FALSE;
    width = w; height = h; frame_rate = fps > 0 ? fps : 15; rotation = rot;
    sps = copy_array(env, sps_array, &sps_len);
    pps = copy_array(env, pps_array, &pps_len);
    audio_rate = 44100; audio_channels = 1;
    long ftyp = box("ftyp");
    wbytes("isom", 4); w32(0x200); wbytes("isomiso2avc1mp41", 16);
    end(ftyp);
    mdat_start = box("mdat");
    return JNI_TRUE;
}

static jboolean append(JNIEnv *env, track_t *t, jbyteArray data, int skip, jlong time, int key)
{
    int len = data ? (*env)->GetArrayLength(env, data) : 0;
    if (!out || len <= skip) return JNI_FALSE;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    add_sample(t, (uint32_t) ftell(out), (uint32_t) (len - skip), time, key);
    wbytes(bytes + skip, len - skip);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lanvira_android_encoder_videoprocessing_FileWriter_NativeFileWriterWriteVideo(JNIEnv *env,
        jobject self, jbyteArray data, jboolean key_frame, jlong timestamp)
{
    return append(env, &video, data, 0, timestamp, key_frame ? 1 : 0);
}

JNIEXPORT jboolean JNICALL Java_com_lanvira_android_encoder_videoprocessing_FileWriter_NativeFileWriterWriteAudio(JNIEnv *env,
        jobject self, jbyteArray data, jlong timestamp)
{
    uint8_t head[7];
    int skip = 0;
    if (data && (*env)->GetArrayLength(env, data) > 7) {
        (*env)->GetByteArrayRegion(env, data, 0, 7, (jbyte *) head);
        if (head[0] == 0xff && (head[1] & 0xf0) == 0xf0) {
            /* ADTS: 7 bytes of header (9 with a CRC) */
            skip = (head[1] & 1) ? 7 : 9;
            int index = (head[2] >> 2) & 0xf;
            if (index < 13) audio_rate = adts_rates[index];
            int channels = (head[2] & 1) << 2 | head[3] >> 6;
            audio_channels = channels ? channels : 1;
        }
    }
    return append(env, &audio, data, skip, timestamp, 1);
}

JNIEXPORT jboolean JNICALL Java_com_lanvira_android_encoder_videoprocessing_FileWriter_NativeFileWriterClose(JNIEnv *env,
        jobject self)
{
    if (!out) return JNI_FALSE;
    end(mdat_start);
    long moov = box("moov");
    uint64_t longest = 0;
    for (int i = 0; i < video.count; i++) longest += duration_of(&video, i, 1000000 / frame_rate);
    long mvhd = full_box("mvhd", 0, 0);
    w32(0); w32(0); w32(1000); w32((uint32_t) (longest / 1000)); w32(0x10000); w16(0x0100); w16(0); w32(0); w32(0);
    w32(0x10000); w32(0); w32(0); w32(0); w32(0x10000); w32(0); w32(0); w32(0); w32(0x40000000);
    for (int i = 0; i < 6; i++) w32(0);
    w32(audio.count ? 3 : 2);
    end(mvhd);
    write_track(&video, 1, 1, 1000000 / frame_rate);
    if (audio.count) write_track(&audio, 2, 0, 1024 * 1000000 / audio_rate);
    end(moov);
    int ok = fclose(out) == 0;
    out = NULL;
    free(sps); free(pps); sps = pps = NULL;
    clear(&video); clear(&audio);
    return ok ? JNI_TRUE : JNI_FALSE;
}
