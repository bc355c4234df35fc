// Stand-in for CicadaPlayer's InfoCode (com.cicada.player, not served): the info the stand-in engine reports.
package com.cicada.player.bean;

public enum InfoCode {
    CurrentPosition
}
