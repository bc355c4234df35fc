/*
 * Finite-field arithmetic over GF(size), driven by exponent and log tables that are built from a
 * primitive polynomial. The shared presets cover fields of 16 to 4096 elements. The constructor
 * fills both tables once, and multiply then turns each product into a sum of logs.
 */
package unnamed;

public final class GaloisField {
    public static final GaloisField GF4201 = new GaloisField(4201, 4096, 1);
    public static final GaloisField GF1033 = new GaloisField(1033, 1024, 1);
    public static final GaloisField GF67 = new GaloisField(67, 64, 1);
    public static final GaloisField GF19 = new GaloisField(19, 16, 1);
    public static final GaloisField GF285 = new GaloisField(285, 256, 0);
    public static final GaloisField GF301 = new GaloisField(301, 256, 1);
    public final int primitive;
    public final int size;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;
    public final Polynomial zeroPoly;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;

        // Powers of 2 reduced by the primitive polynomial
        int i;
        // Example for GF19 (size 16): x runs 1, 2, 4, 8, then 16 reaches size and becomes (16 ^
        // 19) & 15 = 3.
        for(i = 0; i < size; ++i) {
            this.expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & size - 1;
            }
        }

        // Nonzero powers repeat with period size-1, so only those entries get a log; logTable[0]
        // is never read, because multiply handles zero separately.
        for(i = 0; i < size - 1; ++i) {
            this.logTable[this.expTable[i]] = i;
        }

        this.zeroPoly = new Polynomial(this, new int[]{0});
    }

    public final int multiply(int a, int b) {
        // Example in GF19: 2 * 8 gives logs 1 + 3 = 4, and expTable[4] = 3.
        return a != 0 && b != 0
               ? this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)]
               : 0;
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + "," + this.size + ")";
    }
}
