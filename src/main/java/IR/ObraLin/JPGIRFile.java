/*
 * Sets up the inherited file with a JPGIRFileSDK in LUT mode and the IR_JPG type, and passes
 * cover-image access through to that SDK.
 */
package IR.ObraLin;

import IR.ObraLin.ObraLinSDK.FileCreateMode;
import IR.ObraLin.ObraLinSDK.JPGIRFileSDK;

import android.graphics.Bitmap;

public class JPGIRFile extends IRSIRFile
{
    //region 初始化

    public JPGIRFile()
    {
        super();
        _FileSDK = new JPGIRFileSDK(FileCreateMode.LUT);
        _FileType = ObraLinType.IR_JPG;
    }


    //endregion


    //region 辅助图像
    public Bitmap getCoverImage()
    {
        // The cast relies on the constructor having set _FileSDK to a JPGIRFileSDK.
        return ((JPGIRFileSDK)_FileSDK).get_CoverImage();
    }
    public void setCoverImage(Bitmap  auxiliaryImage)
    {
        ((JPGIRFileSDK)_FileSDK).set_CoverImage(auxiliaryImage);
    }

    //endregion
}
