/*
 * Reads a JPEG's marker segments into an in-memory list, lets callers insert APP1 segments that
 * carry an identifier and a payload, and writes the list back out. OpenStream fills the list
 * through ParseJPGStream, while CreateStream starts with an empty one. Parsing stops at SOS and
 * keeps everything from that marker to the end of the file as the data of one final entry.
 * InsetSegment splices new segments in before the first entry that is not SOI, APP0 or APP1. Flush
 * writes each entry's bytes in list order to the path given at creation, replacing that file.
 */
package com.LANSAVIA;

import com.Torrebex.BinaryReader;
import com.Torrebex.BinaryWriter;
import com.Torrebex.SeekOrigin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JPEGSegmentFileStream {
    /**
     * Two-byte JPEG markers; each constant holds no data and is used only for marker comparisons.
     */
    public static final JPEGSegmentInfo SOI = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xD8);
    public static final JPEGSegmentInfo APP0 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE0);
    public static final JPEGSegmentInfo APP1 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE1);
    public static final JPEGSegmentInfo APP2 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE2);
    public static final JPEGSegmentInfo APP3 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE3);
    public static final JPEGSegmentInfo APP4 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE4);
    public static final JPEGSegmentInfo APP5 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE5);
    public static final JPEGSegmentInfo APP6 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE6);
    public static final JPEGSegmentInfo APP7 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE7);
    public static final JPEGSegmentInfo APP8 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE8);
    public static final JPEGSegmentInfo APP9 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xE9);
    public static final JPEGSegmentInfo APP10 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xEA);
    public static final JPEGSegmentInfo APP11 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xEB);
    public static final JPEGSegmentInfo APP12 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xEC);
    public static final JPEGSegmentInfo APP13 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xED);
    public static final JPEGSegmentInfo APP14 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xEE);
    public static final JPEGSegmentInfo APP15 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xEF);
    public static final JPEGSegmentInfo DQT = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xDB);
    public static final JPEGSegmentInfo SQF0 = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xC0);
    public static final JPEGSegmentInfo DHT = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xC4);
    public static final JPEGSegmentInfo SOS = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xDA);
    public static final JPEGSegmentInfo DRI = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xDD);
    public static final JPEGSegmentInfo COM = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xFE);
    public static final JPEGSegmentInfo EOI = new JPEGSegmentInfo((byte) 0xFF, (byte) 0xD9);
    /**
     * Markers that parsing accepts; any other marker, such as 0xFF 0xC2, makes ParseJPGStream
     * fail. ConsistencyValidation also relies on the order of this table.
     */
    private static final JPEGSegmentInfo[] JPEGSegments = new JPEGSegmentInfo[]{
            SOI, APP0, APP1, APP2, APP3, APP4, APP5, APP6, APP7, APP8, APP9, APP10, APP11, APP12,
            APP13, APP14, APP15,
            DQT, SQF0, DHT, SOS, DRI, COM, EOI};

    /**
     * Entries in file order; each entry's data holds its complete bytes, starting with the marker.
     */
    private ArrayList<JPEGSegmentInfo> _Segments = new ArrayList<JPEGSegmentInfo>();
    /**
     * Path given at creation; Flush overwrites this file.
     */
    private String _Name;

    /**
     * Returns the live list, so changes made through it are written by Flush.
     */
    public ArrayList<JPEGSegmentInfo> get_Segments() {
        return _Segments;
    }

    /**
     * Written after the length field of every segment that InsetSegment builds.
     */
    private String _Identifier;

    public static JPEGSegmentFileStream OpenStream(String path, String identifier) throws Exception {
        JPEGSegmentFileStream stream = new JPEGSegmentFileStream();
        stream._Name = path;
        stream._Identifier = identifier;

        // A missing file is not an error: the stream stays empty, and a later Flush creates the
        // file from the inserted segments alone.
        File f = new File(path);
        if (f.exists() == false)
            return stream;
        try {
            stream.ParseJPGStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new Exception("Invalid JPG File");
        }
        return stream;
    }

    public static JPEGSegmentFileStream CreateStream(String path, String identifier) {
        JPEGSegmentFileStream stream = new JPEGSegmentFileStream();
        stream._Name = path;
        stream._Identifier = identifier;
        return stream;
    }

    private JPEGSegmentFileStream() {
    }

    /**
     * Matches on the two marker bytes only, through JPEGSegmentInfo.equals.
     */
    public boolean IsValidSegment(JPEGSegmentInfo si) {
        for (int i = 0; i < JPEGSegments.length; i++) {
            if (JPEGSegments[i].equals(si))
                return true;
        }
        return false;
    }

    /**
     * Returns the index of the first entry that is not SOI, APP0 or APP1, so inserted segments
     * land after the existing leading APP0 and APP1 blocks. Returns -1 when the list is empty or
     * holds only those markers.
     */
    private int FindRSTSegmentIndex() {
        for (int i = 0; i < _Segments.size(); i++) {
            if (!_Segments.get(i).equals(SOI) && !_Segments.get(i).equals(APP0) && !_Segments.get(i).equals(APP1))
                return i;
        }
        return -1;
    }

    public void ParseJPGStream(InputStream stream) throws Exception {
        BinaryReader reader = new BinaryReader(stream);
        // Clearing first means a failed parse leaves only the entries read before the error.
        _Segments.clear();
        try {
            JPEGSegmentInfo info;
            while (true) {
                byte a = reader.ReadByte();
                byte b = reader.ReadByte();
                info = new JPEGSegmentInfo(a, b);
                if (!IsValidSegment(info))
                    throw new Exception("Invalid JPG Type");
                // SOI has no length field, so only its two marker bytes are stored.
                if (info.equals(SOI)) {
                    info.set_Data(new byte[]{a, b});
                } else if (info.equals(SOS)) {
                    // Steps back over the marker and keeps the rest of the stream as one blob:
                    // scan header, entropy-coded data and everything after them. The loop then
                    // ends.
                    reader.Seek(-2, SeekOrigin.Current);
                    info.set_Data(reader.Read((int) (reader.get_length() - reader.get_position())));
                } else {
                    // The big-endian length counts its own two bytes but not the marker, so a
                    // value below 2 cannot be valid.
                    int length = (reader.ReadUnsignedByte() << 8) | reader.ReadUnsignedByte();
                    if (length < 2)
                        throw new Exception("Invalid Segment Length");
                    // Adds the marker's two bytes and rewinds over marker and length, so the
                    // stored data starts at the marker. For example, a length field of 0x0010 (16)
                    // stores 18 bytes.
                    length += 2;
                    reader.Seek(-4, SeekOrigin.Current);
                    info.set_Data(reader.Read(length));
                }
                _Segments.add(info);
                if (info.equals(SOS))
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Invalid JPG Type");
        } finally {
            try {
                stream.close();
                reader.Close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Largest payload per inserted segment: 65527 plus the 7 counted header bytes gives a length
     * field of 65534, which fits in an unsigned 16-bit value.
     */
    private static final int MAX_IRST_SEGMENT_SIZE = 65527;

    public void InsetSegment(byte[] infos) throws Exception {
        int insertIndex = FindRSTSegmentIndex();
        if (insertIndex < 0)
            insertIndex = _Segments.size();
        int pos = 0;
        while (true) {
            JPEGSegmentInfo newSeg = new JPEGSegmentInfo(APP1);
            // The chunk is whatever is left, capped at the maximum. For 100000 bytes: first 65527,
            // then 34473, giving two segments. An empty array still yields one segment with no
            // payload.
            int writeSize = pos + MAX_IRST_SEGMENT_SIZE > infos.length ? infos.length - pos : MAX_IRST_SEGMENT_SIZE;
            // The 9 extra bytes are the marker (2), the length (2), four bytes for the identifier
            // and a zero byte, so the identifier must fit in four bytes.
            byte[] data = new byte[writeSize + 9];
            BinaryWriter writer = new BinaryWriter(data);
            writer.Write(APP1.get_Segment0());
            writer.Write(APP1.get_Segment1());
            // The value counts the length bytes, the identifier, the zero byte and the payload,
            // but not the marker.
            writer.WriteUShort(writeSize + 7);
            writer.Write(_Identifier.toCharArray());
            writer.Write((byte) 0);
            writer.Write(infos, pos, writeSize);
            writer.Close();
            newSeg.set_Data(data);
            // Post-increment keeps the chunks in order, each one placed right after the previous.
            _Segments.add(insertIndex++, newSeg);
            pos += MAX_IRST_SEGMENT_SIZE;
            if (pos >= infos.length)
                break;
        }
    }

    /**
     * Concatenates each entry's stored bytes as they are, so parsed segments are written back
     * unchanged.
     */
    public void Flush() throws Exception {
        File f = new File(_Name);
        FileOutputStream stream = new FileOutputStream(f);
        for (int i = 0; i < _Segments.size(); i++)
            stream.write(_Segments.get(i).get_Data());
        stream.flush();
        stream.close();
    }

    /**
     * Checks that the entries follow the table's order. Repeats and skips are allowed, but going
     * back is not: SOI, APP1, APP1, DQT passes, while SOI, DQT, APP1 throws because APP1 comes
     * earlier in the table. An empty list also throws.
     */
    private void ConsistencyValidation() throws Exception {
        if (_Segments.size() == 0)
            throw new Exception("Invalid JPG Type");
        int seg = 0, i = 0;
        while (i < _Segments.size()) {
            while (true) {
                if (seg >= JPEGSegments.length)
                    throw new Exception("Invalid JPG Type");
                if (_Segments.get(i).equals(JPEGSegments[seg])) {
                    i++;
                    break;
                }
                seg++;
            }
        }
        return;
    }
}
