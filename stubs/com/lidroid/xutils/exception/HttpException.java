// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: a failed HTTP request (error status or I/O failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
