// Stand-in for the camera vendor's P2P SDK record com.sylato.p4p.st_P4PClient: what
// p4p_client_start needs to open a session to a camera.
package com.sylato.p4p;

public class st_P4PClient {
    public static final byte UT_DEV_TYPE_BELL = 0;
    public static final byte UT_DEV_TYPE_WBOX = 1;

    public byte[] devUID = new byte[64];
    public byte[] devLoginID = new byte[64];
    public byte[] devLoginPwd = new byte[64];
    public byte devType;
    public byte streamindex;
    public byte zoneID;
    public byte listenOn;
    public byte videoOn;
}
