/*
 * Shared part of the rtsplib_* native stand-ins (the RTSP camera's libraries, which can't be had;
 * included by their .c files): the H.264 stream an RTSP source gives and the decoding of it.
 *
 * A source is known by its URL (rtsp://host[:port]/path; any other URL has no stream). Its video is
 * CIF (352x288), 15 frames a second, Baseline H.264 whose macroblocks are all I_PCM: a test pattern
 * of moving diagonal bands, its colour and speed taken from the URL, so each URL has its own
 * picture. Every 15th frame is an IDR with SPS and PPS before it, the others are I frames.
 * h264_decode reads such a stream back into I420 pictures. Each library keeps the state of a Java
 * object (a stream or a decoder) in a session, found by the object.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SRC_WIDTH 352
#define SRC_HEIGHT 288
#define SRC_FPS 15
#define SRC_GOP 15
#define NAL_MAX (SRC_WIDTH * SRC_HEIGHT * 2 + 1024)

typedef struct {
    uint32_t seed;   /* from the URL */
    int frame;
    uint8_t *i420;   /* the current picture */
    uint8_t *rbsp;   /* room for one NAL unit's payload */
} source_t;

/* 0 with the source of url set up, -1 when url is no rtsp:// URL with a host. */
static int source_open(source_t *s, const char *url)
{
    if (strncmp(url, "rtsp://", 7) != 0 || url[7] == '\0' || url[7] == '/' || url[7] == ':')
        return -1;
    s->seed = 2166136261u;
    for (const char *p = url; *p; p++)
        s->seed = (s->seed ^ (uint8_t)*p) * 16777619u;
    s->frame = 0;
    s->i420 = malloc(SRC_WIDTH * SRC_HEIGHT * 3 / 2);
    s->rbsp = malloc(NAL_MAX);
    return s->i420 && s->rbsp ? 0 : -1;
}

static void source_close(source_t *s)
{
    free(s->i420);
    free(s->rbsp);
    s->i420 = s->rbsp = NULL;
}

/* Draws the next picture of the source into s->i420 (sample values kept from 1 to 254). */
static void source_draw(source_t *s)
{
    int speed = 1 + (s->seed & 7), u = 40 + (s->seed >> 8) % 176, v = 40 + (s->seed >> 16) % 176;
    uint8_t *y = s->i420, *cb = y + SRC_WIDTH * SRC_HEIGHT, *cr = cb + SRC_WIDTH * SRC_HEIGHT / 4;
    for (int r = 0; r < SRC_HEIGHT; r++)
        for (int c = 0; c < SRC_WIDTH; c++)
            y[r * SRC_WIDTH + c] = 16 + ((c + r + s->frame * speed) & 0xff) * 220 / 256;
    for (int i = 0; i < SRC_WIDTH * SRC_HEIGHT / 4; i++) {
        cb[i] = u;
        cr[i] = v;
    }
    s->frame++;
}

/* ---- bits ---- */

typedef struct {
    uint8_t *buf;
    int pos, bits; /* bytes done, bits of the byte at pos */
} bw_t;

static void put_bits(bw_t *w, uint32_t value, int n)
{
    while (n--) {
        if (w->bits == 0)
            w->buf[w->pos] = 0;
        w->buf[w->pos] |= ((value >> n) & 1) << (7 - w->bits);
        if (++w->bits == 8) {
            w->bits = 0;
            w->pos++;
        }
    }
}

static void put_ue(bw_t *w, uint32_t value)
{
    int n = 0;
    while ((value + 1) >> (n + 1))
        n++;
    put_bits(w, 0, n);
    put_bits(w, value + 1, n + 1);
}

static void put_se(bw_t *w, int value)
{
    put_ue(w, value > 0 ? 2 * value - 1 : -2 * value);
}

static void align_zero(bw_t *w)
{
    if (w->bits)
        put_bits(w, 0, 8 - w->bits);
}

