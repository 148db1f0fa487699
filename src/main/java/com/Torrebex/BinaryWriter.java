/*
 * Writes values into a caller-supplied fixed-size byte array at a moving _position, using mostly
 * little-endian layouts and the 7-bit length-prefixed UTF-8 strings that BinaryReader decodes.
 * Every typed overload converts to bytes and ends in Write(byte[]), which returns the new
 * position, so subclasses change the storage by overriding Write(byte[]), get_length, set_position
 * and Seek. The array is never grown, and ToByteArray hands back the same array the constructor
 * received.
 */
package com.Torrebex;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BinaryWriter {

	private byte[] _DataBuffer;

	protected long _position;

	/**
	 * Leaves no buffer; writing then relies on a subclass overriding Write(byte[]).
	 */
	public BinaryWriter() {
	}

	public BinaryWriter(byte[] stream) {
		if (stream == null)
			return;
		_DataBuffer = stream;
		this._position = 0;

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

			this.set_position(this.get_length() - offset);
			break;
		}
		default: {
			break;
		}
		}
		return;
	}

	public long get_position() {
		return this._position;
	}

	public void set_position(long value) {
		// A missing buffer or an out-of-range target is ignored silently rather than thrown.
		if (this._DataBuffer == null)
			return;

		if (this._position == value)
			return;

		if (value < 0)
			return;

		if (value >= this._DataBuffer.length)
			return;

		this._position = value;

	}

	public long get_length() {

		if (this._DataBuffer != null)
			return this._DataBuffer.length;

		return -1;
	}

	public void Close() {

	}

	public long WriteInt32(int n) throws IOException

	{
		return Write(BinaryUtil.int2byte(n));

	}

	public long WriteInt64(long n) throws IOException

	{
		// long2byte is big-endian, so the copy is reversed to little-endian, the order
		// BinaryReader.ReadInt64 reads.
		var buffer = BinaryUtil.long2byte(n);
		var new_buffer = new byte[buffer.length];
		for (int i = 0; i < buffer.length; i++) {
			new_buffer[i] = buffer[buffer.length - i - 1];
		}
		return Write(new_buffer);
	}

	public long Write(Boolean n) throws IOException

	{
		byte b = (byte) (n == true ? 1 : 0);
		return Write(new byte[] { b });
	}

	public long WriteUShort(int n) throws IOException

	{
		// High byte first: big-endian, unlike WriteInt32.
		byte b1 = (byte) ((n >> 8) & 0xff);
		byte b0 = (byte) (n & 0xFF);
		return Write(new byte[] { b1, b0 });
	}

	public long WriteUInt16(int n, BinaryEndian binaryEndian) throws IOException

	{
		switch (binaryEndian) {
		case LE: {

			// Low byte first; only the low 16 bits of n are written.
			byte b1 = (byte) ((n >> 8) & 0xff);
			byte b0 = (byte) (n & 0xFF);
			return Write(new byte[] { b0, b1 });

		}
		case BE: {

			return WriteUShort(n);
		}
		}
		return _position;
	}

	public long Write(byte[] buffer) throws IOException

	{

		if (buffer != null) {

			// The caller must leave room: a write past the array end throws
			// ArrayIndexOutOfBoundsException after the bytes that fit are stored and counted.
			for (int i = 0; i < buffer.length; i++) {
				this._DataBuffer[(int) this._position] = buffer[i];
				this._position += 1;
			}
		}

		return _position;
	}

	public long Write(Date dt) throws IOException

	{
		// Stored as GetTicks' value in the 8-byte little-endian layout of WriteInt64.
		return Write(GetTicks(dt));
	}

	public long Write(double n) throws IOException

	{
		byte[] buffer = BinaryUtil.double2byte(n);

		return Write(buffer);

	}

	public long Write(float num) throws IOException {
		byte[] buffer = BinaryUtil.float2byte(num);

		return Write(buffer);
	}

	public long Write(byte b) throws IOException {

		return Write(new byte[] { b });

	}

	public long Write(byte[] buffer, int index, int count) throws IOException

	{

		var b = new byte[count];

		for (int i = 0; i < count; i++) {
			// Copies buffer[index..index+count-1]; a slice past the source end throws before
			// anything is written.
			b[i] = buffer[index + i];
		}

		return this.Write(b);
	}

	public long Write(int buffer) throws IOException

	{
		return this.WriteInt32(buffer);
	}

	public long Write(long buffer) throws IOException

	{
		return this.WriteInt64(buffer);
	}

	public long Write(String str) throws IOException

	{
		var buffer = stringToBytes(str);

		return this.Write(buffer);
	}

	public long Write(char[] buffer) throws IOException

	{
		var new_buffer = new byte[buffer.length];

		for (int i = 0; i < buffer.length; i++) {
			// Each char keeps only its low 8 bits, and no length prefix is written.
			new_buffer[i] = (byte) buffer[i];
		}

		return this.Write(new_buffer);
	}

	public byte[] ToByteArray() {

      // Returns the backing array itself, so later writes show through it.
      return this._DataBuffer;
      
  }


	private static byte[] stringToBytes(String input) {

		// 转成UTF-8编码的数组
		byte[] inputBytes = BinaryUtil.stringToBytes(input, "utf-8");

		var len = inputBytes.length;
		// An empty string becomes a single zero length byte, which ReadString reads back as "".
		if (len == 0)
			return new byte[] { (byte) 0 };
		

		// 长度前缀按7位变长编码动态添加
		byte b = 0x00;
		var lenBuf = new ArrayList<Byte>();

		while (len > 0) {
			// Seven bits per byte, low group first, high bit set while more remain: 150 gives 0x96
			// then 0x01.
			b = (byte) (len % 128);
			len /= 128;
			if (len > 0) {
				b |= 128;
			}
			lenBuf.add(b);
		}

		byte[] buffer = new byte[lenBuf.size() + inputBytes.length];

		for (int i = 0; i < lenBuf.size(); i++) {
			buffer[i] = lenBuf.get(i);
		}

		for (int i = 0; i < inputBytes.length; i++) {
			buffer[lenBuf.size() + i] = inputBytes[i];
		}

		return buffer;
	}

	public static int GetStringToByteCount(String s) {
		// Counts the prefix bytes as well as the UTF-8 bytes.
		return stringToBytes(s).length;
	}

	/**
	 * Same computation as BinaryUtil.GetTicks.
	 */
	public static long GetTicks(Date dt) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
		String ldt = sdf.format(dt); // "2009/09/01/12/13/30";

		String[] d = ldt.split("/");

		Calendar now = Calendar.getInstance();
		now.set(1, 0, 3, 0, 0, 0); // 注意12小时制和24小时制的区别

		Calendar date = Calendar.getInstance();
		date.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1,
				Integer.parseInt(d[2]), Integer.parseInt(d[3]),
				Integer.parseInt(d[4]), Integer.parseInt(d[5]));

		long f_date = now.getTime().getTime();
		long f_now = date.getTime().getTime();
		long v = (f_now - f_date) / 1000;

		return v * 10000000l;
	}

}
