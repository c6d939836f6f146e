/*
 * Shared Symbol instances for labels such as off, answer format, complex display forms, matrix
 * menus and the option key. Every constant passes the same text as both of its first two
 * arguments.
 */
package realmax.common;

import realmax.math.service.Symbol;

public class CommonSymbols {
    public static Symbol OFF = new Symbol("OFF", "OFF", false, false, false);
    public static Symbol SP_BRACKET = new Symbol("(*)", "(*)", false, false, false);
    public static Symbol ANSWER_FORMAT = new Symbol("0.00", "0.00", false, false, false);
    public static Symbol COMPLEX_POLAR_ANSWER_FORMAT = new Symbol("x ∠ θ", "x ∠ θ", false, false, false);
    public static Symbol COMPLEX_NORM_ANSWER_FORMAT = new Symbol("x + y i", "x + y i", false, false, false);
    public static Symbol MATRIX_DIM = new Symbol("Dim", "Dim", false, false, false);
    public static Symbol MATRIX_EDIT = new Symbol("Edit", "Edit", false, false, false);
    public static Symbol MATRIX_MAT = new Symbol("Mat", "Mat", false, false, false);
    public static Symbol OPTION_KEY = new Symbol("OPT", "OPT", false, false, false);
    /**
     * These two use the Symbol constructor that takes a boolean and two more strings, and they
     * pass the same text to each string argument.
     */
    public static final Symbol DRG_CONV = new Symbol("drg.", "drg.", true, "drg.", "drg.");
    public static final Symbol DRG_UNIT = new Symbol("DRG", "DRG", true, "DRG", "DRG");

}
