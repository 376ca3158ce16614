/*
 * Stands in for libmp3lame of LameMp3Encoder: the JNI glue between LameMp3Encoder and LAME.
 * It encodes for real with Debian's libmp3lame (linked as libmp3lame.so.0): initEncoder sets
 * channels, input rate, bitrate, quality and mode; encodeFile reads the 16-bit PCM WAV named and
 * writes the MP3 (0 on success); cancel stops an encode in progress; destroyEncoder frees LAME.
 */
#include <jni.h>
#include <lame/lame.h>
#include "wav.h"

#define CHUNK 8192

static lame_global_flags *lame;
static volatile int cancelled;

#define FN(name) Java_com_tallevel_voicechanger_LameMp3Encoder_##name

JNIEXPORT void JNICALL FN(initEncoder)(JNIEnv *env, jobject thiz, jint numChannels, jint inSampleRate, jint outBitrate, jint quality, jint mode)
{
    if (lame) lame_close(lame);
    cancelled = 0;
    lame = lame_init();
    lame_set_num_channels(lame, numChannels);
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    lame_set_mode(lame, (MPEG_mode)mode);
    if (lame_init_params(lame) < 0) {
        lame_close(lame);
        lame = NULL;
    }
}

/* The input rate is the one initEncoder set; sampleRate is not used. */
JNIEXPORT jint JNICALL FN(encodeFile)(JNIEnv *env, jobject thiz, jstring inFilename, jint sampleRate, jstring outFilename)
{
    const char *inPath = (*env)->GetStringUTFChars(env, inFilename, NULL);
    const char *outPath = (*env)->GetStringUTFChars(env, outFilename, NULL);
    int rate = 0, wavChannels = 1, result = 0;
    long frames;
    FILE *in = NULL, *out = NULL;
    short pcm[CHUNK * 2];
    unsigned char mp3[CHUNK * 2 + 7200];

    if (!lame) {
        result = -1;
    } else if (!(in = wav_open(inPath, &rate, &wavChannels, &frames)) || wavChannels > 2) {
        result = -2;
    } else if (!(out = fopen(outPath, "w+b"))) {
        result = -3;
    }
    while (result == 0 && frames > 0) {
        size_t want = frames < CHUNK ? (size_t)frames : CHUNK, got, i;
        int n;
        if (cancelled) {
            result = -4;
            break;
        }
        got = fread(pcm, 2 * wavChannels, want, in);
        if (got == 0) break;
        for (i = 0; i < got * wavChannels; i++) pcm[i] = (short)wav_u16((unsigned char *)&pcm[i]);
        if (wavChannels == 2)
            n = lame_encode_buffer_interleaved(lame, pcm, (int)got, mp3, sizeof(mp3));
        else
            n = lame_encode_buffer(lame, pcm, pcm, (int)got, mp3, sizeof(mp3));
        if (n < 0 || fwrite(mp3, 1, (size_t)n, out) != (size_t)n) result = -5;
        frames -= (long)got;
    }
    if (result == 0) {
        int n = lame_encode_flush(lame, mp3, sizeof(mp3));
        if (n < 0 || fwrite(mp3, 1, (size_t)n, out) != (size_t)n) result = -5;
        /* Fills in the Xing/LAME frame at the start, so readers know the exact length. */
        else lame_mp3_tags_fid(lame, out);
    }
    if (in) fclose(in);
    if (out && fclose(out) != 0 && result == 0) result = -5;
    (*env)->ReleaseStringUTFChars(env, inFilename, inPath);
    (*env)->ReleaseStringUTFChars(env, outFilename, outPath);
    return result;
}

JNIEXPORT void JNICALL FN(destroyEncoder)(JNIEnv *env, jobject thiz)
{
    if (lame) lame_close(lame);
    lame = NULL;
}

JNIEXPORT void JNICALL FN(cancel)(JNIEnv *env, jobject thiz)
{
    cancelled = 1;
}
