/*
 * Models one chunk of a RIFF-style binary file: a 4-byte ID, a 4-byte version, a size field that
 * is 4 bytes below version 10 and 8 bytes from version 10 on, then the payload. A read chunk
 * (no-argument or ID-only constructor) starts with Read access and status Invalid, while a write
 * chunk (size or data constructor) starts with Write access. Read runs ReadHeader then ReadBody,
 * and Write runs WriteHeader then WriteBody, each delegating to an On… hook that subclasses
 * replace. Status moves from Invalid to HeaderValid to BodyValid and gates the checked getters,
 * while the get_Inner/set_Inner accessors skip every check. Failed checks print a stack trace
 * through ThrowException and never throw.
 */
package IR.ObraLin.ObraLinSDK.ByteChunk;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;

import java.io.IOException;

/** 红外文件 字节序列 */
public class BinaryChunk {
  //
  // 类型
  //

  /** 读写模式 */
  private ChunkAccess _Access;

  //
  // 常量
  //

  public static final int VERSION_INT64 = 10;

  /** DWORD 的长度 */
  public static final int DWORD_SIZE = 4;

  /** 头大小: 32 位版本 ID + 32 位版本 Version + 32 位版本 SIZE */
  private static final int HEADER_SIZE_INT32 = 12;

  /** 头大小: 32 位版本 ID + 32 位版本 Version + 64 位版本 SIZE */
  private static final int HEADER_SIZE_INT64 = 16;

  //
  // 字段
  //

  /** 当前数据块在源文件中的偏移值 */
  private long _Offset;

  /** 当前数据块的 ID */
  private int _ID;

  /** 数据内容版本 */
  private int _Version;

  /** 当前数据块中的数据包括子数据块的大小 */
  private long _Size;

  /** 数据正文对象 */
  protected Object _Data;

  /** 数据块的有效状态 */
  private ChunkStatus _Status;

  /** 最近一次读取头或体时流是否出错 */
  protected boolean _ReadFailed;

  //
  // 构造& 析构
  //

  public BinaryChunkType getType() {
    // LISTBinaryChunk and RIFFBinaryChunk override this with their own constant.
    return BinaryChunkType.BinaryChunk;
  }

  /** 构造函数 */
  public BinaryChunk() {
    // Read-side state: offset -1 until ReadHeader records a stream position, ID 0 so OnReadHeader
    // accepts any ID, and Invalid so the checked getters refuse the chunk until a header is read.
    set_InnerOffset(-1);
    set_InnerID(0);
    set_InnerVersion(0);
    set_InnerData(null);
    set_Access(ChunkAccess.Read);
    set_Status(ChunkStatus.Invalid);
  }

  /**
   * 构造函数
   *
   * @param InDW 四字节编码
   */
  public BinaryChunk(int InDW) {
    // A nonzero InDW makes OnReadHeader print a mismatch if the stream holds another ID, though
    // the stream's ID is still taken.
    set_InnerOffset(-1);
    set_InnerID(InDW);
    set_InnerVersion(0);
    set_InnerData(null);
    set_Access(ChunkAccess.Read);
    set_Status(ChunkStatus.Invalid);
  }

  /** 写数据块的时候只要 Header信息 */
  /**
   * 构造函数
   *
   * @param InDW 数据块ID
   * @param Ver 版本号
   * @param InSize 数据块大小
   */
  public BinaryChunk(int InDW, int Ver, long InSize) {
    // Header-only write chunk: HeaderValid lets WriteHeader emit the given size, but WriteBody
    // requires BodyValid and writes nothing for it.
    set_InnerOffset(-1);
    set_InnerID(InDW);
    set_InnerVersion(Ver);
    set_InnerData(null);
    // Must come after set_InnerData(null), which resets the size to 0.
    set_InnerSize(InSize);
    set_Access(ChunkAccess.Write);
    set_Status(ChunkStatus.HeaderValid);
  }

  /**
   * set_InnerData takes the size from the array, so a 20-byte array gives a size field of 20 and
   * null gives 0.
   */
  public BinaryChunk(int InDW, int Ver, byte[] data) {
    set_InnerOffset(-1);
    set_InnerID(InDW);
    set_InnerVersion(Ver);
    set_InnerData(data);
    set_Access(ChunkAccess.Write);
    set_Status(ChunkStatus.BodyValid);
  }

