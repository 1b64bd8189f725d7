/*
 * Progress callbacks that the stream-copying helpers call while draining a stream.
 */
package cn.telnolin.framework.utilities;

public interface IStreamMonitor {

	void onException(Exception ex);
	
	void onTransfer(int size);
	
	void onStart();
	
	void onFinish();
}
