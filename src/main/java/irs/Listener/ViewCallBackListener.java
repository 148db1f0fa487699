/*
 * Callback pair: doConfirm carries an arbitrary object and doCancel carries nothing.
 */
package irs.Listener;

public interface ViewCallBackListener {

	public void doConfirm(Object obj);

	public void doCancel();
}
