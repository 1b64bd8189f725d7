/*
 * Declares two stream refresh callbacks: fresh items found, and refresh completed.
 */
package cn.telnolin.msn.modules.stream;

public interface IStreamRefreshCallback {
	void onFreshFound();

	void onRefreshCompleted();

}
