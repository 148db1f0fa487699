/*
 * Callbacks through which a DownloadTask reports progress, failure and success.
 */
package irs.Cloud;

public interface DownloadTaskListener {
    void onProgress(long currentSize, long totalSize, float progress, long networkSpeed);

    void onError();

    void onSuccess();
}
