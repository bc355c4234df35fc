/*
 * Defines sixteen public constant int arrays of resource attribute ids and nothing else; no method
 * in this class reads them.
 */
package com.google.android.material;

public final class R$styleable {
    public static final int[] a = {16843840, 2130903117, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903141, 2130903142, 2130903143, 2130903481, 2130903947, 2130903950};
    public static final int[] b = {2130903133, 2130903134};
    public static final int[] c = {2130903133};
    public static final int[] d = {16843296};
    public static final int[] e = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903117, 2130903118, 2130903316, 2130903394, 2130903558, 2130903560, 2130903561, 2130903562, 2130903564, 2130903565, 2130903914, 2130903947, 2130903950, 2130904001, 2130904002};
    public static final int[] f = {16843277, 2130903342, 2130903343, 2130903344, 2130903345, 2130903893, 2130904182, 2130904183, 2130904184};
    public static final int[] g = {16843191, 16843192, 16843193, 16843194, 2130903597, 2130903606, 2130903607, 2130903614, 2130903615, 2130903619};
    /**
     * h and i hold the same two values in the same order but are separate array objects, so
     * comparing them by reference gives false.
     */
    public static final int[] h = {2130903187, 2130904154};
    public static final int[] i = {2130903187, 2130904154};
    public static final int[] j = {2130903947, 2130903950};
    public static final int[] k = {16844159, 2130903708};
    /**
     * l repeats both values of k after one extra leading value.
     */
    public static final int[] l = {16842804, 16844159, 2130903708};
    public static final int[] m = {2130903140};
    public static final int[] n = {2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903317, 2130903318, 2130903319, 2130903320, 2130903321};
    /**
     * o starts with the two values of j and adds two more.
     */
    public static final int[] o = {2130903947, 2130903950, 2130904001, 2130904002};
    public static final int[] p = {16842804, 2130903404, 2130903405};
}
