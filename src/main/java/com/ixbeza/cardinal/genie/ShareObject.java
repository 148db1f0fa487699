/*
 * Plain mutable holder that groups a fragment, camera adapter, IR frame, PInPObject, raw image
 * bytes, orientation and a view so they can be handed around as one object; fileType starts as IR.
 */
package com.ixbeza.cardinal.genie;

import IR.ObraLin.PInPObject;
import IR.GaltaTec.IRCameraAdapter;

import android.view.View;

import com.ixbeza.genie.intl.view.main.fragment.BaseFragment;
import com.ixbeza.ir.vision.IRFrame;

import irs.Business.FileType;

public class ShareObject {
    public BaseFragment fragment = null;
    public IRCameraAdapter Adapter = null;
    public IRFrame frame = null;
    public FileType fileType = FileType.IR;
    public PInPObject pInPObject = null;
    public byte[] dcImageData = null;
    public int orientation;
    public View recordView;
}
