/*
 * Backs the SDK with a file on disk: GetReader closes any open writer and lazily opens a
 * FileBinaryReader on get_Name(), and GetWriter does the reverse. Right after either call only one
 * of the two is open, and repeated calls reuse it.
 */
package IR.ObraLin.ObraLinSDK;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;
import com.Torrebex.FileBinaryReader;
import com.Torrebex.FileBinaryWriter;

/** IRS 格式文件类 */
public class IRSIRFileSDK extends ObraLinSDK {
  //
  // 构造函数
  //
  public IRSIRFileSDK(FileCreateMode nMode) {
    super(nMode);
  }

  //
  // 重写函数
  //

  @Override
  protected BinaryReader GetReader() throws Exception {

    if (Writer != null) {
      Writer.Close();
      Writer = null;
    }

    if (Reader == null) {
      Reader = new FileBinaryReader(get_Name());
    }
    return Reader;
  }

  @Override
  protected BinaryWriter GetWriter() throws Exception {
    if (Reader != null) {
      Reader.Close();
      Reader = null;
    }

    if (Writer == null) {
      Writer = new FileBinaryWriter(get_Name());
    }
    return Writer;
  }
}
