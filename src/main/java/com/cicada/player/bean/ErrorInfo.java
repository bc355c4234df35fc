/*
 * Holds one player error as a mutable bean of code, message and extra text, each set and read on
 * its own, with toString printing all three.
 */
package com.cicada.player.bean;

public class ErrorInfo {
    /**
     * 错误的Code定义参照@{@link ErrorCode}
     */
    private ErrorCode mCode;
    /**
     * 错误信息
     */
    private String mMsg;
    /**
     * 附加信息
     */
    private String mExtra;

    public ErrorCode getCode() {
        return mCode;
    }

    public void setCode(ErrorCode code) {
        this.mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    @Override
    public String toString() {
        // StringBuilder appends null as the text null, so a fresh object prints as
        // ErrorInfo{code=null, msg='null', extra='null'}.
        final StringBuilder sb = new StringBuilder("ErrorInfo{");
        sb.append("code=").append(mCode);
        sb.append(", msg='").append(mMsg).append('\'');
        sb.append(", extra='").append(mExtra).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
