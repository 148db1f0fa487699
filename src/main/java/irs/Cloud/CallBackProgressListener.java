/*
 * Adapts CallBackListener for progress reporting: subclasses must implement onProgress, while
 * success and error default to doing nothing.
 */
package irs.Cloud;

public abstract class CallBackProgressListener implements CallBackListener {

    public CallBackProgressListener() {
        super();
    }
    /**
     * 当前进度完成
     * @param r 进度百分比
     */
    public abstract void onProgress(int r);

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(String error) {

    }
}
