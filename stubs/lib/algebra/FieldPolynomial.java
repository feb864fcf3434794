// Stand-in: a small replacement for the polynomials over GF(2^m) used by the polynomial-ring code
// copied into app.binding.SwitcherLayouts (no served library has these classes with the members it uses).
package algebra;

/** A polynomial over a FiniteField: coefficients[i] is the coefficient of x^i. */
public final class FieldPolynomial {
    public final FiniteField field;
    public int[] coefficients;

    public FieldPolynomial(FiniteField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients.clone();
        normalize();
    }

    public FieldPolynomial(FieldPolynomial other) {
        this(other.field, other.coefficients);
    }

    /** The monomial x^degree. */
    public FieldPolynomial(FiniteField field, int degree) {
        this.field = field;
        this.coefficients = new int[degree + 1];
        this.coefficients[degree] = 1;
    }

    /** The index of the highest non-zero coefficient, or -1 for the zero polynomial. */
    public static int computeDegree(int[] coefficients) {
        int degree = coefficients.length - 1;
        while (degree >= 0 && coefficients[degree] == 0) {
            degree--;
        }
        return degree;
    }

    public int degree() {
        return computeDegree(coefficients);
    }

    public int coefficient(int index) {
        return index >= 0 && index < coefficients.length ? coefficients[index] : 0;
    }

    /** The sum of two coefficient arrays (addition in GF(2^m) is exclusive or). */
    public int[] add(int[] a, int[] b) {
        int[] result = new int[Math.max(a.length, b.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (i < a.length ? a[i] : 0) ^ (i < b.length ? b[i] : 0);
        }
        return result;
    }

    public int[] multiplyCoefficients(int[] a, int element) {
        int[] result = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = field.multiply(a[i], element);
        }
        return result;
    }

    public FieldPolynomial multiply(int element) {
        return new FieldPolynomial(field, multiplyCoefficients(coefficients, element));
    }

    public void scale(int element) {
        coefficients = multiplyCoefficients(coefficients, element);
        normalize();
    }

    /** Drops the zero coefficients above the degree. */
    public void normalize() {
        int[] trimmed = new int[Math.max(degree() + 1, 1)];
        System.arraycopy(coefficients, 0, trimmed, 0, Math.min(trimmed.length, coefficients.length));
        coefficients = trimmed;
    }
}
