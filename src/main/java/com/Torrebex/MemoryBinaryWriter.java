/*
 * Writes the inherited typed values into a byte array that grows as writes go past its end, so no
 * size is needed up front. Write(byte[]) decides whether a larger array is needed and hands the
 * arrays to BinaryJNI; set_position accepts any value, and Close drops the data.
 */
package com.Torrebex;

import IR.Rensabex.BinaryJNI;

import java.io.IOException;

public class MemoryBinaryWriter extends BinaryWriter {

	private byte[] data_buffer = null;

	public MemoryBinaryWriter() {

	}
	@Override
	public long Write(byte[] buffer) throws IOException

	{

		if (buffer == null)
			return this._position;

		if (buffer.length == 0)
			return this._position;

		long len = this.get_length();

		byte[] new_buffer = null;
		byte[] old_buffer = null;

		// Growth allocates exactly position plus incoming length: length 10, position 8, 4 bytes
		// gives a 12-byte array.
		if ((this._position + buffer.length) > len) {
			new_buffer = new byte[(int) (this._position + buffer.length)];
			if (this.data_buffer != null) {
				old_buffer = this.data_buffer;
			}

		} else {
			// When the bytes fit, the current array is reused and old_buffer stays null.
			new_buffer = this.data_buffer;
		}

		var lib=BinaryJNI.getInstance();
		
         lib.Write(new_buffer,old_buffer,(int)_position,buffer);
        
		this.data_buffer = new_buffer;

		this._position += buffer.length;

		return this._position;
	}

	@Override
	public long get_length() {

		if (this.data_buffer == null)
			return 0;
		return this.data_buffer.length;
	}

	public byte[] ToByteArray() {

		// Null before the first write and after Close.
		return this.data_buffer;

	}

	public void set_position(long value) {

		if (value == this._position)
			return;
		this._position = value;
	};

	@Override
	public void Seek(long offset, SeekOrigin origin) throws Exception {
		switch (origin) {
		case Begin: {
			if (offset < 0)
				throw new Exception("Seek offset invalid must >= 0");

			this.set_position(offset);
			break;
		}
		case Current: {

			this.set_position(this._position + offset);
			break;
		}
		case End: {
			if (offset < 0)
				throw new Exception("Seek offset invalid must >= 0");
			var len = this.get_length();

			this.set_position(len - offset);
			break;
		}
		default: {
			break;
		}
		}
		return;
	}

	public void Close() {

		this.data_buffer = null;
	}

}
