/*
 * Implements IStreamRefreshCallback with both callbacks left empty.
 */
package cn.telnolin.msn.modules.stream;

public class StreamRefreshCallback implements IStreamRefreshCallback {

	@Override
	public void onRefreshCompleted() {
	}

	@Override
	public void onFreshFound() {
	}

}