static void trailing(bw_t *w)
{
    put_bits(w, 1, 1);
    align_zero(w);
}

/* The NAL unit (no start code) of the RBSP rbsp[0..len) with header byte, emulation prevented. */
static int nal_pack(uint8_t header, const uint8_t *rbsp, int len, uint8_t *out)
{
    int n = 0, zeros = 0;
    out[n++] = header;
    for (int i = 0; i < len; i++) {
        if (zeros == 2 && rbsp[i] <= 3) {
            out[n++] = 3;
            zeros = 0;
        }
        out[n++] = rbsp[i];
        zeros = rbsp[i] == 0 ? zeros + 1 : 0;
    }
    return n;
}

/*
 * The NAL units of the source's next frame, each without start code, one after the other in out;
 * their sizes in sizes[]. Returns how many (3 for an IDR frame: SPS, PPS, slice; else 1).
 */
static int source_next_frame(source_t *s, uint8_t *out, int *sizes)
{
    uint8_t *rbsp = s->rbsp;
    int count = 0, frame = s->frame, idr = frame % SRC_GOP == 0;
    bw_t w;
    if (idr) {
        w = (bw_t){rbsp, 0, 0};
        put_bits(&w, 66, 8);      /* profile_idc: Baseline */
        put_bits(&w, 0xc0, 8);    /* constraint_set0/1 */
        put_bits(&w, 30, 8);      /* level_idc 3.0 */
        put_ue(&w, 0);            /* seq_parameter_set_id */
        put_ue(&w, 0);            /* log2_max_frame_num_minus4 */
        put_ue(&w, 2);            /* pic_order_cnt_type */
        put_ue(&w, 1);            /* max_num_ref_frames */
        put_bits(&w, 0, 1);       /* gaps_in_frame_num_value_allowed_flag */
        put_ue(&w, SRC_WIDTH / 16 - 1);
        put_ue(&w, SRC_HEIGHT / 16 - 1);
        put_bits(&w, 1, 1);       /* frame_mbs_only_flag */
        put_bits(&w, 1, 1);       /* direct_8x8_inference_flag */
        put_bits(&w, 0, 1);       /* frame_cropping_flag */
        put_bits(&w, 0, 1);       /* vui_parameters_present_flag */
        trailing(&w);
        sizes[count] = nal_pack(0x67, rbsp, w.pos, out);
        out += sizes[count++];
        w = (bw_t){rbsp, 0, 0};
        put_ue(&w, 0);            /* pic_parameter_set_id */
        put_ue(&w, 0);            /* seq_parameter_set_id */
        put_bits(&w, 0, 1);       /* entropy_coding_mode_flag: CAVLC */
        put_bits(&w, 0, 1);       /* bottom_field_pic_order_in_frame_present_flag */
        put_ue(&w, 0);            /* num_slice_groups_minus1 */
        put_ue(&w, 0);            /* num_ref_idx_l0_default_active_minus1 */
        put_ue(&w, 0);            /* num_ref_idx_l1_default_active_minus1 */
        put_bits(&w, 0, 3);       /* weighted_pred_flag, weighted_bipred_idc */
        put_se(&w, 0);            /* pic_init_qp_minus26 */
        put_se(&w, 0);            /* pic_init_qs_minus26 */
        put_se(&w, 0);            /* chroma_qp_index_offset */
        put_bits(&w, 1, 1);       /* deblocking_filter_control_present_flag */
        put_bits(&w, 0, 2);       /* constrained_intra_pred_flag, redundant_pic_cnt_present_flag */
        trailing(&w);
        sizes[count] = nal_pack(0x68, rbsp, w.pos, out);
        out += sizes[count++];
    }
    source_draw(s);
    w = (bw_t){rbsp, 0, 0};
    put_ue(&w, 0);                /* first_mb_in_slice */
    put_ue(&w, 7);                /* slice_type: I, all slices */
    put_ue(&w, 0);                /* pic_parameter_set_id */
    put_bits(&w, frame % SRC_GOP, 4); /* frame_num */
    if (idr) {
        put_ue(&w, (frame / SRC_GOP) & 1); /* idr_pic_id */
        put_bits(&w, 0, 2);       /* no_output_of_prior_pics_flag, long_term_reference_flag */
    } else {
        put_bits(&w, 0, 1);       /* adaptive_ref_pic_marking_mode_flag */
    }
    put_se(&w, 0);                /* slice_qp_delta */
    put_ue(&w, 1);                /* disable_deblocking_filter_idc */
    const uint8_t *y = s->i420, *cb = y + SRC_WIDTH * SRC_HEIGHT, *cr = cb + SRC_WIDTH * SRC_HEIGHT / 4;
    for (int my = 0; my < SRC_HEIGHT / 16; my++)
        for (int mx = 0; mx < SRC_WIDTH / 16; mx++) {
            put_ue(&w, 25);       /* mb_type I_PCM */
            align_zero(&w);
            for (int r = 0; r < 16; r++)
                memcpy(rbsp + w.pos + r * 16, y + (my * 16 + r) * SRC_WIDTH + mx * 16, 16);
            w.pos += 256;
            for (int r = 0; r < 8; r++)
                memcpy(rbsp + w.pos + r * 8, cb + (my * 8 + r) * (SRC_WIDTH / 2) + mx * 8, 8);
            w.pos += 64;
            for (int r = 0; r < 8; r++)
                memcpy(rbsp + w.pos + r * 8, cr + (my * 8 + r) * (SRC_WIDTH / 2) + mx * 8, 8);
            w.pos += 64;
        }
    trailing(&w);
    sizes[count] = nal_pack(idr ? 0x65 : 0x21, rbsp, w.pos, out);
    return count + 1;
}

