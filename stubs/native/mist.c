/*
 * Stand-in for the game's native library (the game and its engine are not rebuilt). It defines
 * the two natives that the Java side calls and logs what each receives through android.util.Log,
 * as the game logs to logcat.
 */
#include <jni.h>
#include <stdio.h>

static void logInfo(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "MistNative"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_dalritra_social_socialShare_ShareManager_onShareResult(JNIEnv *env, jobject self, jint type, jint result)
{
	char msg[64];
	snprintf(msg, sizeof msg, "onShareResult type=%d result=%d", (int) type, (int) result);
	logInfo(env, msg);
}

JNIEXPORT void JNICALL Java_com_dalritra_promotion_promotionManager_CallBackCloseOverWall(JNIEnv *env, jobject self)
{
	logInfo(env, "CallBackCloseOverWall");
}
