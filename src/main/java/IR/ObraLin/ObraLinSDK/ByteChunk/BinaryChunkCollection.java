/*
 * Turns a chunk into a container whose header adds a 4-byte type ID after the size and whose body
 * is a run of child chunks. Reading peeks each child's ID to build a LISTBinaryChunk, a
 * RIFFBinaryChunk or a plain BinaryChunk, then reads it and subtracts its header plus payload from
 * the remaining size. Writing emits the extended header and then each child's own Write. The size
 * counts the type ID plus every child's full length, and RefreshSize recomputes it when children
 * are set; get_Name reports the type ID rather than the chunk ID.
 */
package IR.ObraLin.ObraLinSDK.ByteChunk;

import android.util.Log;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;
import com.Torrebex.SeekOrigin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 数据块集合 */
public abstract class BinaryChunkCollection extends BinaryChunk {

  //
  // 常量
  //

  public static final String RIFF4CC = "RIFF";
  public static final String LIST4CC = "LIST";
  /**
   * "RIFF" packs to 0x46464952 through ToFourCC.
   */
  public static final int DW_RIFF = ToFourCC(RIFF4CC);
  public static final int DW_LIST = ToFourCC(LIST4CC);

  //
  // 字段
  //

  private BinaryChunk[] _Data;
  /**
   * Four-character code naming what the container holds; 0 before a read means any type is
   * accepted.
   */
  private int _TypeID;

  protected int get_InnerTypeId() {
    return _TypeID;
  }

  protected void set_InnerTypeId(int value) {
    _TypeID = value;
  }

  //
  // Properties
  //

  /** 数据块的类型 */
  public int get_TypeId() {
    if (IsHeaderValid()) {
      return get_InnerTypeId();
    }
    return -1;
  }

  protected void set_TypeId(int value) {
    if (IsWriteAccess()) {
      if (IsBodyValid()) {
        set_InnerTypeId(value);
      }
    }
  }

  @Override
  public String get_Name() {
    // Names the container by its type ID, not by its LIST or RIFF ID.
    return FromFourCC(get_TypeId());
  }

  /**
   * This _Data holds the children and hides the base class's payload field of the same name.
   */
  public BinaryChunk[] get_ChunkData() {
    if (IsBodyValid()) {
      return _Data;
    }
    return null;
  }

  public void set_ChunkData(BinaryChunk[] value) {

    if (IsWriteAccess()) {
      if (IsBodyValid()) {
        // Copies the array, so later edits to the caller's array do not change the children; the
        // chunk objects themselves are shared.
        _Data = new BinaryChunk[value.length];

        for (int iLp = 0; iLp < _Data.length; iLp++) {
          _Data[iLp] = value[iLp];
        }

        RefreshSize();
      }
    }
  }

  //
  // Constructors
  //

  public BinaryChunkCollection(int dwType) {
    super(dwType);
    set_InnerTypeId(0);
  }

  public BinaryChunkCollection(int dwType, int typeid) {
    super(dwType);
    set_InnerTypeId(typeid);
  }

  public BinaryChunkCollection(int dwType, int nVersion, long nSize, int typeid) {
    super(dwType, nVersion, nSize);
    set_InnerTypeId(typeid);
  }

  public BinaryChunkCollection(int dwType, int nVersion, BinaryChunk[] Data, int typeid) {
    // Passing null selects the byte-array constructor, giving Write access and BodyValid so
    // set_ChunkData passes its checks.
    super(dwType, nVersion, null);
    set_ChunkData(Data);
    // 同时也要把数据写入内部数据中
    set_InnerData(Data);
    // set_InnerData leaves the size unchanged for a non-byte array, so it is recomputed here.
    RefreshSize();
    set_InnerTypeId(typeid);
  }