/* ---- decoding such a stream ---- */

typedef struct {
    const uint8_t *buf;
    int len, pos; /* pos in bits */
} br_t;

static uint32_t get_bits(br_t *r, int n)
{
    uint32_t v = 0;
    while (n--) {
        int bit = r->pos < r->len * 8 ? (r->buf[r->pos >> 3] >> (7 - (r->pos & 7))) & 1 : 0;
        v = (v << 1) | bit;
        r->pos++;
    }
    return v;
}

static uint32_t get_ue(br_t *r)
{
    int n = 0;
    while (get_bits(r, 1) == 0 && n < 32)
        n++;
    return ((1u << n) - 1) + get_bits(r, n);
}

typedef struct {
    int width, height, log2_max_frame_num, got;
    uint8_t *i420;
    uint8_t *rbsp;
} decoder_t;

/* Decodes the NAL unit nal[0..len) (no start code); a slice updates d->i420 and sets d->got. */
static void h264_decode_nal(decoder_t *d, const uint8_t *nal, int len)
{
    int n = 0, zeros = 0, type = nal[0] & 0x1f;
    if (len < 2 || !d->rbsp)
        return;
    for (int i = 1; i < len; i++) {
        if (zeros == 2 && nal[i] == 3) {
            zeros = 0;
            continue;
        }
        if (n == NAL_MAX)
            return;
        d->rbsp[n++] = nal[i];
        zeros = nal[i] == 0 ? zeros + 1 : 0;
    }
    br_t r = {d->rbsp, n, 0};
    if (type == 7) {
        get_bits(&r, 24);
        get_ue(&r);
        d->log2_max_frame_num = get_ue(&r) + 4;
        get_ue(&r);               /* pic_order_cnt_type 2 */
        get_ue(&r);
        get_bits(&r, 1);
        int width = (get_ue(&r) + 1) * 16, height = (get_ue(&r) + 1) * 16;
        if (width != d->width || height != d->height) {
            free(d->i420);
            d->i420 = calloc(width * height * 3 / 2, 1);
            d->width = d->i420 ? width : 0;
            d->height = d->i420 ? height : 0;
        }
    } else if ((type == 5 || type == 1) && d->i420) {
        get_ue(&r);
        if (get_ue(&r) % 5 != 2)  /* I slices only */
            return;
        get_ue(&r);
        get_bits(&r, d->log2_max_frame_num);
        if (type == 5) {
            get_ue(&r);
            get_bits(&r, 2);
        } else if ((nal[0] >> 5) != 0) {
            get_bits(&r, 1);
        }
        get_ue(&r);               /* slice_qp_delta (se) */
        get_ue(&r);               /* disable_deblocking_filter_idc */
        uint8_t *y = d->i420, *cb = y + d->width * d->height, *cr = cb + d->width * d->height / 4;
        for (int mb = 0; mb < d->width / 16 * (d->height / 16); mb++) {
            int mx = mb % (d->width / 16), my = mb / (d->width / 16);
            if (get_ue(&r) != 25 || (r.pos + 7) / 8 + 384 > n)
                return;
            const uint8_t *pcm = d->rbsp + (r.pos + 7) / 8;
            for (int row = 0; row < 16; row++)
                memcpy(y + (my * 16 + row) * d->width + mx * 16, pcm + row * 16, 16);
            for (int row = 0; row < 8; row++) {
                memcpy(cb + (my * 8 + row) * (d->width / 2) + mx * 8, pcm + 256 + row * 8, 8);
                memcpy(cr + (my * 8 + row) * (d->width / 2) + mx * 8, pcm + 320 + row * 8, 8);
            }
            r.pos = ((r.pos + 7) / 8 + 384) * 8;
        }
        d->got = 1;
    }
}