  /**
   * When false, OnWriteHeader still records the offset but writes no ID, version or size, so only
   * the payload reaches the writer.
   */
  private boolean isNeedWriteHeader = true;

  public BinaryChunk(int InDW, int Ver, byte[] data, boolean isNeedWriteHeader) {
    set_InnerOffset(-1);
    set_InnerID(InDW);
    set_InnerVersion(Ver);
    set_InnerData(data);
    set_Access(ChunkAccess.Write);
    set_Status(ChunkStatus.BodyValid);
    this.isNeedWriteHeader = isNeedWriteHeader;
  }

  //
  // Protected 函数
  //

  /**
   * 检查头合法性
   *
   * @return 头是否合法
   */
  protected boolean IsHeaderValid() {
    // HeaderValid and BodyValid both pass; Invalid prints a trace and returns false, which the
    // getters turn into -1 or null.
    if (get_Status() == ChunkStatus.HeaderValid || get_Status() == ChunkStatus.BodyValid) {
      return true;
    } else {
      ThrowException("Header Invalid");
      return false;
    }
  }

  /**
   * 检查体合法性
   *
   * @return 体是否合法
   */
  protected boolean IsBodyValid() {
    // Only BodyValid passes, so header-only write chunks fail here.
    if (get_Status() == ChunkStatus.BodyValid) {
      return true;
    } else {
      ThrowException("Header Invalid");
      return false;
    }
  }

  /**
   * 是否是写入状态
   *
   * @return 是或否
   */
  protected boolean IsWriteAccess() {

    switch (get_Access()) {
      case Read:
        ThrowException("Read Access");
        break;
      case Write:
        break;
      default:
        ThrowException("Read Access");
        break;
    }

    return true;
  }

  //
  // Private 函数
  //

  /**
   * 抛出异常
   *
   * @param strError
   */
  protected static void ThrowException(String strError) {
    // Throws and catches at once so the message and call stack are printed; nothing reaches the
    // caller.
    Exception ex = null;

    try {
      throw new Exception(strError);
    } catch (Exception e) {
      ex = e;
    }

    if (ex != null) {
      ex.printStackTrace();
    }
  }

  //
  // Properties
  //

  /**
   * 获取数据块的偏移值
   *
   * @return 数据块的偏移值
   */
  public long get_Offset() {
    if (IsHeaderValid()) {
      return get_InnerOffset();
    }
    return -1;
  }

  /**
   * 设置数据块的偏移值
   *
   * @param value
   */
  public void set_Offset(long value) {

    // OnWriteHeader uses this to record where the chunk starts; read chunks only print a trace.
    switch (get_Access()) {
      case Write:
        if (IsHeaderValid()) {
          set_InnerOffset(value);
        }
        break;
      default:
        ThrowException("Read Access");
    }
  }

  public long get_InnerOffset() {
    return _Offset;
  }

  public void set_InnerOffset(long value) {
    _Offset = value;
  }

  /**
   * 获取数据块的 ID(32位)
   *
   * @return 数据块的 id
   */
  public int get_ID() {
    if (IsHeaderValid()) {
      return get_InnerID();
    }
    return -1;
  }

  /**
   * 获取数据块的ID,这里是为了内部调用的时候不抛出异常
   *
   * @return 数据块的 id
   */
  public int get_InnerID() {
    return _ID;
  }

  public void set_InnerID(int value) {
    _ID = value;
  }

  /** 为一些需要读取数据但是不能在读取完头后直接抛出异常的地方提出出来的接口。 */
  protected int get_InnerVersion() {
    return _Version;
  }

  protected void set_InnerVersion(int value) {
    _Version = value;
  }

  /**
   * 数据块的版本号
   *
   * @return 版本号
   */
  public int get_Version() {
    if (IsHeaderValid()) {
      return get_InnerVersion();
    }
    return -1;
  }

  /** 数据块延伸的字节长度 */
  public long get_Size() {
    // Counts only the bytes after the header; the header's own 12 or 16 bytes come from
    // GetHeaderSize.
    if (IsHeaderValid()) {
      return get_InnerSize();
    }
    return -1;
  }