  @Override
  protected void OnReadHeader(BinaryReader reader) {

    int nID;
    long nSize;

    try {
      set_InnerOffset(reader.get_position());
      nID = reader.ReadInt32();

      Log.i("BinaryChunk", "fileUUID=" + nID + " innerId=" + get_InnerID());

      if (get_InnerID() != 0 && get_InnerID() != nID) {
        ThrowException("Expeck Chunk " + nID);
      }

      set_InnerID(nID);
      // 版本信息

      int version = reader.ReadInt32();
      set_InnerVersion(version);
      Log.i("BinaryChunk", "version=" + version);

      if (get_InnerVersion() >= VERSION_INT64) {
        nSize = reader.ReadInt64();
      }
      // 低于这个版本号就按照32位读取
      else {
        nSize = reader.ReadInt32();
      }

      if (nSize < 0) {
        ThrowException("Wrong Size in Chunk " + get_Name() + " size=" + nSize);
        nSize = 0;
      }

      Log.i("BinaryChunk", "size=" + nSize);
      set_InnerSize(nSize);
      // The type ID follows the size but is counted inside it, which is why OnReadBody starts 4
      // bytes below the size.
      nID = reader.ReadInt32();

      Log.i("BinaryChunk", "typeid=" + nID + " innertypeId=" + get_InnerTypeId());

      if (get_InnerTypeId() != 0 && get_InnerTypeId() != nID) {
        ThrowException("Expect ChunkList " + get_Name());
      }
      set_InnerTypeId(nID);
    } catch (IOException e) {
      _ReadFailed = true;
      e.printStackTrace();
    }
  }

  @Override
  protected void OnReadBody(BinaryReader reader) {
    if (get_Size() > 0) {
      long size = get_Size() - 4;
      BinaryChunk Data = null;
      List<BinaryChunk> list = new ArrayList<BinaryChunk>();

      try {
        while (size > 0) {
          int nDW = reader.ReadInt32();
          // 读取 ID 后回退 4 字节，由子数据块自行读取头
          try {
            // Stepping back lets each child's ReadHeader consume its whole header, including the
            // ID just peeked.
            reader.Seek(-4L, SeekOrigin.Current);
          } catch (Exception e) {
            ThrowException(e.getMessage());
          }
          if (nDW == DW_LIST) {
            Data = new LISTBinaryChunk();
          } else if (nDW == DW_RIFF) {
            Data = new RIFFBinaryChunk();
          } else {
            Data = new BinaryChunk();
          }
          Data.ReadHeader(reader);
          // Uses this container's version, not the child's: at version 10 a child with a 100-byte
          // payload consumes 116 bytes.
          long nChunkSize = Data.get_Size() + GetHeaderSize(get_InnerVersion());
          // A child larger than what remains stops the loop; children already read are kept.
          if (nChunkSize > size) {
            ThrowException("Corrupt Body");
            break;
          }
          Data.ReadBody(reader);
          size -= nChunkSize;
          list.add(Data);
        }
      } catch (IOException e) {
        // Children read before the failure are kept.
        e.printStackTrace();
      }

      // Any leftover, such as after an oversized child, only prints a trace.
      if (size != 0) {
        ThrowException("Corrupt Body");
      }

      _Data = new BinaryChunk[list.size()];
      for (int iLp = 0; iLp < list.size(); iLp++) {
        _Data[iLp] = list.get(iLp);
      }
    }
  }

  @Override
  protected void OnWriteHeader(BinaryWriter writer) {
    try {
      set_Offset(writer.get_position());
      // Unlike the base, the header is always written and ends with the type ID.
      writer.WriteInt32(get_ID());
      writer.WriteInt32(get_Version());

      if (get_Version() >= VERSION_INT64) {
        writer.WriteInt64(get_Size());
      } else {
        writer.WriteInt32((int) get_Size());
      }
      writer.WriteInt32(get_TypeId());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void OnWriteBody(BinaryWriter writer) throws Exception {
    // Each child writes its own header and body, so nested containers recurse.
    if (_Data != null) {
      for (BinaryChunk item : _Data) {
        item.Write(writer);
      }
    }
  }

  /**
   * With version 1 and children of payload 10 and 20: 4 + (10+12) + (20+12) = 58.
   */
  private void RefreshSize() {
    long nTotal = DWORD_SIZE;

    if (get_ChunkData() != null) {
      for (BinaryChunk item : get_ChunkData()) {
        nTotal += item.get_Size() + GetHeaderSize(get_InnerVersion());
      }
    }

    set_InnerSize(nTotal);
  }
}
