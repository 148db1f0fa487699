/*
 * Turns text into a short URL-safe string using a fixed prefix code, and turns such strings back
 * into text. The code table is parsed once into huffmanCode and also built into a binary tree
 * rooted at root. encode looks characters up in the table and packs the resulting bits into bytes,
 * while decode unpacks the bytes and walks the tree. The single, eagerly created instance is
 * shared by every caller.
 */
package com.ixbeza.infra.ota.business;

import com.ixbeza.infra.ota.util.codec.Base64;
import com.ixbeza.infra.ota.util.huffman.HuffmanNode;
import com.google.gson.Gson;

import java.util.Map;

public class QRCodeHuffmanCodec {

    private HuffmanNode root = null;
    /**
     * Maps each character to its bit string; getHuffmanCode returns this same object rather than a
     * copy.
     */
    Map<String, String> huffmanCode = null;

    private static final QRCodeHuffmanCodec instance = new QRCodeHuffmanCodec();

    private QRCodeHuffmanCodec() {
        init();
    }

    public static QRCodeHuffmanCodec getInstance() {
        return instance;
    }

    public Map<String, String> getHuffmanCode() {
        return this.huffmanCode;
    }

    private void init() {

        // decode depends on every code ending at a leaf, that is, on no code in this table being a
        // prefix of another.
        huffmanCode = new Gson().fromJson("{\"2\":\"00000\",\"z\":\"000010\",\"A\":\"000011\",\"3\":\"00010\",\"4\":\"00011\",\"5\":\"00100\",\"B\":\"001010\",\"e\":\"00101100\",\"f\":\"00101101\",\"m\":\"0010111\",\"6\":\"00110\",\"7\":\"00111\",\"8\":\"01000\",\"C\":\"010010\",\"D\":\"010011\",\"9\":\"01010\",\"&\":\"01011\",\"+\":\"01100\",\"E\":\"011010\",\"n\":\"0110110\",\"o\":\"0110111\",\"_\":\"01110\",\".\":\"01111\",\"/\":\"10000\",\"F\":\"100010\",\"G\":\"100011\",\"H\":\"100100\",\"p\":\"1001010\",\"b\":\"100101100\",\"c\":\"100101101\",\"g\":\"10010111\",\"I\":\"100110\",\"J\":\"100111\",\"q\":\"1010000\",\"r\":\"1010001\",\"K\":\"101001\",\"L\":\"101010\",\"M\":\"101011\",\"h\":\"10110000\",\"i\":\"10110001\",\"s\":\"1011001\",\"N\":\"101101\",\"O\":\"101110\",\"P\":\"101111\",\"Q\":\"110000\",\"t\":\"1100010\",\"u\":\"1100011\",\"R\":\"110010\",\"S\":\"110011\",\"T\":\"110100\",\"v\":\"1101010\",\"a\":\"1101011000\",\"-\":\"11010110010\",\"=\":\"11010110011\",\"d\":\"110101101\",\"j\":\"11010111\",\"U\":\"110110\",\"V\":\"110111\",\"W\":\"111000\",\"w\":\"1110010\",\"x\":\"1110011\",\"X\":\"111010\",\"Y\":\"111011\",\"y\":\"1111000\",\"k\":\"11110010\",\"l\":\"11110011\",\"Z\":\"111101\",\"0\":\"111110\",\"1\":\"111111\"}", Map.class);
        root = buildHuffmanTree(huffmanCode);
    }


    /**
     * Each code is followed from a shared root, with '0' going left and '1' going right, creating
     * nodes as needed. The character is stored on the node where its code ends, so a five-bit code
     * of all zeros ends five levels down on the left.
     */
    private HuffmanNode buildHuffmanTree(Map<String, String> dict) {
        HuffmanNode parent = new HuffmanNode();
        for (Map.Entry<String, String> entry : dict.entrySet()) {
            String text = entry.getKey();
            String code = entry.getValue();
            char[] codes = code.toCharArray();
            int length = codes.length;

            HuffmanNode node = parent;
            for (int i = 0; i < length; i++) {
                if (codes[i] == '0') {
                    if (node.left == null) {
                        node.left = new HuffmanNode();
                    }
                    node = node.left;
                } else {
                    if (node.right == null) {
                        node.right = new HuffmanNode();
                    }
                    node = node.right;
                }
            }
            node.character = text;
        }

        return parent;
    }

    public String encode(String toEncode) {
        StringBuilder builder = new StringBuilder();
        // Every character of the input must have an entry in the table.
        for (char c : toEncode.toCharArray()) {
            String text = String.valueOf(c);
            String code = huffmanCode.get(text);
            builder.append(code);
        }

        return toViewString(builder.toString());
    }

    public String decode(String viewString) {
        String bf = viewStringToBinaryString(viewString);
        StringBuilder builder = new StringBuilder();

        // Each bit moves one step down from the current node. Reaching a node without children
        // emits its character and restarts at the root, and trailing bits that never complete a
        // code are dropped.
        HuffmanNode node = this.root;
        for (int i = 0; i < bf.length(); i++) {
            char c = bf.charAt(i);
            if (c == '0') {
                node = node.left;
            } else {
                node = node.right;
            }

            if (node.left == null && node.right == null) {
                builder.append(node.character);
                node = this.root;
            }
        }

        return builder.toString();
    }


    /**
     * 压缩
     */
    private String toViewString(String binaryString) {
        // The number of zero bits needed to reach a whole byte, from 0 to 7: 13 bits need 3, which
        // makes 16 bits and two bytes.
        int padding = 8 - (binaryString.length() % 8);
        if (padding == 8) {
            padding = 0;
        }

        if (padding > 0) {
            StringBuilder builder = new StringBuilder(binaryString);
            for (int i = 0; i < padding; i++) {
                builder.append('0');
            }

            binaryString = builder.toString();
        }


        byte[] bytes = new byte[binaryString.length() / 8];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(binaryString.substring(i * 8, i * 8 + 8), 2);
        }

        // The pad count is appended as a single trailing digit, so the result is the Base64 of the
        // bytes followed by one character from 0 to 7.
        String text = Base64.encodeUrlSafe(bytes);
        return text + padding;
    }

    /**
     * 解压缩
     */
    private String viewStringToBinaryString(String viewString) {
        // Takes the last character as the pad count and the rest as the Base64 payload.
        int padding = Integer.parseInt(viewString.substring(viewString.length() - 1));

        byte[] bytes = Base64.decodeUrlSafe(viewString.substring(0, viewString.length() - 1));

        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives the unsigned byte value, and left-padding with zeros keeps every byte
            // at eight bits, so 5 becomes 00000101.
            String text = Integer.toBinaryString(b & 0xFF);
            while (text.length() < 8) {
                text = '0' + text;
            }
            builder.append(text);
        }

        // Strips the pad bits added by toViewString so that decode does not read them as codes.
        return builder.substring(0, builder.length() - padding);
    }
}
