/*
 * Carries an upload error's message, error code and request id. The one-argument form fills the
 * code and id from HttpCode, for failures that have no service details.
 */
package com.ixbeza.xframe.infras.ota.aliyun.domain.http;

/*
 * HttpError
 *
 */
public class HttpException extends Throwable {
    private final String errorMsg;
    private final String errorCode;
    private final String requestId;

    public HttpException(String errorMsg){
        this.errorMsg = errorMsg;
        this.errorCode = HttpCode.CLIENT_ERROR_CODE;
        this.requestId = HttpCode.DEFAULT_REQUEST_ID;
    }

    public HttpException(String errorMsg, String errorCode, String requestId) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    @Override
    public String getMessage() {
        // Example: new HttpException("boom").getMessage() gives "code:1010 message:boom
        // requestId:-1".
        return String.format("code:%s message:%s requestId:%s", errorCode, errorMsg, requestId);
    }
}
