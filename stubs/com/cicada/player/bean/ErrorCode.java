// Stand-in for CicadaPlayer's ErrorCode (com.cicada.player, not served): the stand-in engine has one kind of error.
package com.cicada.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN
}
