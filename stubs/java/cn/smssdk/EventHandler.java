/*
 * Stand-in for SMSSDK's event callback (cn.smssdk.EventHandler), written from its caller
 * UserRegistActivity, which subclasses it and overrides afterEvent.
 */
package cn.smssdk;

public class EventHandler {
	/** result is SMSSDK.RESULT_COMPLETE on success; otherwise data is a Throwable. */
	public void afterEvent(int event, int result, Object data) {
	}
}
