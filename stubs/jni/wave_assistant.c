/*
 * Stand-in for the native wave-fitting library behind com.app.core.WaveAssistant, which can't be
 * had. It does the trend correction the names describe: a cache keeps the most recent points, and
 * each point is corrected against the cache's mean, which takes the slow baseline (trend) out of
 * the ECG. The build compiles it with the machine's gcc into target/native/libwaveassistant.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define DEFAULT_CACHE_SIZE 256

typedef struct {
    long size;   /* how many recent points the trend is taken over */
    long count;  /* points held, up to size */
    long next;   /* where the next point goes */
    double sum;  /* sum of the points held */
    float *points;
} Cache;

static Cache *cache_of(jlong handle) {
    return (Cache *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL Java_com_app_core_WaveAssistant_initCache(JNIEnv *env, jobject self) {
    Cache *cache = calloc(1, sizeof(Cache));
    if (cache == NULL) {
        return 0;
    }
    cache->size = DEFAULT_CACHE_SIZE;
    cache->points = calloc(cache->size, sizeof(float));
    return (jlong) (intptr_t) cache;
}

JNIEXPORT jlong JNICALL Java_com_app_core_WaveAssistant_freeCache(JNIEnv *env, jobject self, jlong handle) {
    Cache *cache = cache_of(handle);
    if (cache != NULL) {
        free(cache->points);
        free(cache);
    }
    return 0;
}

/* Sets how many points the trend is taken over and starts the cache afresh; gives the size. */
JNIEXPORT jlong JNICALL Java_com_app_core_WaveAssistant_setCache(JNIEnv *env, jobject self, jlong handle, jlong size) {
    Cache *cache = cache_of(handle);
    if (cache == NULL) {
        return 0;
    }
    if (size < 1) {
        size = DEFAULT_CACHE_SIZE;
    }
    float *points = calloc(size, sizeof(float));
    if (points == NULL) {
        return cache->size;
    }
    free(cache->points);
    cache->points = points;
    cache->size = size;
    cache->count = 0;
    cache->next = 0;
    cache->sum = 0;
    return size;
}

/* Adds the point to the cache and gives it back less the mean of the cache. */
JNIEXPORT jfloat JNICALL Java_com_app_core_WaveAssistant_correctWavePoint(JNIEnv *env, jobject self, jlong handle, jfloat point) {
    Cache *cache = cache_of(handle);
    if (cache == NULL) {
        return point;
    }
    if (cache->count == cache->size) {
        cache->sum -= cache->points[cache->next];
    } else {
        cache->count++;
    }
    cache->points[cache->next] = point;
    cache->sum += point;
    cache->next = (cache->next + 1) % cache->size;
    return (jfloat) (point - cache->sum / cache->count);
}
