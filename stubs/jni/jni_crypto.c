/*
 * Stand-in for the jni_crypto native library (the DRM cipher behind
 * jp.co.velmetia.android.common.drm.Crypto), which can't be had. Not the real cipher: a keyed
 * XOR stream, so that what encrypt writes, decrypt reads back.
 *
 * Framing, from Crypto's Java side: encrypt hands over the plain buffer (padding length, title
 * length, title, song data, zero padding: a multiple of 16 bytes) and the file holds it
 * transformed byte for byte; getFileSize gives the plain length (the file's length, refused
 * unless a multiple of 16) and decrypt fills a buffer of that length.
 *
 * The key is the app: the package name of the Context that every call takes (Crypto.setContext).
 * The key name beside it (the song's name on encrypt) is not needed to read a file back.
 *
 * Results: bytes written or read; -5 a file error (Crypto throws IOException); -1 no context;
 * -2 not a file of this cipher.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

static int app_seed(JNIEnv *env, jobject context, uint32_t *seed)
{
    if (context == NULL) {
        return -1;
    }
    jclass cls = (*env)->GetObjectClass(env, context);
    jmethodID mid = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
    if (mid == NULL) {
        return -1;
    }
    jstring name = (jstring) (*env)->CallObjectMethod(env, context, mid);
    if ((*env)->ExceptionCheck(env) || name == NULL) {
        return -1;
    }
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    uint32_t h = 2166136261u; /* FNV-1a */
    for (const char *p = s; *p; p++) {
        h = (h ^ (uint8_t) *p) * 16777619u;
    }
    (*env)->ReleaseStringUTFChars(env, name, s);
    *seed = h ? h : 1;
    return 0;
}

static void transform(uint8_t *buf, long len, uint32_t x)
{
    for (long i = 0; i < len; i++) {
        x ^= x << 13;
        x ^= x >> 17;
        x ^= x << 5;
        buf[i] ^= (uint8_t) (x >> 24);
    }
}

static long file_length(const char *path)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return -5;
    }
    long len = fseek(f, 0, SEEK_END) == 0 ? ftell(f) : -1;
    fclose(f);
    return len < 0 ? -5 : len;
}

JNIEXPORT jint JNICALL Java_jp_co_velmetia_android_common_drm_Crypto_nativeencrypt(
        JNIEnv *env, jobject self, jstring key, jbyteArray input, jstring path, jobject context)
{
    uint32_t seed;
    if (app_seed(env, context, &seed) < 0) {
        return -1;
    }
    jsize len = (*env)->GetArrayLength(env, input);
    uint8_t *buf = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, input, 0, len, (jbyte *) buf);
    transform(buf, len, seed);

    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    int ret = -5;
    if (f != NULL) {
        size_t n = fwrite(buf, 1, len, f);
        ret = (fclose(f) == 0 && n == (size_t) len) ? len : -5;
    }
    free(buf);
    return ret;
}

JNIEXPORT jint JNICALL Java_jp_co_velmetia_android_common_drm_Crypto_getFileSize(
        JNIEnv *env, jobject self, jstring path, jobject context)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    long len = file_length(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (len < 0) {
        return (jint) len;
    }
    return len % 16 == 0 ? (jint) len : -2;
}

JNIEXPORT jint JNICALL Java_jp_co_velmetia_android_common_drm_Crypto_nativedecrypt(
        JNIEnv *env, jobject self, jstring key, jstring path, jbyteArray output, jint output_len,
        jobject context)
{
    uint32_t seed;
    if (app_seed(env, context, &seed) < 0) {
        return -1;
    }
    uint8_t *buf = malloc(output_len > 0 ? output_len : 1);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    int ret = -5;
    if (f != NULL) {
        size_t n = fread(buf, 1, output_len, f);
        fclose(f);
        if (n == (size_t) output_len) {
            transform(buf, output_len, seed);
            (*env)->SetByteArrayRegion(env, output, 0, output_len, (jbyte *) buf);
            ret = output_len;
        }
    }
    free(buf);
    return ret;
}
