/*
 * Writes the inherited typed values straight into a file opened for reading and writing, through
 * its FileChannel. Every typed Write ends in the overridden Write(byte[]), which writes at the
 * channel's current position; set_position and Seek move that position, and Close forces data to
 * storage before closing.
 */
package com.Torrebex;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Writes straight to a file. The file keeps its bytes when opened, so an opened file rewrites
 * only the chunks that changed.
 */
public class FileBinaryWriter extends BinaryWriter {

	private RandomAccessFile stream;
	private FileChannel inChannel;
    private String file;
	
	
	public FileBinaryWriter(String file){
		this.file=file;
		try {

			this.stream = new RandomAccessFile(file, "rw");
			this.inChannel = this.stream.getChannel();
		

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public long get_length() {
		
		// Reported as unbounded so the inherited Seek accepts any non-negative Begin or Current
		// target.
		return Long.MAX_VALUE;
	}

	/**
	 * End counts back from the file's size, which get_length does not report.
	 */
	@Override
	public void Seek(long offset, SeekOrigin origin) throws Exception {
		if (origin == SeekOrigin.End && this.stream != null) {
			// Example: a 100-byte file with offset 4 becomes Begin 96.
			offset = this.stream.length() - offset;
			origin = SeekOrigin.Begin;
		}
		super.Seek(offset, origin);
	}

	
	@Override
	public void set_position(long value) {

		if(this._position != value){
		this._position = value;

		if (this.inChannel != null) {
			try {
				this.inChannel.position(this._position);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
	}
	 
	@Override
	public long Write(byte[] buffer) throws IOException

	{
		
		if(this.inChannel==null)throw new IOException("File could not be opened: " + this.file);
		
		ByteBuffer btyebuf = ByteBuffer.allocate(buffer.length);
		((Buffer) btyebuf).clear();
		btyebuf.put(buffer);
		((Buffer) btyebuf).flip();
 
		
		
		// A FileChannel write may take only part of the buffer, so it repeats until nothing
		// remains.
		while (btyebuf.hasRemaining()) 
		{
		    this.inChannel.write(btyebuf);
		}
		this._position += buffer.length;
	    	
		return this._position;
		
	}
	
public void Close(){
		
		if(this.inChannel!=null){
			
			try{
				// Forces content and metadata to the device before the channel is closed.
				this.inChannel.force(true);
				this.inChannel.close();
			}catch(IOException e){
				
				 e.printStackTrace();
			 }
		}
		if(this.stream!=null){
			try {
				this.stream.close();
			} catch (IOException e) {
				 e.printStackTrace();
			}
			
		}
	}
	
	
	
	
	
}
