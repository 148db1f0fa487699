/*
 * Shows a live preview from the device camera inside a frame layout and lets the user toggle its
 * flashlight. Resuming calls StartPreview, which opens the camera and adds a texture view only
 * when the fragment is marked top and no preview is running. Pausing calls StopPreview, which
 * removes that view and switches the flashlight off through the shared CameraManager. The
 * isPreview flag guards against opening twice, and the owner must call setFragmentTop(true) before
 * resume for a preview to appear.
 */
package com.ixbeza.genie.intl.view.main.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixbeza.camera.DCCameraTextureView;
import com.ixbeza.zxing.camera.CameraManager;

import irs.TinView.R;

public class DCCameraFragment extends BaseFragment implements
        View.OnClickListener {


    private static final String TAG = DCCameraFragment.class.getSimpleName();
    private View mainView;
    private boolean isPreview = false;
    private android.hardware.Camera mCamera;
    private FrameLayout preview;
    private ImageView iv_switch_flashlight;
    private boolean flashlight_on = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_dc, container, false);

        preview = (FrameLayout) mainView.findViewById(R.id.camera_preview);

        iv_switch_flashlight = (ImageView)mainView.findViewById(R.id.iv_switch_flashlight);
        iv_switch_flashlight.setOnClickListener(this);
        iv_switch_flashlight.setImageResource(R.drawable.genie_ic_flashlight_off);

        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        StartPreview();
    }

    @Override
    public void StopPreview() {
        super.StopPreview();

        try{
            // Clearing the frame drops the texture view, and resetting isPreview lets the next
            // StartPreview build a new one.
            preview.removeAllViews();
            isPreview = false;
            CameraManager.get().enableFlashlight(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void StartPreview() {
        // Returns without work when another page is on top or a preview is already running, so
        // calling it twice in a row opens the camera only once.
        if(!isFragmentTop || isPreview){return;}
        super.StartPreview();

        try{
            // Camera.open() with no argument opens the first back-facing camera; if anything here
            // throws, the catch leaves isPreview false so a later call can try again.
            mCamera = android.hardware.Camera.open();

            DCCameraTextureView mPreview = new DCCameraTextureView(getActivity(), mCamera);
            // The texture view is registered as its own surface-texture listener, so its surface
            // lifecycle events go to DCCameraTextureView itself.
            mPreview.setSurfaceTextureListener(mPreview);
            mPreview.setAlpha(1.0f);
            preview.addView(mPreview);
            isPreview = true;
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.iv_switch_flashlight){
            // The icon follows the toggled flag first, then the new state is passed to the camera
            // manager together with the camera this fragment opened.
            flashlight_on = !flashlight_on;
            if(flashlight_on){
                iv_switch_flashlight.setImageResource(R.drawable.genie_ic_flashlight_on);
            }
            else{
                iv_switch_flashlight.setImageResource(R.drawable.genie_ic_flashlight_off);
            }
            CameraManager.get().enableFlashlight(mCamera, flashlight_on);
        }
    }
}
