package com.Torrebex;

/**
 * Reference point for the offset given to Seek.
 */
public enum SeekOrigin {
	Begin,	//开始
	Current,//当前
	End		//结束
}
