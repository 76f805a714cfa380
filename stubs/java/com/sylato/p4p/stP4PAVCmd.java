// Stand-in for the camera vendor's P2P SDK record com.sylato.p4p.stP4PAVCmd: a playback/stream
// command (command 2 stop playback, 7 seek, 9 play from stTimeDay).
package com.sylato.p4p;

public class stP4PAVCmd {
    public byte command;
    public byte streamindex;
    public byte optionflag;
    public byte param;
    public short playrecord;
    public short withAudio;
    public short reqseq;
    public int stTimeDay;
}
