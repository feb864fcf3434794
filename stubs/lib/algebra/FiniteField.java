// Stand-in: a small replacement for the finite field GF(2^m) of the polynomial-ring code copied
// into app.binding.SwitcherLayouts (no served library has these classes with the members it uses).
package algebra;

/** The field GF(2^degree): elements are bit vectors, reduced modulo the field polynomial. */
public final class FiniteField {
    public final int degree;
    /** The irreducible field polynomial, bit i being the coefficient of x^i (bit degree set). */
    public final int polynomial;

    public FiniteField(int degree, int polynomial) {
        this.degree = degree;
        this.polynomial = polynomial;
    }

    public int multiply(int a, int b) {
        int result = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                result ^= a;
            }
            b >>>= 1;
            a <<= 1;
            if ((a & (1 << degree)) != 0) {
                a ^= polynomial;
            }
        }
        return result;
    }

    /** a^(2^degree - 2), the inverse of a non-zero element. */
    public int inverse(int a) {
        int result = 1;
        int base = a;
        for (int e = (1 << degree) - 2; e > 0; e >>>= 1) {
            if ((e & 1) != 0) {
                result = multiply(result, base);
            }
            base = multiply(base, base);
        }
        return result;
    }
}
