/* SubAiwuSo: the SDK's native signing library (AiwuJNI).
 * wlbHt(params, time): keyed hash of "params&time", as 16 hex characters (the request's Sign).
 * getKey(context, sign): the 16-byte AES key of an encrypted response, derived from the Sign it answers. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static const char SECRET[] = "aiwu_sdk_sign_key";

static unsigned long long fnv(unsigned long long h, const char *s) {
    for (; *s; s++) { h ^= (unsigned char) *s; h *= 1099511628211ULL; }
    return h;
}

static jstring keyed(JNIEnv *env, jstring text, const char *tail) {
    const char *s = (*env)->GetStringUTFChars(env, text, NULL);
    unsigned long long h = fnv(fnv(fnv(14695981039346656037ULL, SECRET), s), tail);
    (*env)->ReleaseStringUTFChars(env, text, s);
    char out[17];
    snprintf(out, sizeof out, "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_norvinor_sdk_AiwuJNI_wlbHt(JNIEnv *env, jobject self, jstring params, jlong time) {
    char tail[32];
    snprintf(tail, sizeof tail, "&%lld", (long long) time);
    return keyed(env, params, tail);
}

JNIEXPORT jstring JNICALL Java_com_norvinor_sdk_AiwuJNI_getKey(JNIEnv *env, jobject self, jobject context, jstring sign) {
    return keyed(env, sign, "#key");
}
