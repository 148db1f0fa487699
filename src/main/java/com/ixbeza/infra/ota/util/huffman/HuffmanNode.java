/*
 * Bare tree node with public, mutable fields and no behaviour; callers link nodes directly.
 */
package com.ixbeza.infra.ota.util.huffman;

/**
 * Node of the code tree; a leaf holds the character its path spells.
 */
public class HuffmanNode {
    public HuffmanNode left;
    public HuffmanNode right;
    public String character;
}
