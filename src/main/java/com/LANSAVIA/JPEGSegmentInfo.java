/*
 * Holds one segment's two marker bytes and its raw bytes. Equality uses only the marker pair, so
 * the marker-only constants in JPEGSegmentFileStream can be compared with parsed entries that
 * carry data.
 */
package com.LANSAVIA;

public class JPEGSegmentInfo {
    private byte _Segment0;
    private byte _Segment1;
    private byte[] _Data;

    public byte get_Segment0() {
        return _Segment0;
    }


    public byte get_Segment1() {
        return _Segment1;
    }


    public JPEGSegmentInfo(byte Segment0, byte Segment1) {
        _Segment0 = Segment0;
        _Segment1 = Segment1;
        _Data = null;
    }

    /**
     * Copies only the marker; the new instance has no data until set_Data is called.
     */
    public JPEGSegmentInfo(JPEGSegmentInfo si) {
        _Segment0 = si._Segment0;
        _Segment1 = si._Segment1;
        _Data = null;
    }

    public String toString() {
        return "Segment0=" + Integer.toHexString(_Segment0 & 0xff) +
                " Segment1=" + Integer.toHexString(_Segment1 & 0xff)
                + " DateSize=" + (_Data == null ? "null" : _Data.length);
    }

    /**
     * Casts without a type check and ignores the data, so two segments with the same marker are
     * equal whatever their contents.
     */
    public boolean equals(Object obj) {
        JPEGSegmentInfo si = (JPEGSegmentInfo) obj;
        return si._Segment0 == _Segment0 && si._Segment1 == _Segment1;
    }

    public boolean isEquals(byte[] b) {
        if (b.length != 2)
            return false;
        return b[0] == _Segment0 && b[1] == _Segment1;
    }

    public byte[] get_Data() {
        return _Data;
    }

    public void set_Data(byte[] value) {
        // Stores a clone, so later changes to the caller's array do not reach the segment.
        // get_Data, however, returns the internal array itself.
        _Data = value.clone();
    }

    /**
     * Reads bytes 4 to 7, the ones after the marker and length, which is where InsetSegment writes
     * the identifier. Returns an empty string when there is no data or fewer than 8 bytes. Decodes
     * with the platform default charset.
     */
    public String getIdentifier() {
        if (_Data == null || _Data.length < 8)
            return "";
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++)
            temp[i] = _Data[i + 4];
        return new String(temp);
    }
}