/* Decodes an Annex B buffer (start codes before each NAL unit). */
static void h264_decode(decoder_t *d, const uint8_t *data, int len)
{
    int start = -1;
    if (!d->rbsp)
        d->rbsp = malloc(NAL_MAX);
    for (int i = 0; i + 2 < len; i++) {
        if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
            if (start >= 0)
                h264_decode_nal(d, data + start, i - start - (i > 0 && data[i - 1] == 0));
            start = i + 3;
            i += 2;
        }
    }
    if (start >= 0 && start < len)
        h264_decode_nal(d, data + start, len - start);
}

/* I420 to NV21 (Y, then V U pairs). */
static void i420_to_nv21(const uint8_t *src, int width, int height, uint8_t *dst)
{
    int quarter = width * height / 4;
    const uint8_t *u = src + width * height, *v = u + quarter;
    memcpy(dst, src, width * height);
    for (int i = 0; i < quarter; i++) {
        dst[width * height + 2 * i] = v[i];
        dst[width * height + 2 * i + 1] = u[i];
    }
}

/* I420 to RGBA (BT.601 limited range), as Bitmap.copyPixelsFromBuffer takes ARGB_8888. */
static void i420_to_rgba(const uint8_t *src, int width, int height, uint8_t *dst)
{
    const uint8_t *u = src + width * height, *v = u + width * height / 4;
    for (int r = 0; r < height; r++)
        for (int c = 0; c < width; c++) {
            int yy = 298 * (src[r * width + c] - 16), cu = u[(r / 2) * (width / 2) + c / 2] - 128,
                cv = v[(r / 2) * (width / 2) + c / 2] - 128;
            int rgb[3] = {(yy + 409 * cv + 128) >> 8, (yy - 100 * cu - 208 * cv + 128) >> 8, (yy + 516 * cu + 128) >> 8};
            uint8_t *p = dst + (r * width + c) * 4;
            for (int k = 0; k < 3; k++)
                p[k] = rgb[k] < 0 ? 0 : rgb[k] > 255 ? 255 : rgb[k];
            p[3] = 255;
        }
}

/* ---- sessions ---- */

typedef struct session {
    jweak owner;     /* the object; its session goes once it is collected */
    jobject caller;  /* the object, while a native call of it runs the source */
    volatile int stopped, paused, nv21;
    int opened, raw;
    source_t source;
    decoder_t decoder;
    struct session *next;
} session_t;

