/*
 * Stand-in for the native library "imagesdk" (libimagesdk.so) of the Image360 image-effect SDK,
 * loaded by Renbenix.Android.SDK.Image360JNI. The real library is not available. Verify always
 * refuses the licence, so the app keeps its effects disabled; the other natives do nothing and
 * return false, 0 or NULL.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_Renbenix_Android_SDK_Image360JNI_SetImageFromJpegData(JNIEnv *env, jobject self,
		jbyteArray imgData, jint len, jint rotate)
{
	return JNI_FALSE;
}

JNIEXPORT jintArray JNICALL
Java_Renbenix_Android_SDK_Image360JNI_ProcessEffectImage(JNIEnv *env, jobject self,
		jstring text, jboolean bindToStage)
{
	return NULL;
}

/* Licence check: always refused. */
JNIEXPORT jboolean JNICALL
Java_Renbenix_Android_SDK_Image360JNI_Verify(JNIEnv *env, jobject self, jstring serial)
{
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_Renbenix_Android_SDK_Image360JNI_test(JNIEnv *env, jobject self, jint i)
{
	return 0;
}

JNIEXPORT jint JNICALL
Java_Renbenix_Android_SDK_Image360JNI_GetImageWidth(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL
Java_Renbenix_Android_SDK_Image360JNI_GetImageHeight(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jintArray JNICALL
Java_Renbenix_Android_SDK_Image360JNI_GetImageData(JNIEnv *env, jobject self)
{
	return NULL;
}

JNIEXPORT void JNICALL
Java_Renbenix_Android_SDK_Image360JNI_FreeImage(JNIEnv *env, jobject self)
{
}

JNIEXPORT jboolean JNICALL
Java_Renbenix_Android_SDK_Image360JNI_SetImageFromBgraIntArray(JNIEnv *env, jobject self,
		jintArray data, jint width, jint height, jint stride)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_Renbenix_Android_SDK_Image360JNI_SetImageFromRgbaIntArray(JNIEnv *env, jobject self,
		jintArray data, jint width, jint height, jint stride)
{
	return JNI_FALSE;
}
