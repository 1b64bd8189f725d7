/*
 * Declares native image routines backed by the imagesdk library: load an image from JPEG bytes or
 * BGRA/RGBA int arrays, read its size and pixels, process it and free it.
 */
package Renbenix.Android.SDK;

public class Image360JNI {
		public native boolean SetImageFromJpegData(byte[] imgData, int len, int rotate);
		public native int[] ProcessEffectImage(String text, boolean i_bBindToStage);
		public native boolean Verify(String pcSerial) ;
		public native int test(int i);	
		public native int GetImageWidth();
		public native int GetImageHeight();
		public native int[] GetImageData();
		public native void FreeImage();
		public native boolean SetImageFromBgraIntArray(int[] i_pnData, int i_nWidth, int i_nHeight, int i_nStride);
		public native boolean SetImageFromRgbaIntArray(int[] i_pnData, int i_nWidth, int i_nHeight, int i_nStride);
		
		static {
			// Runs once when the class is initialized, so the native methods can bind before any
			// call.
			System.loadLibrary("imagesdk");			
		}
}
