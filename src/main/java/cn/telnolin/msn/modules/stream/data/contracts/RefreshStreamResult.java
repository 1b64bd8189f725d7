/*
 * Reply holder for the stream refresh call: a single refresh flag with its getter and setter.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

public class RefreshStreamResult {

	private boolean refresh;
	
	public boolean getRefresh() {
		return refresh;
	}
	
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
	
} // public class RefreshStreamResult {
