// A stand-in for the Huawei Mobile Services ApiException (com.huawei.hms.common), written for this
// project: a failed call to the services.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
