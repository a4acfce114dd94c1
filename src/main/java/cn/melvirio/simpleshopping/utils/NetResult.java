/*
 * Callback for a request: onSuccess carries the result string, and onFault carries nothing.
 */
package cn.melvirio.simpleshopping.utils;

public interface NetResult {
	
	public void onSuccess(String result);

	public void onFault();
}