  public void set_Size(long value) {

    switch (get_Access()) {
      case Write:
        if (IsHeaderValid()) {
          set_InnerSize(value);
        }
        break;
      default:
        ThrowException("Read Access");
        break;
    }
    _Size = value;
  }

  public long get_InnerSize() {
    return _Size;
  }

  public void set_InnerSize(long value) {
    _Size = value;
  }

  /** 数据块的内容区域 */
  public byte[] get_Data() {
    if (IsHeaderValid()) {
      return get_InnerData();
    }
    return null;
  }

  public void set_Data(byte[] value) {

    // The size then follows the new array's length through set_InnerData.
    if (IsWriteAccess() && IsBodyValid()) {
      set_InnerData(value);
    }
  }

  public byte[] get_InnerData() {
    return (byte[]) _Data;
  }

  /**
   * Takes Object so collections can store their child array here; only a byte array updates the
   * size, other objects leave it unchanged, and null sets it to 0.
   */
  public void set_InnerData(Object value) {
    _Data = value;

    if (value != null) {
      if (value instanceof byte[]) {
        set_InnerSize(((byte[]) value).length);
      }
    } else {
      set_InnerSize(0);
    }
  }

  /** 读取或写入模式属性 */
  public ChunkAccess get_Access() {
    return _Access;
  }

  public void set_Access(ChunkAccess value) {
    _Access = value;
  }

  public ChunkStatus get_Status() {
    return _Status;
  }

  public void set_Status(ChunkStatus value) {
    _Status = value;
  }

  /** 数据块名称 */
  public String get_Name() {
    // For an invalid header get_ID yields -1, which decodes to four U+00FF characters.
    return FromFourCC(get_ID());
  }

  //
  // Static 函数
  //

  /**
   * 将4字节编码程字符串
   *
   * @param InDW
   * @return
   */
  public static String FromFourCC(int InDW) {
    // Least significant byte becomes the first character, inverting ToFourCC: 0x46464952 gives
    // "RIFF".
    char[] c = new char[4];

    c[0] = (char) ((InDW) & 0xff);
    c[1] = (char) ((InDW >> 8) & 0xff);
    c[2] = (char) ((InDW >> 16) & 0xff);
    c[3] = (char) ((InDW >> 24) & 0xff);

    return new String(c);
  }

  /**
   * 字符串转4字节
   *
   * @param strMark
   * @return
   */
  public static int ToFourCC(String strMark) {
    // A wrong length only prints; a shorter string then fails in charAt, a longer one uses its
    // first four characters.
    if (strMark.length() != DWORD_SIZE) {
      ThrowException("FourCC String must be 4 characters long " + strMark);
    }

    // Little-endian packing: "RIFF" is 0x52 | 0x49<<8 | 0x46<<16 | 0x46<<24 = 0x46464952.
    return (strMark.charAt(0))
        | (strMark.charAt(1)) << 8
        | (strMark.charAt(2)) << 16
        | (strMark.charAt(3)) << 24;
  }

  /**
   * 字符转4字节
   *
   * @param strMark
   * @return
   */
  public static int ToFourCC(char[] strMark) {
    if (strMark.length != DWORD_SIZE) {
      ThrowException("FourCC String must be 4 characters long " + new String(strMark));
    }

    return (strMark[0]) | (strMark[1]) << 8 | (strMark[2]) << 16 | (strMark[3]) << 24;
  }

  //
  // Interfaces
  //

  /** 读取头和体 */
  public void Read(BinaryReader reader) {
    // The header goes first because ReadBody sizes the payload from what ReadHeader parsed.
    ReadHeader(reader);
    ReadBody(reader);
  }

  /** 读取头 */
  public void ReadHeader(BinaryReader reader) {

    switch (get_Access()) {
      case Write:
        ThrowException("Write Access");
        break;
    }

    // Reset before each hook so a failure from an earlier read does not decide this status.
    _ReadFailed = false;
    OnReadHeader(reader);
    set_Status(_ReadFailed ? ChunkStatus.Invalid : ChunkStatus.HeaderValid);
  }

  /** 读取体 */
  public void ReadBody(BinaryReader reader) {

    switch (get_Access()) {
      case Write:
        ThrowException("Write Access");
        break;
    }

    _ReadFailed = false;
    OnReadBody(reader);
    // Body success does not promote a chunk whose header read left it Invalid.
    if (!_ReadFailed && get_Status() != ChunkStatus.Invalid) {
      set_Status(ChunkStatus.BodyValid);
    }
  }

