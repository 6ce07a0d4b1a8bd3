/*
 * Holds the shared GaloisField.DEFAULT instance in a final field.
 */
package app.math;

public final class FieldHolder {
    public final GaloisField galoisField = GaloisField.DEFAULT;
}
