package com.Torrebex;

/**
 * 字节序
 * */
public enum BinaryEndian {
	/**
	 * LE writes the least significant byte first; BE writes the most significant byte first.
	 */
	LE,// 低位在左
	BE //高位在左
}
