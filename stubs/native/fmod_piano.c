/*
 * Stands in for libfmod_piano, the native side of activities/PianoActivity over the FMOD audio
 * engine: one 16-bit PCM WAV played on many channels at once, each at its own rate factor. Time
 * follows the wall clock; while WAV writing is on, update() mixes the live channels into the open
 * WAV file (at the sound's rate), and stopping the writing closes it with a correct header.
 */
#include <jni.h>
#include <pthread.h>
#include <time.h>
#include "wav.h"

#define MAX_CHANNELS 64

typedef struct {
    int active;
    double position;    /* in frames of the sound */
    float factor;
} Channel;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int16_t *sound;
static long soundFrames;
static int soundRate;
static int mixRate;
static Channel channels[MAX_CHANNELS];
static double lastTime;
static double pendingFrames;

static FILE *wav;
static uint32_t wavBytes;

static double now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static int channelPlaying(int c)
{
    return c >= 0 && c < MAX_CHANNELS && channels[c].active && channels[c].position < soundFrames;
}

/* Moves every channel on by the time passed since the last call, mixing into the WAV if open. */
static void advance(void)
{
    double t = now();
    long n, i;
    int c;
    float *mix = NULL;
    pendingFrames += (t - lastTime) * mixRate;
    lastTime = t;
    n = (long)pendingFrames;
    pendingFrames -= n;
    if (n <= 0) return;
    if (wav) mix = calloc((size_t)n, sizeof(float));
    for (c = 0; c < MAX_CHANNELS; c++) {
        Channel *ch = &channels[c];
        double step = (double)ch->factor * soundRate / mixRate;
        if (!channelPlaying(c)) {
            ch->active = 0;
            continue;
        }
        if (mix) {
            for (i = 0; i < n && ch->position < soundFrames; i++) {
                long k = (long)ch->position;
                double f = ch->position - k;
                float a = sound[k], b = k + 1 < soundFrames ? sound[k + 1] : a;
                mix[i] += (float)(a + (b - a) * f);
                ch->position += step;
            }
        } else {
            ch->position += step * n;
        }
    }
    if (mix) {
        wav_append(wav, mix, n, &wavBytes);
        free(mix);
    }
}

static void closeWav(void)
{
    if (wav) {
        advance();
        wav_close(wav, mixRate, wavBytes);
        wav = NULL;
    }
}

#define FN(name) Java_com_tallevel_voicechanger_activities_PianoActivity_##name

/* Returns the rate the engine mixes at: the sound's own, or a default when there is no sound. */
JNIEXPORT jfloat JNICALL FN(cBegin)(JNIEnv *env, jobject thiz, jint mode, jstring path, jint recordingFrequency, jint route)
{
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    pthread_mutex_lock(&lock);
    closeWav();
    free(sound);
    sound = NULL;
    soundFrames = 0;
    soundRate = 0;
    if (!p || !wav_load_mono(p, &sound, &soundFrames, &soundRate)) {
        sound = NULL;
        soundFrames = 0;
        soundRate = 0;
    }
    mixRate = soundRate > 0 ? soundRate : (recordingFrequency > 0 ? recordingFrequency : 44100);
    memset(channels, 0, sizeof(channels));
    lastTime = now();
    pendingFrames = 0;
    pthread_mutex_unlock(&lock);
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    return (jfloat)mixRate;
}

JNIEXPORT void JNICALL FN(cEnd)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    closeWav();
    free(sound);
    sound = NULL;
    soundFrames = 0;
    memset(channels, 0, sizeof(channels));
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(cIsPlaying)(JNIEnv *env, jobject thiz, jint key)
{
    int r;
    pthread_mutex_lock(&lock);
    r = channelPlaying(key);
    pthread_mutex_unlock(&lock);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL FN(cGetPosition)(JNIEnv *env, jobject thiz, jint channel)
{
    jint ms = 0;
    pthread_mutex_lock(&lock);
    if (channel >= 0 && channel < MAX_CHANNELS && soundRate > 0)
        ms = (jint)(channels[channel].position * 1000 / soundRate);
    pthread_mutex_unlock(&lock);
    return ms;
}

JNIEXPORT void JNICALL FN(cUpdate)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    advance();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cStop)(JNIEnv *env, jobject thiz, jint key)
{
    pthread_mutex_lock(&lock);
    advance();
    if (key >= 0 && key < MAX_CHANNELS) channels[key].active = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL FN(cGetSoundLength)(JNIEnv *env, jobject thiz)
{
    return soundRate > 0 ? (jint)(soundFrames * 1000 / soundRate) : 0;
}

/* Starts a free channel at offset ms with the rate factor; its index, or -1. */
JNIEXPORT jint JNICALL FN(cPlay)(JNIEnv *env, jobject thiz, jfloat frequency, jint offset)
{
    int c, found = -1;
    pthread_mutex_lock(&lock);
    advance();
    if (sound && frequency > 0) {
        for (c = 0; c < MAX_CHANNELS && found < 0; c++) {
            if (!channelPlaying(c)) found = c;
        }
        if (found >= 0) {
            channels[found].active = 1;
            channels[found].position = (double)offset * soundRate / 1000;
            channels[found].factor = frequency;
        }
    }
    pthread_mutex_unlock(&lock);
    return found;
}

JNIEXPORT jboolean JNICALL FN(cIsWavWriting)(JNIEnv *env, jobject thiz)
{
    return wav ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(cStartWavWriting)(JNIEnv *env, jobject thiz, jstring path)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    closeWav();
    advance();
    wav = fopen(p, "w+b");
    if (wav) {
        wavBytes = 0;
        wav_write_header(wav, mixRate, 0);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return wav ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(cStopWavWriting)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    closeWav();
    pthread_mutex_unlock(&lock);
}
