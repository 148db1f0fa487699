/*
 * Base class that tracks, for one chunk, the ID, offset, size and version it was read with (From)
 * and those it will be written with (To), plus a synchronized flag. FromChunk sets both groups
 * from a BinaryChunk, lets the subclass decode through OnFromChunk, then marks itself
 * synchronized; ToChunk lets the subclass encode through OnToChunk, which sets the To values, then
 * copies them into From. The base hooks do nothing and return null, so subclasses override both.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;

public class LogicChunk {

	public final static int BYTE_SIZE = 1;
	public final static int WORD_SIZE = 2;
	public final static int DWORD_SIZE = 4;
	public final static int TWO_DWORDS_SIZE = 8;

	public final static int VERSION1 = 1;
	public final static int VERSION2 = 2;
	public final static int VERSION3 = 3;
	public final static int VERSION4 = 4;
	public final static int VERSION5 = 5;
	public final static int VERSION6 = 6;
	public final static int VERSION7 = 7;
	public final static int VERSION8 = 8;
	public final static int VERSION9 = 9;
	public final static int VERSION10 = 10;
	public final static int VERSION11 = 11;
	public final static int VERSION12 = 12;
	public final static int VERSION13 = 13;
	public final static int VERSION14 = 14;
	public final static int VERSION15 = 15;
	public final static int VERSION16 = 16;
	public final static int VERSION17 = 17;
	public final static int VERSION18 = 18;
	public final static int VERSION19 = 19;
	public final static int VERSION20 = 20;

	private int _FromID;
	private long _FromOffset;
	private long _FromSize;
	private int _FromVersion;

	private int _ToID;
	private long _ToOffset;
	private long _ToSize;
	private int _ToVersion;

	/**
	 * Only consulted by get_IsSynchronized once all four From/To pairs match.
	 */
	private boolean _IsSynchronized;

	public int get_FromID() {
		return _FromID;
	}

	private void set_FromID(int value) {
		if (value != _FromID) {
			_FromID = value;
			set_IsSynchronized(false);
		}
	}

	public long get_FromOffset() {
		return _FromOffset;
	}

	private void set_FromOffset(long value) {
		if (value != _FromOffset) {
			_FromOffset = value;
			set_IsSynchronized(false);
		}
	}

	public long get_FromSize() {
		return _FromSize;
	}

	private void set_FromSize(long value) {
		if (_FromSize != value) {
			_FromSize = value;
			set_IsSynchronized(false);
		}
	}

	public int get_FromVersion() {
		return _FromVersion;
	}

	public void set_FromVersion(int value) {
		if (_FromVersion != value) {
			_FromVersion = value;
			set_IsSynchronized(false);
		}
	}

	public int get_ToID() {
		return _ToID;
	}

	public void set_ToID(int value) {
		if (_ToID != value) {
			_ToID = value;
			set_IsSynchronized(false);
		}
	}

	public long get_ToOffset() {
		return _ToOffset;
	}

	public void set_ToOffset(long value) {
		if (_ToOffset != value) {
			_ToOffset = value;
			set_IsSynchronized(false);
		}
	}

	public long get_ToSize() {
		return _ToSize;
	}

	public void set_ToSize(long value) {
		if (_ToSize != value) {
			_ToSize = value;
			set_IsSynchronized(false);
		}
	}

	public int get_ToVersion() {
		return _ToVersion;
	}

	public void set_ToVersion(int value) {
		if (_ToVersion != value) {
			_ToVersion = value;
			set_IsSynchronized(false);
		}
	}

	public boolean get_IsSynchronized() {
		// Any From/To mismatch reports false whatever the stored flag is, e.g. after
		// set_ToVersion(5) on a chunk read as version 3.
		if (_FromID != _ToID || _FromOffset != _ToOffset || _FromSize != _ToSize || _FromVersion != _ToVersion) {
			return false;
		}
		return _IsSynchronized;
	}

	public void set_IsSynchronized(boolean isSynchronized) {
		_IsSynchronized = isSynchronized;
	}

	public LogicChunk(int id, long offset, long size) {
		_FromVersion = 0;
		_ToVersion = 0;

		_ToID = id;
		_FromID = id;

		_ToOffset = offset;
		_FromOffset = offset;

		_ToSize = size;
		_FromSize = size;

		_IsSynchronized = false;
	}

	public LogicChunk() {
		_FromID = 0;
		// Offset and size start at -1 and versions at 0 until FromChunk or a subclass sets them.
		_FromOffset = -1;
		_FromSize = -1;
		_FromVersion = 0;
		_ToID = 0;
		_ToOffset = -1;
		_ToSize = -1;
		_ToVersion = 0;
		_IsSynchronized = false;
	}

	public void FromChunk(BinaryChunk chunk) throws Exception {

		set_FromID(chunk.get_ID());
		set_ToID(chunk.get_ID());

		set_FromOffset(chunk.get_Offset());
		set_ToOffset(chunk.get_Offset());

		set_FromSize(chunk.get_Size());
		set_ToSize(chunk.get_Size());

		set_FromVersion(chunk.get_Version());
		set_ToVersion(chunk.get_Version());

		// Both From and To already hold the chunk's values here, so a subclass may rely on either
		// group while decoding.
		OnFromChunk(chunk);

		// Set last, so flag clearing by setters called inside OnFromChunk does not persist.
		set_IsSynchronized(true);
	}

	public BinaryChunk ToChunk() throws Exception {
		BinaryChunk result = null;

		result = OnToChunk();

		// ToChunk never sets the flag true: if copying changes any From value the private setters
		// clear it, otherwise it keeps whatever it was.
		set_FromID(get_ToID());
		set_FromOffset(get_ToOffset());
		set_FromSize(get_ToSize());
		set_FromVersion(get_ToVersion());

		return result;
	}

	protected void OnFromChunk(BinaryChunk chunk) throws Exception {
	}

	protected BinaryChunk OnToChunk() throws Exception {
		return null;
	}
}
