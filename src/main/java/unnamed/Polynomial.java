package unnamed;

import java.util.Arrays;

/**
 * Polynomial over a GaloisField, coefficients from the highest degree down (zxing's GenericGFPoly).
 */
public final class Polynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public Polynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        if (length > 1 && coefficients[0] == 0) {
            // Leading zeros are dropped; an all-zero polynomial is kept as the single term 0.
            int first = 1;
            while (first < length && coefficients[first] == 0) {
                first++;
            }
            this.coefficients = first == length ? new int[]{0} : Arrays.copyOfRange(coefficients, first, length);
        } else {
            this.coefficients = coefficients;
        }
    }

    public int degree() {
        return coefficients.length - 1;
    }

    /**
     * Sum of this and other; adding is XOR in a field of characteristic 2.
     */
    public Polynomial add(Polynomial other) {
        int[] small = coefficients;
        int[] large = other.coefficients;
        if (small.length > large.length) {
            int[] t = small;
            small = large;
            large = t;
        }
        int[] sum = large.clone();
        int shift = large.length - small.length;
        for (int i = 0; i < small.length; i++) {
            sum[shift + i] ^= small[i];
        }
        return new Polynomial(field, sum);
    }
}
