package com.ixbeza.xframe.infras.ota.aliyun.config;

public class OSSParams {
    public String mEndPoint = ""; // 节点的域名
    public String mStsServer = ""; // 临时账号STS服务端URL
    public String mCallback = ""; // 回调地址
    public String mBucketName = ""; // bucket的名称
    /**
     * 15 * 1000 equals 15000 ms, which is 15 seconds.
     */
    public int mConnectionTimeout = 15 * 1000; // 请求超时时间
    public int mSocketTimeout = 15 * 1000; // http请求的读取超时时间
    public int mMaxConcurrentRequest = 5; // 最大的并发请求数
    /**
     * With one retry, a failing request is attempted at most twice.
     */
    public int mMaxErrorRetry = 1; // 失败后最大重试次数
    public boolean mEnableDebugLog = false; // 是否开启OSS调试log
    public boolean mEnableDNS = true; // 是否开启httpdns的访问
    public String mUserAgent = "Ixbeza"; //UA （User-Agent）标记

    /**
     * These three fields default to null rather than empty, and TextUtils.isEmpty treats both the
     * same way.
     */
    public String mAccessKeyId; // 临时账号的AK
    public String mSecretKeyId; // 临时账号的SK
    public String mSecurityToken; // 临时账号的Token
}
