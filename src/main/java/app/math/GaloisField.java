/*
 * The tables are filled once in the constructor; multiply and inverse look values up in them,
 * while add and subtract work directly modulo 929.
 */
package app.math;

import androidx.appcompat.widget.k_2;

// Arithmetic in the prime field GF(929), backed by exponent and logarithm tables.
public final class GaloisField {
    public final int[] exp;
    public final int[] log;
    public final k_2 one;
    public final k_2 zero;
    private static final int PRIME = 929;
    private static final int GENERATOR = 0x3;
    public static final GaloisField DEFAULT = new GaloisField(PRIME,GENERATOR);

    public GaloisField(int field , int generate) {
        exp = new int[field];
        log = new int[field];

        int x = 1;
        for(int i = 0; i < field; i++){
            exp[i] = x;
            x = (x*generate)%field;
        }

        // log is filled from exp[0..field-2] only, so log[0] stays 0; with generator 3, log[3] is
        // 1 and log[9] is 2.
        for(int i = 0 ; i < field -1 ;i++){
           log[exp[i]] = i;
        }

        zero = new k_2(this,new int[] {0});
        one = new k_2(this, new int[] {1});
    }

    public int add(int a, int b) {
        return (a + b) % PRIME;
    }

    public int subtract(int a, int b) {
        // Adding 929 first keeps the result non-negative: subtract(2, 5) is 926.
        return (a + PRIME - b) % PRIME;
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // multiply(3, 9) adds the logs 1 and 2 and returns exp[3], which is 27.
        return exp[(log[a] + log[b]) % (PRIME - 1)];
    }


    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // inverse(1) returns exp[928], which is 1, since 3 raised to 928 is 1 modulo 929.
        return exp[PRIME - log[a] - 1];
    }

    public  k_2 monomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        // monomial(2, 7) stores 7 at index 0 of a length-3 array; a zero coefficient returns the
        // shared zero value instead.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new k_2(this, coefficients);
    }
}
