/*
 * Defines three integer mode constants and a fixed array of six attribute resource id values.
 */
package app.resources;

public final class ResourceIds {

    public static final int MODE_SINGLE = 1;
    public static final int MODE_PAIR = 2;
    public static final int MODE_LIMIT = 5;

    // Attribute resource ids
    public static final int[] ICON_RES_IDS = new int[]{
            2130968918, 2130969305, 2130969472,
            2130969473, 2130969875, 2130970069,
    };


}
