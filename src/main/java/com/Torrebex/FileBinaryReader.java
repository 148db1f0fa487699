/*
 * Reads the same typed values as BinaryReader directly from a file through a FileChannel, without
 * loading the file into memory. The file size is cached at construction and serves as get_length
 * for the inherited Seek and range checks, while set_position moves the channel so the overridden
 * Read continues from there.
 */
package com.Torrebex;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileBinaryReader extends BinaryReader {

	private String file;
	private FileInputStream fileInputStream;
	private FileChannel inChannel;
	private long length = 0l;

	public FileBinaryReader(String filePath) {
		this.file = filePath;
		try {

			this.fileInputStream = new FileInputStream(filePath);
			this.inChannel = this.fileInputStream.getChannel();

			this.length = this.inChannel.size();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public long get_length() {

		return this.length;
	}

	@Override
	public void set_position(long value) {

		if (value >= this.get_length() || this._position == value)
			return;

		this._position = value;

		if (this.inChannel != null) {
			try {
				this.inChannel.position(this._position);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public byte[] Read(int count) throws IOException {
		if (count <= 0)
			throw new IOException("count Invalid " + count);

		if (this._position + count > this.get_length())
			throw new IOException("count out of range,Range="
					+ this.get_length() + " count=" + count + " position="
					+ _position);

		if (this.inChannel != null) {
			ByteBuffer buffer = ByteBuffer.allocate(count);
			int realLen = inChannel.read(buffer);
			// A short read, or no channel, yields a zero-filled array of count bytes and leaves
			// _position unchanged.
			if (realLen == count) {
				this._position += count;
				return buffer.array();
			}
		}
		return new byte[count];
	}

	/**
	 * Closing the stream also closes its channel.
	 */
	@Override
	public void Close() {
		if (this.fileInputStream != null) {
			try {
				this.fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
