/*
 * Growable byte buffer backed by a list of boxed bytes, used to assemble big-endian values and to
 * split a byte sequence on a delimiter pattern. getBytes copies the contents into a fresh array on
 * every call, and split works on such a copy and returns new containers.
 */
package com.ixbeza.infra.ota.util;

import java.util.ArrayList;
import java.util.List;

public class ByteContainer {
    private List<Byte> byteList = new ArrayList();

    public ByteContainer() {

    }

    public ByteContainer(byte[] bytes) {
        for (int i = 0, len = bytes.length; i < len; i++) {
            byteList.add(bytes[i]);
        }
    }

    public int getSize() {
        return byteList.size();
    }

    public void write(byte b) {
        byteList.add(b);
    }

    public void writeOneByte(int b) {
        byteList.add((byte) (b&0xFF));
    }

    /**
     * Big-endian: 0x1234 appends 0x12 then 0x34, and only the low 16 bits are kept.
     */
    public void writeTwoByte(int w) {
        writeOneByte(w>>8);
        writeOneByte(w);
    }

    public void write(ByteContainer container) {
        if (container.getSize() > 0) {
            byteList.addAll(container.byteList);
        }
    }

    public byte get(int index) {
        return byteList.get(index);
    }

    /**
     * Segments are the bytes between matches: {1,2,9,9,3} split on {9,9} gives {1,2} and {3}. A
     * leading or doubled separator yields an empty segment, and a trailing one adds none.
     */
    public List<ByteContainer> split(byte[] sp) {
        List<byte[]> bytesList = new ArrayList<byte[]>();
        byte[] bytes = getBytes();
        int start = 0;
        for (int i = 0; i < bytes.length - sp.length + 1; i++) {
            boolean find = true;
            for (int j = 0; j < sp.length ; j++) {
                if (bytes[i+j] != sp[j]) {
                    find = false;
                    break;
                }
            }
            if (find) {
                int l = i - start;
                byte[] temp = new byte[l];
                System.arraycopy(bytes, start, temp, 0, l);
                bytesList.add(temp);
                start = i + sp.length;
                // Skips past the matched separator so matches never overlap; the loop's i++ then
                // lands exactly on start.
                i = i + sp.length - 1;
            }
        }
        if (start < bytes.length) {
            byte[] temp = new byte[bytes.length-start];
            System.arraycopy(bytes, start, temp, 0, temp.length);
            bytesList.add(temp);
        }
        List<ByteContainer> containerList = new ArrayList<ByteContainer>();
        for (byte[] tempValue : bytesList) {
            containerList.add(new ByteContainer(tempValue));
        }
        return containerList;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bytes[i] = byteList.get(i);
        }
        return bytes;
    }


}
