/*
 * Holds the fallback error code and request id used by HttpException.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.http;

public class HttpCode {
     public static final String DEFAULT_REQUEST_ID = "-1";
     public static final String CLIENT_ERROR_CODE  = "1010";
}
