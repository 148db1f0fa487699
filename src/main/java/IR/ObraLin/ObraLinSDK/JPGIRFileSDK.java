/*
 * Keeps thermal data inside a JPEG: InitThermalData joins the payloads of the APP1 segments tagged
 * "IRST" into one cached byte array, which GetReader reads in memory and GetWriter copies into a
 * MemoryBinaryWriter. Flush, when _Modified is set, takes the writer's bytes, re-encodes the cover
 * bitmap as a quality-100 JPEG and rebuilds the file from that image, inserting the thermal bytes
 * through InsetSegment. Open and Close drop both caches so the next access reloads from the file.
 */
package IR.ObraLin.ObraLinSDK;

import android.graphics.Bitmap;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;
import com.Torrebex.MemoryBinaryWriter;
import com.LANSAVIA.JPEGSegmentFileStream;
import com.LANSAVIA.JPEGSegmentInfo;
import com.ixbeza.util.RemoteLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** 静态图文件类 */
public class JPGIRFileSDK extends ObraLinSDK {

  private Bitmap _CoverImage = null;

  public Bitmap get_CoverImage() {
    return _CoverImage;
  }

  public void set_CoverImage(Bitmap value) {
    _CoverImage = value;
  }

  //
  // 变量
  //

  /** 热数据 */
  private byte[] _ThermalData = null;

  //
  // 常量
  //
  private static final String IRSIdentifier = "IRST";

  //
  // 构造函数
  //

  public JPGIRFileSDK(FileCreateMode mode) {
    super(mode);
  }

  //
  // Public 函数
  //

  /**
   * 打开文件
   *
   * @param strFullName 文件绝对路径
   * @param ePermission 文件操作方式
   */
  @Override
  public boolean Open(String strFullName, FileMode ePermission) throws Exception {
    // Cleared first so data from a previously opened file is not reused.
    this._CoverImage = null;
    this._ThermalData = null;
    return super.Open(strFullName, ePermission);
  }

  /** 关闭文件 */
  @Override
  public void Close() {
    super.Close();
    this._CoverImage = null;
    this._ThermalData = null;
  }

  /**
   * 读取热数据
   *
   * @throws Exception 读取异常
   */
  private void InitThermalData() throws Exception {
    if (_ThermalData == null) {

      ByteArrayOutputStream ms = new ByteArrayOutputStream();
      JPEGSegmentFileStream jpegss = JPEGSegmentFileStream.OpenStream(get_Name(), IRSIdentifier);
      boolean bHit = false;
      for (int i = 0; i < jpegss.get_Segments().size(); i++) {
        JPEGSegmentInfo seg = (JPEGSegmentInfo) jpegss.get_Segments().get(i);
        // Only the first unbroken run of matches is gathered: for IRST, IRST, other, IRST, the
        // first two are joined and the loop stops at the third.
        if (seg.equals(JPEGSegmentFileStream.APP1) && seg.getIdentifier().equals(IRSIdentifier)) {
          byte[] d = ((JPEGSegmentInfo) jpegss.get_Segments().get(i)).get_Data();
          // The first 9 bytes of each segment's data are skipped, and the rest is appended in
          // order.
          ms.write(d, 9, d.length - 9);
          bHit = true;
        } else {
          if (bHit) {
            break;
          }
        }
      }

      _ThermalData = ms.toByteArray();
      ms.close();
    }
  }

  /**
   * 获取读取器
   *
   * @return 读取器
   */
  @Override
  protected BinaryReader GetReader() throws Exception {
    InitThermalData();

    if (Writer != null) {
      Writer.Close();
      Writer = null;
    }

    if (Reader == null) {
      Reader = new BinaryReader(_ThermalData);
    }

    return Reader;
  }

  /**
   * 获取写入器
   *
   * @return 写入器
   */
  @Override
  protected BinaryWriter GetWriter() throws Exception {
    RemoteLog.OutPut("JPGIRFileSDK", "InitThermalData");
    InitThermalData();

    if (Reader != null) {
      Reader.Close();
      Reader = null;
    }

    if (Writer == null) {
      Writer = new MemoryBinaryWriter();
      // Seeds the writer with the current thermal bytes so it starts from the existing data.
      Writer.Write(_ThermalData);
    }
    RemoteLog.OutPut("JPGIRFileSDK", "GetWriter");
    return Writer;
  }

  @Override
  public void Flush() throws Exception {
    // Held for the whole rebuild so other blocks synchronized on FileLock cannot interleave.
    synchronized (FileLock) {
      super.Flush();
      if (_Modified) {
        BinaryWriter writer = GetWriter();
        // The writer's bytes become the new cache before the image is rebuilt.
        _ThermalData = writer.ToByteArray();
        writer.Close();

        ByteArrayOutputStream ms = new ByteArrayOutputStream();
        // 写图片，使用整体替换的策略
        _CoverImage.compress(Bitmap.CompressFormat.JPEG, 100, ms);
        ByteArrayInputStream inStream = new ByteArrayInputStream(ms.toByteArray());
        JPEGSegmentFileStream jpegss =
            JPEGSegmentFileStream.CreateStream(get_Name(), IRSIdentifier);
        jpegss.ParseJPGStream(inStream);
        jpegss.InsetSegment(_ThermalData);
        jpegss.Flush();
      }
    }
  }
}