static pthread_mutex_t sessions_lock = PTHREAD_MUTEX_INITIALIZER;
static session_t *sessions;

static void session_free(JNIEnv *env, session_t *s)
{
    if (s->opened)
        source_close(&s->source);
    free(s->decoder.i420);
    free(s->decoder.rbsp);
    (*env)->DeleteWeakGlobalRef(env, s->owner);
    free(s);
}

static session_t *find_locked(JNIEnv *env, jobject obj)
{
    session_t **p = &sessions;
    while (*p && !(*env)->IsSameObject(env, (*p)->owner, obj)) {
        session_t *s = *p;
        if ((*env)->IsSameObject(env, s->owner, NULL) && !s->caller) {
            *p = s->next;
            session_free(env, s);
        } else {
            p = &s->next;
        }
    }
    return *p;
}

/* The session of the object obj, made when create is set and there is none. */
static session_t *session_find(JNIEnv *env, jobject obj, int create)
{
    pthread_mutex_lock(&sessions_lock);
    session_t *s = find_locked(env, obj);
    if (!s && create && (s = calloc(1, sizeof *s))) {
        s->owner = (*env)->NewWeakGlobalRef(env, obj);
        s->next = sessions;
        sessions = s;
    }
    pthread_mutex_unlock(&sessions_lock);
    return s;
}

static void session_drop(JNIEnv *env, session_t *s)
{
    pthread_mutex_lock(&sessions_lock);
    for (session_t **p = &sessions; *p; p = &(*p)->next)
        if (*p == s) {
            *p = s->next;
            break;
        }
    pthread_mutex_unlock(&sessions_lock);
    session_free(env, s);
}

/* Sets a flag of obj's session (0 stopped, 1 paused, 2 nv21) to value; -1 when it has none. */
static jint session_set(JNIEnv *env, jobject obj, int what, int value)
{
    pthread_mutex_lock(&sessions_lock);
    session_t *s = find_locked(env, obj);
    if (s)
        *(what == 0 ? &s->stopped : what == 1 ? &s->paused : &s->nv21) = value;
    pthread_mutex_unlock(&sessions_lock);
    return s ? 0 : -1;
}

/* Opens the source of the Java string uri in s; 0 or -1. */
static int session_open(JNIEnv *env, session_t *s, jstring uri)
{
    if (!uri)
        return -1;
    const char *url = (*env)->GetStringUTFChars(env, uri, NULL);
    if (s->opened)
        source_close(&s->source);
    s->opened = source_open(&s->source, url) == 0;
    (*env)->ReleaseStringUTFChars(env, uri, url);
    return s->opened ? 0 : -1;
}

static int64_t now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    return (int64_t)t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

/*
 * Runs s's source in real time on this native call of obj until it is stopped or a Java call
 * throws: frame(env, s, nals, sizes, count, wall, rtp) gets the NAL units of each frame, at the
 * source's frame rate, except while paused.
 */
static void session_run(JNIEnv *env, session_t *s, jobject obj,
        void (*frame)(JNIEnv *, session_t *, const uint8_t *, const int *, int, jlong, jlong))
{
    s->caller = obj;
    uint8_t *nals = malloc(NAL_MAX + 256);
    int sizes[3];
    int64_t start = now_ms(), frames = 0;
    while (s->opened && !s->stopped && nals && !(*env)->ExceptionCheck(env)) {
        int64_t wait = start + frames * 1000 / SRC_FPS - now_ms();
        if (wait > 0) {
            struct timespec t = {wait / 1000, (wait % 1000) * 1000000};
            nanosleep(&t, NULL);
        } else if (s->paused) {
            start += 1000 / SRC_FPS;
        } else {
            int count = source_next_frame(&s->source, nals, sizes);
            frame(env, s, nals, sizes, count, now_ms(), 1 + frames * 90000 / SRC_FPS);
            frames++;
        }
    }
    free(nals);
    s->caller = NULL;
}
