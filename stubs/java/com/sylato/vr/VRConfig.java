// Stand-in for the camera vendor's VR renderer settings com.sylato.vr.VRConfig: the size of the
// video the decoder currently delivers.
package com.sylato.vr;

public class VRConfig {
    public static int width;
    public static int height;
}
