/*
 * Base for the pager's fragments: holds a shared object, a top-of-pager flag and a grab path, and
 * gives empty preview and recording hooks for subclasses to override.
 */
package com.ixbeza.genie.intl.view.main.fragment;

import androidx.fragment.app.Fragment;

import com.ixbeza.cardinal.genie.ShareObject;

public class BaseFragment extends Fragment {

    protected ShareObject shareObject;
    protected boolean isFragmentTop = false;
    protected String grab_picture_path;

    public ShareObject GetShareObject() { return shareObject; }

    /**
     * DCCameraFragment starts a preview only after this has been set to true.
     */
    public void setFragmentTop(boolean top){
        this.isFragmentTop = top;
    }

    public void StopPreview() {

    }

    public void StartPreview() {

    }

    public void StartRecord() {

    }

    public void StopRecord() {

    }

}
