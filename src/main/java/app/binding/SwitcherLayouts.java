/*
 * Either groups four views with a variant tag, or, through the second constructor, reuses the same
 * Object fields for finite-field data with type 5. In that mode, for a generator g of degree d,
 * firstView gets x^(2i) mod g for i from 0 to d-1. Gauss-Jordan elimination then inverts that
 * d-by-d matrix into thirdView. The field sits in container and g in secondContainer. getContainer
 * applies only to the view mode.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import algebra.FieldPolynomial;
import algebra.FiniteField;

public final class SwitcherLayouts {
    public final int type;
    /**
     * These are declared Object so one set of fields can hold either views or algebra values. For
     * type 5 they hold FiniteField, FieldPolynomial[], FieldPolynomial and FieldPolynomial[], in
     * declaration order.
     */
    public Object container;
    public Object firstView;
    public Object secondContainer;
    public Object thirdView;
    public SwitcherLayouts(ViewGroup container, View firstView, ViewGroup secondContainer, TextView thirdView, int i) {
        this.type = i;
        this.container = container;
        this.firstView = firstView;
        this.secondContainer = secondContainer;
        this.thirdView = thirdView;
    }
    public SwitcherLayouts(FiniteField field, FieldPolynomial generator) {
        this.type = 5;
        this.container = field;
        this.secondContainer = generator;
        int degree = generator.degree();
        this.firstView = new FieldPolynomial[degree];
        int i;
        // When 2i is below d no reduction is needed, because the array of length 2i+1 with a
        // single 1 at index 2i is already x^(2i). With d = 4 this gives x^0 and x^2.
        for (i = 0; i < degree >> 1; ++i) {
            final int[] array = new int[(i << 1) + 1];
            array[i << 1] = 1;
            ((FieldPolynomial[])this.firstView)[i] = new FieldPolynomial((FiniteField)this.container, array);
        }
        // In the upper half 2i is at least d, so each power is reduced by long division. With d =
        // 4 this handles x^4 and x^6.
        for (i = degree >> 1; i < degree; ++i) {
            final int[] array2 = new int[(i << 1) + 1];
            array2[i << 1] = 1;
            final FieldPolynomial monomial = new FieldPolynomial((FiniteField)this.container, array2);
            // x^(2i) reduced modulo the generator polynomial
            final int[] dividend = monomial.coefficients;
            final int[] divisor = ((FieldPolynomial)this.secondContainer).coefficients;
            final int divisorDegree = FieldPolynomial.computeDegree(divisor);
            // A generator with no nonzero coefficient has degree -1 and is rejected before its
            // leading coefficient is inverted.
            if (divisorDegree == -1) {
                throw new ArithmeticException("Division by zero");
            }
            int[] remainder = new int[dividend.length];
            final int headIndex = FieldPolynomial.computeDegree(divisor);
            final int headCoefficient = headIndex == -1 ? 0 : divisor[headIndex];
            final int headInverse = monomial.field.inverse(headCoefficient);
            System.arraycopy(dividend, 0, remainder, 0, dividend.length);
            // The loop runs while the remainder's degree is at least the divisor's. Each pass adds
            // factor times the divisor shifted up by shift places, aiming to cancel the
            // remainder's current top term.
            while (divisorDegree <= FieldPolynomial.computeDegree(remainder)) {
                final int remainderDegree = FieldPolynomial.computeDegree(remainder);
                final int factor = monomial.field.multiply(remainderDegree == -1 ? 0 : remainder[remainderDegree], headInverse);
                // For x^6 and a degree-4 divisor, the first pass has shift 2, so the divisor's
                // coefficients are copied starting at index 2.
                final int shift = FieldPolynomial.computeDegree(remainder) - divisorDegree;
                final int currentDivisorDegree = FieldPolynomial.computeDegree(divisor);
                final int[] shiftedDivisor;
                if (currentDivisorDegree == -1) {
                    shiftedDivisor = new int[1];
                } else {
                    shiftedDivisor = new int[currentDivisorDegree + shift + 1];
                    System.arraycopy(divisor, 0, shiftedDivisor, shift, currentDivisorDegree + 1);
                }
                remainder = monomial.add(monomial.multiplyCoefficients(shiftedDivisor, factor), remainder);
            }
            ((FieldPolynomial[])this.firstView)[i] = new FieldPolynomial(monomial.field, remainder);
        }
        final int size = ((FieldPolynomial)this.secondContainer).degree();
        final FieldPolynomial[] rows = new FieldPolynomial[size];
        for (int j = size - 1; j >= 0; --j) {
            rows[j] = new FieldPolynomial(((FieldPolynomial[])this.firstView)[j]);
        }
        // thirdView starts with one polynomial per row, built from the field and the row index. It
        // then receives every swap, scale and row addition applied to rows.
        this.thirdView = new FieldPolynomial[size];
        for (int k = size - 1; k >= 0; --k) {
            ((FieldPolynomial[])this.thirdView)[k] = new FieldPolynomial((FiniteField)this.container, k);
        }
        // Gauss-Jordan elimination, building the inverse in thirdView
        for (int l = 0; l < size; ++l) {
            // A zero diagonal entry is replaced by swapping in the first later row with a nonzero
            // entry in column l. The matching thirdView rows are swapped too, so both matrices
            // stay in step.
            if (rows[l].coefficient(l) == 0) {
                boolean found = false;
                int candidate = l + 1;
                while (true) {
                    if (candidate >= size) {
                        break;
                    }
                    if (rows[candidate].coefficient(l) != 0) {
                        final FieldPolynomial swapRow = rows[l];
                        rows[l] = rows[candidate];
                        rows[candidate] = swapRow;
                        final FieldPolynomial swapInverseRow = ((FieldPolynomial[])this.thirdView)[l];
                        ((FieldPolynomial[])this.thirdView)[l] = ((FieldPolynomial[])this.thirdView)[candidate];
                        ((FieldPolynomial[])this.thirdView)[candidate] = swapInverseRow;
                        found = true;
                        break;
                    }
                    ++candidate;
                }
                // No row at or below l has a nonzero entry in this column, so the matrix has no
                // inverse.
                if (!found) {
                    throw new ArithmeticException("Squaring matrix is not invertible.");
                }
            }
            final int pivot = rows[l].coefficient(l);
            final int pivotInverse = ((FiniteField)this.container).inverse(pivot);
            // Scaling by the pivot's inverse makes the diagonal entry 1. The elimination below
            // relies on this when it uses coefficient directly as the multiplier.
            rows[l].scale(pivotInverse);
            ((FieldPolynomial[])this.thirdView)[l].scale(pivotInverse);
            // Clears column l in every other row, above and below, using coefficient times the
            // pivot row. Both changed rows are then normalized.
            for (int row = 0; row < size; ++row) {
                if (row != l) {
                    final int coefficient = rows[row].coefficient(l);
                    if (coefficient != 0) {
                        final FieldPolynomial scaledRow = rows[l].multiply(coefficient);
                        final FieldPolynomial scaledInverseRow = ((FieldPolynomial[])this.thirdView)[l].multiply(coefficient);
                        final FieldPolynomial target = rows[row];
                        target.coefficients = target.add(target.coefficients, scaledRow.coefficients);
                        final FieldPolynomial normalizedTarget = rows[row];
                        normalizedTarget.normalize();
                        final FieldPolynomial inverseTarget = ((FieldPolynomial[])this.thirdView)[row];
                        inverseTarget.coefficients = inverseTarget.add(inverseTarget.coefficients, scaledInverseRow.coefficients);
                        final FieldPolynomial normalizedInverseTarget = ((FieldPolynomial[])this.thirdView)[row];
                        normalizedInverseTarget.normalize();
                    }
                }
            }
        }
    }
    /**
     * Every branch casts container, so this works only for view-built objects whose container is a
     * RelativeLayout. For type 5 container holds the FiniteField and the cast throws
     * ClassCastException.
     */
    public final RelativeLayout getContainer() {
        switch (this.type) {
            case 0: return (RelativeLayout) this.container;
            case 1: return (RelativeLayout) this.container;
            case 2: return (RelativeLayout) this.container;
            default: return (RelativeLayout) this.container;
        }
    }
}
