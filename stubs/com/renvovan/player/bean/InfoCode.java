// Stand-in for CicadaPlayer's InfoCode (com.renvovan.player, not served): the info the stand-in engine reports.
package com.renvovan.player.bean;

public enum InfoCode {
    CurrentPosition
}
