/*
 * Stands in for libfmod_wrapper, the native side of services/FMODService over the FMOD audio
 * engine. A tiny engine over one 16-bit PCM WAV: one sound, one channel, a frequency and a volume.
 * update() advances the channel by one DSP buffer scaled by the frequency (relative to the sound's
 * own rate); with file output it appends the samples passed (resampled, times the volume) to the
 * output WAV, with speaker output the position follows the wall clock. Effects, pitch shift, echo
 * and vocoder calls are accepted and have no further effect.
 */
#include <jni.h>
#include <pthread.h>
#include <time.h>
#include "wav.h"

#define DSP_BUFFER_SIZE 1024
#define DSP_NUM_BUFFERS 4

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int16_t *sound;
static long soundFrames;
static int soundRate;

static double position;     /* in frames of the sound */
static int playing;
static int paused;
static float frequency;     /* channel rate in Hz */
static float volume = 1.0f;
static double lastTime;

static FILE *out;
static int outRate;
static uint32_t outBytes;

static double now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static void closeOutput(void)
{
    if (out) {
        wav_close(out, outRate, outBytes);
        out = NULL;
    }
}

static void freeSound(void)
{
    free(sound);
    sound = NULL;
    soundFrames = 0;
    soundRate = 0;
    playing = paused = 0;
    position = 0;
}

static int isPlaying(void)
{
    return sound && playing && position < soundFrames;
}

static jboolean createSound(JNIEnv *env, jstring filename)
{
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    int ok;
    pthread_mutex_lock(&lock);
    freeSound();
    ok = wav_load_mono(path, &sound, &soundFrames, &soundRate);
    frequency = (float)soundRate;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, filename, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

#define FN(name) Java_com_tallevel_voicechanger_services_FMODService_##name

JNIEXPORT void JNICALL FN(cBegin)(JNIEnv *env, jobject thiz, jint freq, jint speakerphone)
{
    pthread_mutex_lock(&lock);
    closeOutput();
    freeSound();
    volume = 1.0f;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cEnd)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    closeOutput();
    freeSound();
    pthread_mutex_unlock(&lock);
}

/* Streams (MP3) are read like sounds: only WAV files open. */
JNIEXPORT jboolean JNICALL FN(cCreateStream)(JNIEnv *env, jobject thiz, jstring filename)
{
    return createSound(env, filename);
}

JNIEXPORT jboolean JNICALL FN(cCreateSound)(JNIEnv *env, jobject thiz, jstring filename)
{
    return createSound(env, filename);
}

/* An effect starts from the frequency it is given. */
JNIEXPORT void JNICALL FN(cAddEffect)(JNIEnv *env, jobject thiz, jint idEffect, jint freq)
{
    pthread_mutex_lock(&lock);
    if (freq > 0) frequency = (float)freq;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cRemoveEffects)(JNIEnv *env, jobject thiz, jint freq)
{
    pthread_mutex_lock(&lock);
    if (freq > 0) frequency = (float)freq;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cSetFileOutput)(JNIEnv *env, jobject thiz, jstring filename, jint freq)
{
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    pthread_mutex_lock(&lock);
    closeOutput();
    out = fopen(path, "w+b");
    if (out) {
        outRate = freq > 0 ? freq : (soundRate > 0 ? soundRate : 44100);
        outBytes = 0;
        wav_write_header(out, outRate, 0);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, filename, path);
}

