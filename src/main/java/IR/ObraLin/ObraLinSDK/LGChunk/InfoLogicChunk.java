/*
 * Keeps an ordered list of image markers and maps it to and from a LIST chunk whose type is
 * ObraLinSDK.DW_INFL. Reading creates one marker object for each child chunk whose ID names a
 * known shape and lets that marker decode itself; writing asks each marker for its own chunk and
 * lays them out one after another, recording each marker's offset and the list's total size. Add
 * and Clear mark the list unsynchronized through LogicChunk.
 */
package IR.ObraLin.ObraLinSDK.LGChunk;

import IR.ObraLin.ObraLinSDK.ByteChunk.BinaryChunk;
import IR.ObraLin.ObraLinSDK.ByteChunk.LISTBinaryChunk;
import IR.ObraLin.ObraLinSDK.ObraLinSDK;
import IR.ObraLin.ObraLinSDK.MarkerChunk.EllipseMarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.MarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.PolygonMarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.PolylineMarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.RectangleMarkerChunk;
import IR.ObraLin.ObraLinSDK.MarkerChunk.SpotMarkerChunk;

import android.util.Log;

import java.util.ArrayList;

public class InfoLogicChunk extends LogicChunk {

	public static final int VERSION = 10;

	private ArrayList<MarkerChunk> _MarkerChunks;
	private ObraLinSDK _Owner;

	public int size() {
		return _MarkerChunks.size();
	}

	public MarkerChunk get(int index) {
		return _MarkerChunks.get(index);
	}

	public void Add(MarkerChunk item) {
		_MarkerChunks.add(item);
		set_IsSynchronized(false);
	}

	public void Clear() {
		// Clearing an empty list leaves the flag untouched.
		if (_MarkerChunks.size() != 0) {
			_MarkerChunks.clear();
			set_IsSynchronized(false);
		}
	}

	public InfoLogicChunk(ObraLinSDK owner) {
		_Owner = owner;
		_MarkerChunks = new java.util.ArrayList<MarkerChunk>();
	}

	protected void OnFromChunk(BinaryChunk chunk) throws Exception {
		Log.i("InfoLogicChunk", "OnFromChunk");

		BinaryChunk item;

		if (!(chunk instanceof LISTBinaryChunk)) {
			throw new Exception("Invalid Chunk Type");
		}

		LISTBinaryChunk listChunk = (LISTBinaryChunk) chunk;

		if (listChunk.get_TypeId() != ObraLinSDK.DW_INFL) {
			throw new Exception("Inconsistent ID");
		}
		// Markers are appended to whatever the list already holds; null child data adds none, and
		// children with other IDs are skipped.
		if (listChunk.get_ChunkData() != null) {
			for (int i = 0; i < listChunk.get_ChunkData().length; i++) {
				item = listChunk.get_ChunkData()[i];

				MarkerChunk markerChunk = null;

				if (item.get_ID() == ObraLinSDK.DW_SPOT) {
					markerChunk = new SpotMarkerChunk();
				} else if (item.get_ID() == ObraLinSDK.DW_RECT) {
					markerChunk = new RectangleMarkerChunk();
				} else if (item.get_ID() == ObraLinSDK.DW_ELLI) {
					markerChunk = new EllipseMarkerChunk();
				} else if (item.get_ID() == ObraLinSDK.DW_POLY) {
					markerChunk = new PolylineMarkerChunk();
				} else if (item.get_ID() == ObraLinSDK.DW_PYGN) {
					markerChunk = new PolygonMarkerChunk();
				}

				if (markerChunk != null) {
					markerChunk.FromChunk(item);
					_MarkerChunks.add(markerChunk);
				}
			}
		}
	}

	protected BinaryChunk OnToChunk() throws Exception {

		BinaryChunk chunk = null;

		set_ToID(ObraLinSDK.DW_INFL);
		set_ToVersion(VERSION);

		// Expects this chunk's ToOffset to be set first; the first marker starts after this
		// chunk's header and a DWORD type ID, e.g. ToOffset 100 puts it at 104 plus that header
		// size.
		long offset = get_ToOffset() + DWORD_SIZE + BinaryChunk.get_HeaderSize(get_ToVersion());
		// Size counts the DWORD type ID plus, per marker, its header and payload.
		long size = DWORD_SIZE;

		BinaryChunk[] array = new BinaryChunk[_MarkerChunks.size()];

		for (int i = 0; i < _MarkerChunks.size(); i++) {
			// ToChunk has to run before the marker's ToVersion and ToSize are read below, since it
			// is what sets them.
			array[i] = _MarkerChunks.get(i).ToChunk();
			_MarkerChunks.get(i).set_ToOffset(offset);

			offset += (BinaryChunk.get_HeaderSize(_MarkerChunks.get(i).get_ToVersion()) + _MarkerChunks.get(i).get_ToSize());

			size += (BinaryChunk.get_HeaderSize(_MarkerChunks.get(i).get_ToVersion()) + _MarkerChunks.get(i).get_ToSize());
		}
		set_ToSize(size);

		chunk = new LISTBinaryChunk(get_ToVersion(), array, get_ToID());

		return chunk;
	}
}
