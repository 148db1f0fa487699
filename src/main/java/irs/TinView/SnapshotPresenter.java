/*
 * One side stores the shot and registers a listener; the other reads the shot and reports through
 * onSaveResult, which is dropped when no listener is set. Only the last registered listener is
 * kept. dispose clears both references, so neither the shot nor the listener is held after use.
 */
package irs.TinView;

import com.ixbeza.cardinal.genie.ShareObject;

/**
 * Process-wide singleton that hands the shot (frame, adapter, view) from the live view to the
 * snapshot screen and carries the save result back to the registered listener.
 */
public class SnapshotPresenter {
    private static SnapshotPresenter instance;
    private ShareObject shareObject;
    private SnapshotListener listener;

    public static SnapshotPresenter getInstance() {
        if (instance == null) {
            instance = new SnapshotPresenter();
        }
        return instance;
    }

    public void setShareObject(ShareObject shareObject) {
        this.shareObject = shareObject;
    }

    public ShareObject getShareObject() {
        return shareObject;
    }

    public void register(SnapshotListener listener) {
        this.listener = listener;
    }

    public void onSaveResult(boolean succeed, String path) {
        if (listener != null) {
            listener.onPhotographedResult(succeed, path);
        }
    }

    public void dispose() {
        shareObject = null;
        listener = null;
    }
}
