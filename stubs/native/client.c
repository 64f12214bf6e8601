/*
 * Stand-in for the game's native library "client" (the game itself is not rebuilt here): each
 * native method of the Java side writes what it received to the Android log, tag "client",
 * through android.util.Log, as the library logs on a device.
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "client");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

static void log_int(JNIEnv *env, const char *name, jint value) {
    char text[128];
    snprintf(text, sizeof text, "%s(%d)", name, (int) value);
    log_line(env, text);
}

static void log_string(JNIEnv *env, const char *name, jint value, int with_value, jstring str) {
    const char *chars = str ? (*env)->GetStringUTFChars(env, str, NULL) : NULL;
    char text[2048];
    if (with_value) {
        snprintf(text, sizeof text, "%s(%d, %s)", name, (int) value, chars ? chars : "null");
    } else {
        snprintf(text, sizeof text, "%s(%s)", name, chars ? chars : "null");
    }
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, str, chars);
    }
    log_line(env, text);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_AppVersion_onSetAppVersion(JNIEnv *env, jclass cls, jstring s) {
    log_string(env, "onSetAppVersion", 0, 0, s);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_AppVersion_onSetChannel(JNIEnv *env, jclass cls, jstring s) {
    log_string(env, "onSetChannel", 0, 0, s);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_AppVersion_onSetExtInfo(JNIEnv *env, jclass cls, jstring s) {
    log_string(env, "onSetExtInfo", 0, 0, s);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_AppVersion_onSetUniqueId(JNIEnv *env, jclass cls, jstring s) {
    log_string(env, "onSetUniqueId", 0, 0, s);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_SdkLoginBase_onLoginResult(JNIEnv *env, jclass cls, jint result, jstring id) {
    log_string(env, "onLoginResult", result, 1, id);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_SdkLoginBase_onQuitResult(JNIEnv *env, jclass cls, jint result) {
    log_int(env, "onQuitResult", result);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_SdkLoginBase_onBackLogin(JNIEnv *env, jclass cls, jint result) {
    log_int(env, "onBackLogin", result);
}

JNIEXPORT void JNICALL Java_com_rendarex_sdk_SdkPay_onPayResult(JNIEnv *env, jclass cls, jint flag) {
    log_int(env, "onPayResult", flag);
}

JNIEXPORT void JNICALL Java_com_rendarex_update_GameActivity_onDirChange(JNIEnv *env, jclass cls, jint b) {
    log_int(env, "onDirChange", b);
}

JNIEXPORT void JNICALL Java_com_rendarex_update_GameActivity_onJavaQuit(JNIEnv *env, jclass cls, jint b) {
    log_int(env, "onJavaQuit", b);
}
