package com.welmenix.bocma.exception;

/**
 * A failed bank operation: a business code from the server (msgcde) or a transport code
 * (MA-NETWORK, MA-HTTP, MA-PARSE). The message is readable text shown to the user.
 */
public class MAOPException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String msgCode;

    public MAOPException(String msgCode, String message) {
        super(message);
        this.msgCode = msgCode == null ? "" : msgCode;
    }

    public MAOPException(String msgCode, String message, Throwable cause) {
        super(message, cause);
        this.msgCode = msgCode == null ? "" : msgCode;
    }

    /**
     * Never null; "" when no code was given.
     */
    public String getMsgCode() {
        return msgCode;
    }

    @Override
    public String toString() {
        return "MAOPException[" + msgCode + "]: " + getMessage();
    }
}
