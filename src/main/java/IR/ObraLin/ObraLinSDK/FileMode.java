package IR.ObraLin.ObraLinSDK;

/**
 * Whether a file is opened for reading only or created for writing.
 */
public enum FileMode {
    /// 只读
    Open,

    /// 写入
    Create;


}
