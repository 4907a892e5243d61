/*
 * Plain constants: two int types and the "Cashier" tag string.
 */
package app.paycenter.cashier.constants;

public final class CashierConstants {
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final String cashierTag = "Cashier";
}
