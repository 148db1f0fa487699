/*
 * Implemented by a screen and registered with SnapshotPresenter, which calls it from onSaveResult.
 */
package irs.TinView;

/**
 * Told whether a picture taken from the live view was saved, and where.
 */
public interface SnapshotListener {
    void onPhotographedResult(boolean succeed, String path);
}
