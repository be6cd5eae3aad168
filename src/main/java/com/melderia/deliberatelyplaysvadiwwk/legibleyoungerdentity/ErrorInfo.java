package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * A failed request as the dialogs see it: the error code and its message.
 */
public class ErrorInfo {
    private int code;
    private String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
