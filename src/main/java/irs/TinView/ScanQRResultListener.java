/*
 * Receives the text result of a QR scan through one callback.
 */
package irs.TinView;

public interface ScanQRResultListener
{
    void onResultCallBack(String result);
}
