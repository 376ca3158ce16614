/*
 * Stands in for the WAV file handling of the FMOD engine (and the WAV reading of the LAME JNI
 * glue): reads and writes 16-bit PCM RIFF/WAVE files. Shared by the C stand-ins in this folder.
 */
#ifndef STUB_WAV_H
#define STUB_WAV_H

#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

static uint32_t wav_u32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t)p[3] << 24); }
static uint16_t wav_u16(const unsigned char *p) { return (uint16_t)(p[0] | (p[1] << 8)); }

/* Opens a 16-bit PCM WAV and leaves the file at the first sample. NULL if it is no such file. */
static FILE *wav_open(const char *path, int *rate, int *channels, long *frames)
{
    unsigned char h[16];
    int fmt = 0;
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) goto fail;
    while (fread(h, 1, 8, f) == 8) {
        uint32_t size = wav_u32(h + 4);
        if (!memcmp(h, "fmt ", 4)) {
            if (size < 16 || fread(h, 1, 16, f) != 16) goto fail;
            if (wav_u16(h) != 1 || wav_u16(h + 14) != 16 || wav_u16(h + 2) < 1) goto fail;
            *channels = wav_u16(h + 2);
            *rate = (int)wav_u32(h + 4);
            fmt = 1;
            if (fseek(f, (long)(size - 16 + (size & 1)), SEEK_CUR)) goto fail;
        } else if (!memcmp(h, "data", 4)) {
            long start = ftell(f), end;
            if (!fmt || *rate <= 0) goto fail;
            fseek(f, 0, SEEK_END);
            end = ftell(f);
            /* A header left unfinished (size 0 or larger than the file) counts up to the end. */
            if (size == 0 || (long)size > end - start) size = (uint32_t)(end - start);
            fseek(f, start, SEEK_SET);
            *frames = (long)size / (2 * *channels);
            return f;
        } else if (fseek(f, (long)(size + (size & 1)), SEEK_CUR)) {
            goto fail;
        }
    }
fail:
    fclose(f);
    return NULL;
}

/* Reads a whole 16-bit PCM WAV as mono samples (channels averaged). 0 if it can't. */
static int wav_load_mono(const char *path, int16_t **samples, long *frames, int *rate)
{
    int channels = 1;
    long n, i;
    int16_t *buf;
    FILE *f = wav_open(path, rate, &channels, &n);
    if (!f) return 0;
    buf = malloc((size_t)(n * channels + 1) * sizeof(int16_t));
    if (!buf) { fclose(f); return 0; }
    n = (long)fread(buf, 2 * channels, (size_t)n, f);
    fclose(f);
    for (i = 0; i < n; i++) {
        long sum = 0;
        int c;
        for (c = 0; c < channels; c++) {
            const unsigned char *p = (const unsigned char *)&buf[i * channels + c];
            sum += (int16_t)wav_u16(p);
        }
        buf[i] = (int16_t)(sum / channels);
    }
    *samples = buf;
    *frames = n;
    return 1;
}

/* Writes the 44-byte header of a mono 16-bit WAV holding dataBytes of samples. */
static void wav_write_header(FILE *f, int rate, uint32_t dataBytes)
{
    unsigned char h[44];
    uint32_t v[] = { 36 + dataBytes, 16, (uint32_t)rate, (uint32_t)rate * 2, dataBytes };
    memcpy(h, "RIFF", 4); memcpy(h + 8, "WAVEfmt ", 8); memcpy(h + 36, "data", 4);
#define PUT32(o, x) (h[o] = (x) & 0xff, h[o + 1] = ((x) >> 8) & 0xff, h[o + 2] = ((x) >> 16) & 0xff, h[o + 3] = ((x) >> 24) & 0xff)
#define PUT16(o, x) (h[o] = (x) & 0xff, h[o + 1] = ((x) >> 8) & 0xff)
    PUT32(4, v[0]); PUT32(16, v[1]); PUT16(20, 1); PUT16(22, 1);
    PUT32(24, v[2]); PUT32(28, v[3]); PUT16(32, 2); PUT16(34, 16); PUT32(40, v[4]);
#undef PUT32
#undef PUT16
    fseek(f, 0, SEEK_SET);
    fwrite(h, 1, 44, f);
}

/* Appends mono samples in little-endian order. */
static void wav_append(FILE *f, const float *mix, long n, uint32_t *dataBytes)
{
    long i;
    for (i = 0; i < n; i++) {
        float s = mix[i];
        int v = (int)(s > 32767.0f ? 32767.0f : s < -32768.0f ? -32768.0f : s);
        fputc(v & 0xff, f);
        fputc((v >> 8) & 0xff, f);
    }
    *dataBytes += (uint32_t)(2 * n);
}

/* Rewrites the header with the final size and closes the file. */
static void wav_close(FILE *f, int rate, uint32_t dataBytes)
{
    wav_write_header(f, rate, dataBytes);
    fclose(f);
}

#endif
