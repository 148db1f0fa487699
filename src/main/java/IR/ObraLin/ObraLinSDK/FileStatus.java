package IR.ObraLin.ObraLinSDK;

/**
 * Open state of a file: closed, open for reading, or open for writing.
 */
public enum FileStatus {
    /// 关闭
         Close,

         /// 只读
         ReadOpen,

         /// 只写
         WriteOpen
}