  /** 响应读入头 */
  protected void OnReadHeader(BinaryReader reader) {
    try {
      // The offset is the position of the ID, the start of the header.
      set_InnerOffset(reader.get_position());

      int nID = reader.ReadInt32();
      // ID 0 accepts any ID; a mismatch prints and the stream's ID still replaces the expected
      // one.
      if (get_InnerID() != 0 && get_InnerID() != nID) {
        ThrowException("Expect Chunk " + get_Name());
      }
      set_InnerID(nID);

      // 版本信息
      set_InnerVersion(reader.ReadInt32());

      long nSize;
      // Version 10 and up carries a 64-bit size, making the header 16 bytes instead of 12, as
      // GetHeaderSize reports.
      if (get_InnerVersion() >= VERSION_INT64) {
        nSize = reader.ReadInt64();
      }
      // 低于这个版本号就按照32位读取
      else {
        nSize = reader.ReadInt32();
      }

      // Negative sizes are clamped to 0, leaving an empty body.
      if (nSize < 0) {
        ThrowException("Wrong Size in Chunk " + get_Name());
        nSize = 0;
      }

      set_InnerSize(nSize);
    } catch (IOException e) {
      _ReadFailed = true;
      e.printStackTrace();
    }
  }

  /** 响应读入体 */
  protected void OnReadBody(BinaryReader reader) {

    if (get_Size() > 0) {

      // Sizes at or above Integer.MAX_VALUE cannot be held in one Java array, so no body is read.
      if (get_Size() >= Integer.MAX_VALUE) {
        ThrowException("Size is Invalid " + get_Size());
        return;
      }

      int iSize = (int) get_Size();

      try {
        // set_InnerData also resets the size to the returned array's length.
        set_InnerData(reader.Read(iSize));
      } catch (IOException e) {
        _ReadFailed = true;
        e.printStackTrace();
      }
    }
  }

  /** 写入头和体 */
  public void Write(BinaryWriter writer) throws Exception {
    WriteHeader(writer);
    WriteBody(writer);
  }

  /** 写入头 */
  public void WriteHeader(BinaryWriter writer) {

    if (IsHeaderValid()) {
      if (IsWriteAccess()) {
        OnWriteHeader(writer);
      }
    }
  }

  /** 写入体 */
  public void WriteBody(BinaryWriter writer) throws Exception {
    if (IsBodyValid()) {
      if (IsWriteAccess()) {
        OnWriteBody(writer);
      }
    }
  }

  /** 响应写入头 */
  protected void OnWriteHeader(BinaryWriter writer) {

    try {
      // Records the output position before any header bytes are written.
      set_Offset(writer.get_position());
      if (isNeedWriteHeader) {
        writer.WriteInt32(get_ID());
        writer.WriteInt32(get_Version());

        // Picks the 8-byte or 4-byte size field by version, mirroring OnReadHeader.
        if (get_Version() >= VERSION_INT64) {
          writer.WriteInt64(get_Size());
        } else {
          writer.WriteInt32((int) get_Size());
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** 响应写入体 */
  protected void OnWriteBody(BinaryWriter writer) throws Exception {
    // Nothing is written for an empty or null payload.
    if (get_Size() > 0 && get_Data() != null) {
      writer.Write(get_Data());
    }
  }

  /**
   * 根据版本号返回头的长度
   *
   * @param Ver
   * @return
   */
  public static int GetHeaderSize(int Ver) {

    // Version 9 gives 12 (ID, version, 32-bit size); version 10 gives 16.
    if (Ver >= VERSION_INT64) {
      return HEADER_SIZE_INT64;
    }
    return HEADER_SIZE_INT32;
  }

  /**
   * Same little-endian packing as the String overload, with no length check.
   */
  public static int ToFourCC(char c1, char c2, char c3, char c4) {
    return (int) (c1) | (int) (c2) << 8 | (int) (c3) << 16 | (int) (c4) << 24;
  }

  public static int get_HeaderSize(int Ver) {

    if (Ver >= VERSION_INT64) {
      return HEADER_SIZE_INT64;
    }
    return HEADER_SIZE_INT32;
  }
}
