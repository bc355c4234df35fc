// Stand-in for CicadaPlayer's ErrorCode (com.renvovan.player, not served): the stand-in engine has one kind of error.
package com.renvovan.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN
}