JNIEXPORT void JNICALL FN(cSetSpeakerOutput)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    closeOutput();
    lastTime = now();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(cIsPlaying)(JNIEnv *env, jobject thiz)
{
    int r;
    pthread_mutex_lock(&lock);
    r = isPlaying();
    pthread_mutex_unlock(&lock);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jfloat JNICALL FN(cGetSoundFrequency)(JNIEnv *env, jobject thiz)
{
    return (jfloat)soundRate;
}

JNIEXPORT void JNICALL FN(cSetFrequency)(JNIEnv *env, jobject thiz, jfloat freq)
{
    pthread_mutex_lock(&lock);
    if (freq > 0) frequency = freq;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cUpdate)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    if (!isPlaying() || paused) {
        pthread_mutex_unlock(&lock);
        return;
    }
    if (out) {
        /* One DSP buffer of the sound's rate, written at the output rate. */
        long n = (long)((double)DSP_BUFFER_SIZE * outRate / soundRate + 0.5), i;
        double step = (double)frequency / outRate;
        float *mix = malloc(sizeof(float) * (n > 0 ? n : 1));
        for (i = 0; i < n && position < soundFrames; i++) {
            long k = (long)position;
            double t = position - k;
            float a = sound[k], b = k + 1 < soundFrames ? sound[k + 1] : a;
            mix[i] = (float)(a + (b - a) * t) * volume;
            position += step;
        }
        wav_append(out, mix, i, &outBytes);
        free(mix);
        pthread_mutex_unlock(&lock);
    } else {
        /* The speaker plays one buffer at a time: wait until it has had the time to. */
        double wait = (double)DSP_BUFFER_SIZE / soundRate - (now() - lastTime), t;
        pthread_mutex_unlock(&lock);
        if (wait > 0) {
            struct timespec ts = { (time_t)wait, (long)((wait - (time_t)wait) * 1e9) };
            nanosleep(&ts, NULL);
        }
        pthread_mutex_lock(&lock);
        t = now();
        if (isPlaying() && !paused) position += (t - lastTime) * frequency;
        lastTime = t;
        pthread_mutex_unlock(&lock);
    }
}

JNIEXPORT jint JNICALL FN(cGetDSPBufferSize)(JNIEnv *env, jobject thiz)
{
    return DSP_BUFFER_SIZE;
}

JNIEXPORT jint JNICALL FN(cGetDSPNumBuffers)(JNIEnv *env, jobject thiz)
{
    return DSP_NUM_BUFFERS;
}

JNIEXPORT void JNICALL FN(cPlayPrepared)(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&lock);
    if (sound) {
        playing = 1;
        paused = 0;
        lastTime = now();
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cPause)(JNIEnv *env, jobject thiz, jboolean pause)
{
    pthread_mutex_lock(&lock);
    paused = pause;
    lastTime = now();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL FN(cGetPosition)(JNIEnv *env, jobject thiz)
{
    jint ms;
    pthread_mutex_lock(&lock);
    ms = soundRate > 0 ? (jint)(position * 1000 / soundRate) : 0;
    pthread_mutex_unlock(&lock);
    return ms;
}

JNIEXPORT jint JNICALL FN(cGetSoundLength)(JNIEnv *env, jobject thiz)
{
    return soundRate > 0 ? (jint)(soundFrames * 1000 / soundRate) : 0;
}

JNIEXPORT void JNICALL FN(cSetPosition)(JNIEnv *env, jobject thiz, jint pos)
{
    pthread_mutex_lock(&lock);
    if (soundRate > 0) {
        position = (double)pos * soundRate / 1000;
        if (position < 0) position = 0;
        if (position > soundFrames) position = soundFrames;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cSetVolume)(JNIEnv *env, jobject thiz, jfloat factor)
{
    volume = factor;
}

JNIEXPORT void JNICALL FN(cSetEchoDelay)(JNIEnv *env, jobject thiz, jint delay, jfloat decayFactor)
{
}

/* A new channel: paused at the start, at the sound's own rate and full volume. */
JNIEXPORT void JNICALL FN(cPrepareForPlay)(JNIEnv *env, jobject thiz, jint pitchBand, jint bandMode)
{
    pthread_mutex_lock(&lock);
    playing = 0;
    paused = 1;
    position = 0;
    frequency = (float)soundRate;
    volume = 1.0f;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(cSetPitchShift)(JNIEnv *env, jobject thiz, jfloat factorSemitone)
{
}

JNIEXPORT void JNICALL FN(cSetVocoder)(JNIEnv *env, jobject thiz, jfloat freqHard, jfloat freqSoft, jfloat freqSoftVolume)
{
}
