/*
 * Holds one arithmetic question as two operands, an operation code and the expected result. It
 * also defines the integer codes for operations and difficulty levels. toString writes the
 * operands around the operation's symbol. Codes above DIVISION have no symbol, so operands 3 and 4
 * would render as "34".
 */
package com.lanrodor.mathgame;

public class Equation {
    public int num1 = 0;
    public int num2 = 0;
    public int operation = 0;
    /**
     * CalculationFragment compares typed answers with this value and uses its digit count to
     * decide when to grade.
     */
    public int result = 0;

    public static final int ADDITION = 0;
    public static final int SUBTRACTION = 1;
    public static final int MULTIPLICATION = 2;
    public static final int DIVISION = 3;
    public static final int ADDITION_SUBTRACTION = 4;
    public static final int MULTIPLICATION_DIVISION = 5;
    public static final int ALL = 6;

    public static final int EASY = 11;
    public static final int MEDIUM = 12;
    public static final int HARD = 13;

    @Override
    public String toString() {
        String op = "";

        switch (this.operation) {
            case ADDITION:
                op = "+";
                break;
            case SUBTRACTION:
                op = "-";
                break;
            case MULTIPLICATION:
                op = "X";
                break;
            case DIVISION:
                op = "\u00F7";
                break;
        }

        return "" + num1 + op + num2;
    }

}
