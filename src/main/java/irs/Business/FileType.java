/*
 * Enumerates the kinds of stored record files.
 */
package irs.Business;

/**
 * 存储的记录类型
 */
public enum FileType {
    IR,
    IR_DC_Mix,
    Video,
    PNG,
    MP4
}
