// A stand-in for the vivo push SDK's VivoPushException (com.vivo.push), written for this project.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
