/*
 * Turns OSS settings gathered by its builder into a ready OSSClient. The builder fills one
 * OSSParams object and build() wraps it. create() then validates the endpoint, picks a credential
 * provider from either the STS server URL or the access key triple, copies timeouts and limits
 * into a ClientConfiguration and constructs the client. A missing endpoint or missing credentials
 * makes create() return null rather than throw, so callers must check the result.
 */
package com.ixbeza.xframe.infras.ota.aliyun.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

/**
 * 基于阿里云上传和下载文件/资源的配置类
 */
public class OSSConfig {
    private static final String TAG = OSSConfig.class.getSimpleName();

    private OSSParams mParams;

    /**
     * 构造函数
     *
     * @param params     oss配置参数信息
     */
    protected OSSConfig(OSSParams params) {
        this.mParams = params;
    }

    /**
     * 获得oss client
     * @param context      上下文
     * @return  返回OSSClient
     */
    public OSSClient create(Context context) {
        // Each call builds a new OSSClient and nothing is cached, so callers should keep the
        // result.
        if (mParams == null) return null;
        //是否开启调试log
        if (mParams.mEnableDebugLog == true) {
            OSSLog.enableLog();
        } else {
            OSSLog.disableLog();
        }
        //验证oss节点
        if (TextUtils.isEmpty(mParams.mEndPoint)) {
            // An empty or null endpoint fails before any credentials are examined.
            Log.e(TAG, "endpoint must not be null");
            return null;
        }
        //准备一个oss认证后的处理类
        OSSCredentialProvider credentialProvider = null;
        // The STS server provider is chosen first; TextUtils.isEmpty treats both null and "" as
        // unset.
        if (!TextUtils.isEmpty(mParams.mStsServer)) {
            //如果设置了mStsServer
            credentialProvider = new OSSAuthCredentialsProvider(mParams.mStsServer);
        }
        // This is checked after the STS server, so when both are configured the access key triple
        // wins. For example, a builder made with all three keys and then given setStsServer still
        // ends up with an OSSStsTokenCredentialProvider. All three values must be non-empty, so
        // two out of three counts as unset.
        if (!TextUtils.isEmpty(mParams.mAccessKeyId) && !TextUtils.isEmpty(mParams.mSecretKeyId) && !TextUtils.isEmpty(mParams.mSecurityToken)) {
            // 如果设置了accessKeyId, secretKeyId 和 secrityToken
            credentialProvider = new OSSStsTokenCredentialProvider(mParams.mAccessKeyId, mParams.mSecretKeyId, mParams.mSecurityToken);
        }
        //证明没有设置
        if (credentialProvider == null) {
            // Reached when neither the STS URL nor the full key triple is set, for example an
            // access key builder given an empty token.
            OSSLog.logError("OSSCredentialProvider create need StsServer or (AccessKeyId, SecretKeyId, SecurityToken)");
            return null;
        }
        //配置OSSClient
        ClientConfiguration config = new ClientConfiguration();
        //设置请求超时的时间ms
        config.setConnectionTimeout(mParams.mConnectionTimeout);
        //设置http请求的读取超时时间 ms
        config.setSocketTimeout(mParams.mSocketTimeout);
        //设置最大的并发请求数
        config.setMaxConcurrentRequest(mParams.mMaxConcurrentRequest);
        //失败后的最大重试次数
        config.setMaxErrorRetry(mParams.mMaxErrorRetry);
        //定制 UA （User-Agent） 标记
        config.setUserAgentMark(mParams.mUserAgent);
        //是否开启HttpDNS
        config.setHttpDnsEnable(mParams.mEnableDNS);
        //根据上述配置，创建OSSClient
        return new OSSClient(context, mParams.mEndPoint, credentialProvider, config);
    }



    /**
     * Returns the endpoint as stored, even if empty; it is not validated here the way create()
     * validates it.
     */
    public String getEndPoint() {
        return this.mParams.mEndPoint;
    }

    public static final class Builder {
        /**
         * Final and created in each constructor, so the params handed to OSSConfig by this builder
         * are never null, and build() passes the same instance each time.
         */
        private final OSSParams P;

        /**
         * STS临时账号验证
         *
         * @param stsServer STS服务端URL
         */
        public Builder(String stsServer) {
            P = new OSSParams();
            P.mStsServer = stsServer;
        }

        /**
         *
         * @param accessKeyId  临时账号的AK
         * @param secretKeyId  临时账号的SK
         * @param securityToken  临时账号的Token
         */
        public Builder(String accessKeyId, String secretKeyId, String securityToken) {
            // Leaves mStsServer at its empty default, so create() uses the key triple; if
            // setStsServer is also called, the triple still takes precedence.
            P = new OSSParams();
            P.mAccessKeyId = accessKeyId;
            P.mSecretKeyId = secretKeyId;
            P.mSecurityToken = securityToken;
        }

        public Builder setEndPoint(String endPoint) {
            P.mEndPoint = endPoint;
            return this;
        }

        /**
         * 设置STS服务端URL
         * @param stsServer   STS服务端URL
         * @return
         */
        public Builder setStsServer(String stsServer) {
            P.mStsServer = stsServer;
            return this;
        }

        /**
         * 设置回调地址
         * @param callBack   回调地址
         * @return
         */
        public Builder setCallback(String callBack) {
            P.mCallback = callBack;
            return this;
        }

        /**
         * 设置bucket名称
         * @param bucketName   bucket名称
         * @return
         */
        public Builder setBucketName(String bucketName) {
            P.mBucketName = bucketName;
            return this;
        }

        /**
         * 设置请求超时的值，以ms为单位
         * @param timeout     请求超时
         * @return
         */
        public Builder setConnectionTimeout(int timeout) {
            // Defaults to 15000 ms (15 * 1000) when not set, and the value is passed to
            // ClientConfiguration unchanged.
            P.mConnectionTimeout = timeout;
            return this;
        }

        /**
         * 设置http请求的读取超时时间,单位为毫秒
         * @param timeout     读取超时的时间,单位为毫秒
         * @return
         */
        public Builder setSocketTimeout(int timeout) {
            P.mSocketTimeout = timeout;
            return this;
        }

        /**
         * 设置最大的并发请求数
         * @param maxConcurrent    最大的并发请求数
         * @return
         */
        public Builder setMaxConcurrentRequest(int maxConcurrent) {
            P.mMaxConcurrentRequest = maxConcurrent;
            return this;
        }

        /**
         * 失败后最大重试次数
         * @param maxRetry   失败后最大重试次数
         * @return
         */
        public Builder setMaxErrorRetry(int maxRetry) {
            P.mMaxErrorRetry = maxRetry;
            return this;
        }

        /**
         * 是否开启OSS调试log
         * @param open    是否开启
         * @return
         */
        public Builder setEnableDebugLog(boolean open) {
            P.mEnableDebugLog = open;
            return this;
        }

        /**
         * 是否开启httpdns的访问
         * @param open   true表示开启HttpDNS域名解析
         * @return
         */
        public Builder setEnableDNS(boolean open) {
            P.mEnableDNS = open;
            return this;
        }

        /**
         * 设置 UA （User-Agent） 标记
         * @param userAgent  UA （User-Agent） 标记
         * @return
         */
        public Builder setUserAgent(String userAgent) {
            P.mUserAgent = userAgent;
            return this;
        }

        /**
         * 生成OSSConfig配置
         * @return     OSSConfig
         */
        public OSSConfig build() {
            return new OSSConfig(P);
        }
    }

}
