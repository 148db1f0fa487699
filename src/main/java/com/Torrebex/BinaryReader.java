/*
 * Reads mostly little-endian integers, floats, booleans, dates and length-prefixed strings from an
 * in-memory byte array, tracking a read offset in _position. Every typed read goes through Read,
 * which checks bounds against get_length and pulls bytes from a ByteArrayInputStream over the
 * array. Moving the offset rebuilds that stream from the start and skips forward, so repositioning
 * must go through set_position rather than assigning _position. Subclasses can replace the storage
 * by overriding get_length, set_position and Read.
 */
package com.Torrebex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**   
 * <p>
 * Title: 二进制读取器
 * </p>
 */

public class BinaryReader {

	/**
	 * Stream over _DataBuffer that sits at _position; get_InputStream replaces it on each
	 * reposition.
	 */
	protected InputStream _InputStream;

	protected long _position;

	private byte[] _DataBuffer;

	public long get_position() {
		return this._position;
	}

	public void set_position(long value) {
		// The early return also needs a live stream, so the constructor's call with position 0
		// still builds the first stream.
		if (this._position == value && this._InputStream != null)
			return;

		this._position = value;

		// A fresh ByteArrayInputStream starts at byte 0, so it is skipped forward to the target
		// offset.
		this._InputStream = this.get_InputStream();

		try {

			this._InputStream.skip(this._position);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public long get_length() {

		if (this._DataBuffer != null)
			return this._DataBuffer.length;

		// -1 when built from a null array, which makes every Read fail its range check.
		return -1;
	}

	public void Seek(long offset, SeekOrigin origin) throws Exception {
		switch (origin) {
		case Begin: {
			if (offset < 0)
				throw new Exception("Seek offset invalid must >= 0");

			if (offset >= this.get_length())
				throw new Exception("Seek offset invalid out of range,Range="
						+ this.get_length());

			this.set_position(offset);
			break;
		}
		case Current: {
			if ((this._position + offset < 0)
					|| (this._position + offset >= this.get_length()))
				throw new Exception("Seek offset invalid ");
			this.set_position(this._position + offset);

			break;
		}
		case End: {
			if (offset < 0)
				throw new Exception("Seek offset invalid must >= 0");

			if (offset >= this.get_length())
				throw new Exception("Seek offset invalid out of range,Range="
						+ this.get_length());

			// End counts back from the length: offset 2 on a 10-byte buffer moves to 8.
			this.set_position(this.get_length() - offset);
			break;
		}
		default: {
			break;
		}
		}
		return;
	}

	public BinaryReader(InputStream stream) {

		DataInputStream ds = new DataInputStream(stream);

		try {
			// The buffer is sized from what available() reports at construction and filled once.
			_DataBuffer = new byte[ds.available()];

			ds.read(_DataBuffer);

			this.set_position(0);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public BinaryReader(byte[] buffer) {
		if (buffer == null)
			return;
		_DataBuffer = buffer;
		this.set_position(0);
	}

	/**
	 * Leaves buffer and stream null for subclasses that supply their own storage.
	 */
	protected BinaryReader() {

	}

	protected InputStream get_InputStream() {

		if (_InputStream != null) {
			try {
				_InputStream.close();
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				_InputStream = null;
			}
		}

		return this._InputStream = new ByteArrayInputStream(this._DataBuffer);
	}

	public void Close() {
		if (this._InputStream != null) {
			try {
				this._InputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				this._InputStream = null;
			}
		}
	}

	public short ReadShort() throws IOException {
		return BinaryUtil.byte2short(this.Read(2));
	}

	public short ReadShort(BinaryEndian endian) throws IOException {
		switch (endian) {
		case LE:
			return this.ReadShort();
		case BE:
			return BinaryUtil.hBytesToShort(this.Read(2));
		default:
			throw new IOException("invalid binary endian type");
		}
	}

	public int ReadUInt16() throws IOException {
		int result = this.ReadShort();

		// Masking turns the sign-extended short into 0..65535, e.g. -1 becomes 65535.
		return result & 0xffff;
	}

	public int ReadUInt16(BinaryEndian endian) throws IOException {
		int result = this.ReadShort(endian);

		return result & 0xffff;
	}

	public int ReadInt32() throws IOException {
		return BinaryUtil.byte2int(this.Read(4));
	}

	public long ReadInt64() throws IOException {
		return BinaryUtil.byte2long(this.Read(8));
	}

	public byte ReadByte() throws IOException {

		return this.Read(1)[0];
	}

	public int ReadUnsignedByte() throws IOException {
		return this.ReadByte() & 0xff;
	}

	public byte[] Read(int count) throws IOException {

		if (count <= 0)
			throw new IOException("count Invalid " + count);

		// Example: length 10, position 8, count 4 gives 12 > 10 and throws before any byte is
		// consumed.
		if (this._position + count > this.get_length())
			throw new IOException("count out of range,Range="
					+ this.get_length() + " count=" + count + " position="
					+ _position);

		byte[] buffer = new byte[count];

		this._InputStream.read(buffer, 0, count);

		this._position += count;
		return buffer;
	}

	public String ReadString() throws IOException {
		return this.ReadString("utf-8");
	}

	public String ReadString(int count) throws IOException {
		return this.ReadString(count, "utf-8");
	}

	public String ReadString(int count, String charset) throws IOException {

		byte[] buffer = this.Read(count);

		return (new String(buffer, charset)).trim();

	}

	/**
	 * Reads a 7-bit variable-length byte count, then that many bytes; the layout
	 * BinaryWriter.Write(String) produces.
	 */
	public String ReadString(String charset) throws IOException {
		// 长度前缀为7位变长编码
		int len = 0;

		boolean last = false;
		int index = 0;
		while (!(last)) {
			byte b = this.ReadByte();
			// Each byte adds its low 7 bits at the next 7-bit step and a clear high bit ends the
			// count: 0x96 0x01 gives 22 + 1*128 = 150.
			len += (b & 0x7F) * (1 << (index * 7));

			last = (b & 0x80) > 0 ? false : true;

			index++;
		}
		if (len == 0)
			return "";

		byte[] buffer = this.Read(len);

		return new String(buffer, charset);
	}

	public double ReadDouble() throws IOException {
		return BinaryUtil.byte2double(this.Read(8));
	}

	public float ReadFloat() throws IOException {
		return BinaryUtil.byte2float(this.Read(4));

	}

	public boolean ReadBoolean() throws IOException {
		return this.ReadByte() != 0;
	}

	public Date ReadDate() throws IOException {
		var r = this.ReadInt64();

		// The 64-bit value is offset by a constant, divided by 10000 and shifted by a further
		// constant to give the milliseconds for Date.
		long l = (r - 621355968000000000l) / 10000 - 28800000;

		Date dt2 = new Date(l);
		var sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		var dtStr = sdf.format(dt2);
		return dt2;

	}
}
