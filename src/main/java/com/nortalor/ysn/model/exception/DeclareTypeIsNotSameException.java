/*
 * Unchecked exception with an optional message; because it is a RuntimeException, callers need not
 * catch or declare it.
 */
package com.nortalor.ysn.model.exception;

public class DeclareTypeIsNotSameException extends RuntimeException {
    private static final long serialVersionUID = -7034897190421432423L;

    public DeclareTypeIsNotSameException() {
        super();
    }

    public DeclareTypeIsNotSameException(String msg) {
        super(msg);
    }
}
