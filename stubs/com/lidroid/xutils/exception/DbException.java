// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: a failed database call, wrapping xUtils 3's DbException.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
