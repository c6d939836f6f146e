/*
 * Defines the token type a calculator expression is built from: each key, digit, variable,
 * constant, conversion, matrix or literal value is a Symbol, and the shared keys live as static
 * instances. Each instance carries display text (uiText), a name, an optional id and a value, plus
 * flags that decide whether it is a plain value or an operator-like token. isValue() is true only
 * when none of the operator, constant or conversion flags is set. The static factories build
 * value, constant, conversion and matrix tokens, and setMatrixAsValue later turns a matrix token
 * into a value. Equality and hashing cover id, the three flags, name, uiText and value, so tokens
 * compare by content rather than by identity.
 */
package realmax.math.service;

import com.google.gson.annotations.Expose;

import realmax.math.scientific.MathUtil;
import realmax.math.scientific.Matrix;
import realmax.math.util.MathConst;
import realmax.math.util.MathConv;

/**
 * Instances are mutable: value is public, and setValue, setValueAndUiText and setMatrixAsValue
 * change fields that equals and hashCode read, so an instance held in a hash-based collection must
 * not be changed while it is stored.
 */
public class Symbol {
    /**
     * Keys built with the three-argument constructor and isOperator true get a null value and a
     * null id, so equality between two of them rests on name and uiText alone; for example MOD and
     * PRECENT both show "%" but differ by name.
     */
    public static final Symbol OPEN_BRACKET = new Symbol("(", true, "(");
    public static final Symbol EQUAL = new Symbol("=", true, "=");
    public static final Symbol PRECENT = new Symbol("%", true, "%");
    public static final Symbol CLOSE_BRACKET = new Symbol(")", true, ")");
    /**
     * Two strings followed by three booleans select the name/value constructor, not the id
     * constructor, so SP_BRACKET gets name, value and uiText "(*)" with all flags false and
     * therefore counts as a value in isValue().
     */
    public static final Symbol SP_BRACKET = new Symbol("(*)", "(*)", false, false, false);
    public static final Symbol MULTIPLY = new Symbol("×", true, "×");
    public static final Symbol DIVIDE = new Symbol("÷", true, "÷");
    public static final Symbol ADD = new Symbol("+", true, "+");
    public static final Symbol SUBSTRACT = new Symbol("−", true, "−");
    public static final Symbol SIN = new Symbol("Sin", true, "sin ");
    public static final Symbol COS = new Symbol("Cos", true, "cos ");
    public static final Symbol TAN = new Symbol("Tan", true, "tan ");
    public static final Symbol SIN_INVERSE = new Symbol("Sin ⁻¹", true, "sin⁻¹ ");
    public static final Symbol COS_INVERSE = new Symbol("Cos ⁻¹", true, "cos⁻¹ ");
    public static final Symbol TAN_INVERSE = new Symbol("Tan ⁻¹", true, "tan⁻¹ ");
    /**
     * ANS has id "ANS", isOperator true and the String value "0", so isValue() is false and
     * toString shows "Ans" rather than the stored value.
     */
    public static final Symbol ANS = new Symbol("ANS", "ANS", true, "Ans", "0");
    /**
     * Variables follow the same shape as ANS: the current content sits in value, but toString
     * prints the uiText letter; the ids and the isOperator flag keep A apart from HEX_A, which has
     * the same name and uiText.
     */
    public static final Symbol A = new Symbol("VAR_A", "A", true, "A", "0");
    public static final Symbol B = new Symbol("VAR_B", "B", true, "B", "0");
    public static final Symbol C = new Symbol("VAR_C", "C", true, "C", "0");
    public static final Symbol D = new Symbol("VAR_D", "D", true, "D", "0");
    public static final Symbol E = new Symbol("VAR_E", "E", true, "E", "0");
    public static final Symbol F = new Symbol("VAR_F", "F", true, "F", "0");
    public static final Symbol X = new Symbol("VAR_X", "X", true, "X", "0");
    public static final Symbol Y = new Symbol("VAR_Y", "Y", true, "Y", "0");
    public static final Symbol Z = new Symbol("VAR_Z", "Z", true, "Z", "0");
    public static final Symbol M = new Symbol("VAR_M", "M", true, "M", "0");
    public static final Symbol EXP = new Symbol("EXP", true, "ₑ");
    public static final Symbol AC = new Symbol("AC", true, "AC");
    public static final Symbol DEL = new Symbol("DEL", true, "DEL");
    public static final Symbol M_PLUS = new Symbol("M+", true, "M+");
    public static final Symbol M_MINUS = new Symbol("M-", true, "M-");
    public static final Symbol M_R = new Symbol("MR", true, "MR");
    public static final Symbol M_C = new Symbol("MC", true, "MC");
    public static final Symbol COMMA = new Symbol(",", true, ",");
    public static final Symbol RCL = new Symbol("RCL", true, "RCL");
    public static final Symbol HYP = new Symbol("Hyp", true, "Hyp");
    public static final Symbol TRIPPLE_COMMA = new Symbol(",,,", true, ",,,");
    public static final Symbol MINUS = new Symbol("(-)", true, "-");
    public static final Symbol LN = new Symbol("ln", true, "Ln ");
    public static final Symbol LOG = new Symbol("log", true, "Log ");
    public static final Symbol SQURE = new Symbol("X²", true, "²");
    public static final Symbol CUBE = new Symbol("X³", true, "³");
    public static final Symbol SQURE_ROOT = new Symbol("√", true, "√");
    public static final Symbol CUBE_ROOT = new Symbol("∛", true, "∛");
    /**
     * AB_OVER_C and D_OVER_C share the same uiText, so only their names tell them apart in equals.
     */
    public static final Symbol AB_OVER_C = new Symbol("a b/c", true, " \u2044 ");
    public static final Symbol D_OVER_C = new Symbol("d/c", true, " \u2044 ");
    public static final Symbol LOGIC = new Symbol("LOGIC", true, "Logic");
    public static final Symbol CONST = new Symbol("CONST", true, "Const");
    public static final Symbol MODE = new Symbol("MODE", true, "Mode");
    public static final Symbol SOLVE = new Symbol("Solve", true, "Solve");
    public static final Symbol ALPHA = new Symbol("Alpha", true, "Alpha");
    public static final Symbol POWER = new Symbol("^", true, "^");
    public static final Symbol E_X = new Symbol("e^X", true, "e^");
    public static final Symbol TENTH_X = new Symbol("10^X", true, "10^");
    public static final Symbol X_ROOT = new Symbol("x√", true, "x√");
    public static final Symbol MOD = new Symbol("mod", true, "%");

    public static final Symbol NCR = new Symbol("nCr", true, "C");
    public static final Symbol NPR = new Symbol("nPr", true, "P");

    public static final Symbol SINH = new Symbol("Sinh", true, "sinh ");
    public static final Symbol COSH = new Symbol("Cosh", true, "cosh ");
    public static final Symbol TANH = new Symbol("Tanh", true, "tanh ");
    public static final Symbol SINH_INVERSE = new Symbol("Sinh ⁻¹", true, "sinh⁻¹ ");
    public static final Symbol COSH_INVERSE = new Symbol("Cosh ⁻¹", true, "cosh⁻¹ ");
    public static final Symbol TANH_INVERSE = new Symbol("Tanh ⁻¹", true, "tanh⁻¹ ");
    public static final Symbol SHIFT = new Symbol("SHIFT", true, "Shift");

    public static final Symbol CLEAR_ALL = new Symbol("CLR_ALL", true, "Cleared All");
    /**
     * Digits and the dot use isOperator false, so the three-argument constructor copies uiText
     * into value; ZERO's value is the String "0" and isStringValue() is true for it.
     */
    public static final Symbol ZERO = new Symbol("0", false, "0");
    public static final Symbol ONE = new Symbol("1", false, "1");
    public static final Symbol TWO = new Symbol("2", false, "2");
    public static final Symbol THREE = new Symbol("3", false, "3");
    public static final Symbol FOUR = new Symbol("4", false, "4");
    public static final Symbol FIVE = new Symbol("5", false, "5");
    public static final Symbol SIX = new Symbol("6", false, "6");
    public static final Symbol SEVEN = new Symbol("7", false, "7");
    public static final Symbol EIGHT = new Symbol("8", false, "8");
    public static final Symbol NINE = new Symbol("9", false, "9");
    public static final Symbol DOT = new Symbol(".", false, ".");
    public static final Symbol MINUS_ONE_POWER = new Symbol("X ⁻¹", true, "\u207B\u00B9");
    public static final Symbol PERMUTATION = new Symbol("X !", true, "!");
    public static final Symbol ALPHA_EQUAL = new Symbol("= ", true, "= ");
    public static final Symbol AND = new Symbol("AND", true, " And ");
    public static final Symbol XOR = new Symbol("XOR", true, " XOr ");
    public static final Symbol OR = new Symbol("OR", true, " Or ");
    public static final Symbol XNOR = new Symbol("XNOR", true, " XNOr ");
    public static final Symbol NOT = new Symbol("NOT", true, " Not ");
    public static final Symbol NEG = new Symbol("NEG", true, " Neg ");

    /**
     * ENG carries "ENG" in every field and is an operator, so toString returns its uiText.
     */
    public static final Symbol ENG = new Symbol("ENG", "ENG", true, "ENG", "ENG");
    public static final Symbol REVERS_ENG = new Symbol("REVERS_ENG", "", true, "", "");

    /**
     * PI and RANDOM are operators, so toString shows their uiText rather than their value;
     * RANDOM's value is the Integer 0 through autoboxing.
     */
    public static final Symbol PI = new Symbol("PI", "\u03C0", true, "\u03C0", MathUtil.PI);
    public static final Symbol RANDOM = new Symbol("RANDOM", "Rnd#", true, "Ran#", 0);
    public static final Symbol CONV = new Symbol("CONV", "CONV", true, "CONV", "CONV");
    public static final Symbol CLR = new Symbol("CLR", "CLR", true, "CLR", "CLR");
    public static final Symbol COLON = new Symbol("COLON", ":", true, ":", ":");
    public static final Symbol SEMI_COLON = new Symbol("SEMI_COLON", ";", true, ";", ";");
    public static final Symbol STO = new Symbol("STO", "STO", true, "→", "→");

    public static final Symbol ANGLE_DEGREE = new Symbol("ANGLE_DEGREE", "°", true, "°", "°");
    public static final Symbol ANGLE_RADIAN = new Symbol("ANGLE_RADIAN", "⌈r⌉", true, "⌈r⌉", "⌈r⌉");
    /**
     * ANGLE_GRADIAN reuses the id "ANGLE_RADIAN", but its name, uiText and value differ from
     * ANGLE_RADIAN's, so equals still tells them apart.
     */
    public static final Symbol ANGLE_GRADIAN = new Symbol("ANGLE_RADIAN", "⌈g⌉", true, "⌈g⌉", "⌈g⌉");

    /**
     * ANGLE_DMS shows "° ′ ″" as its name but uses "°" as uiText and value, so its toString
     * matches ANGLE_DEGREE's; equals separates them by id and name.
     */
    public static final Symbol ANGLE_DMS = new Symbol("ANGLE_DMS", "° ′ ″", true, "°", "°");
    public static final Symbol ANGLE_MINUTE = new Symbol("ANGLE_MINUTE", "′", true, "′", "′");
    public static final Symbol ANGLE_SECOND = new Symbol("ANGLE_SECOND", "″", true, "″", "″");

    //Base Symbols

    public static final Symbol HEX_A = new Symbol("HEX_A", "A", false, "A", "A");
    /**
     * Hex digits, HEX_A above through HEX_F, are values: isOperator is false and the letter is a
     * String value, so toString prints the letter and isStringValue() is true.
     */
    public static final Symbol HEX_B = new Symbol("HEX_B", "B", false, "B", "B");
    public static final Symbol HEX_C = new Symbol("HEX_C", "C", false, "C", "C");
    public static final Symbol HEX_D = new Symbol("HEX_D", "D", false, "D", "D");
    public static final Symbol HEX_E = new Symbol("HEX_E", "E", false, "E", "E");
    public static final Symbol HEX_F = new Symbol("HEX_F", "F", false, "F", "F");

    public static final Symbol BASE_MODE_HEX = new Symbol("BASE_MODE_HEX", "HEX", true, "HEX", "HEX");
    public static final Symbol BASE_MODE_DEC = new Symbol("BASE_MODE_DEC", "DEC", true, "DEC", "DEC");
    public static final Symbol BASE_MODE_OCT = new Symbol("BASE_MODE_OCT", "OCT", true, "OCT", "OCT");
    public static final Symbol BASE_MODE_BIN = new Symbol("BASE_MODE_BIN", "BIN", true, "BIN", "BIN");

    public static final Symbol BASE_PREFIX_HEX = new Symbol("BASE_PREFIX_HEX", "h", true, "h", "h");
    public static final Symbol BASE_PREFIX_DEC = new Symbol("BASE_PREFIX_DEC", "d", true, "d", "d");
    public static final Symbol BASE_PREFIX_OCT = new Symbol("BASE_PREFIX_OCT", "o", true, "o", "o");
    public static final Symbol BASE_PREFIX_BIN = new Symbol("BASE_PREFIX_BIN", "b", true, "b", "b");

    public static final Symbol BASE_RIGHT_SHIFT = new Symbol("BASE_RIGHT_SHIFT", ">>", true, ">>", ">>");
    public static final Symbol BASE_LEFT_SHIFT = new Symbol("BASE_LEFT_SHIFT", "<<", true, "<<", "<<");

    //Complex Symbols
    public static final Symbol COMPLEX_I = new Symbol("COMPLEX_I", "i", true, "i", "i");
    public static final Symbol COMPLEX_POLAR = new Symbol("COMPLEX_POLAR", "∠", true, "∠", "∠");
    public static final Symbol COMPLEX_ARG = new Symbol("COMPLEX_ARG", "arg ", true, "arg ", "arg ");
    public static final Symbol COMPLEX_ABS = new Symbol("COMPLEX_ABS", "abs ", true, "abs ", "abs ");
    /**
     * COMPLEX_CONJG reuses the id "COMPLEX_ABS", but its name, uiText and value differ, so it is
     * not equal to COMPLEX_ABS.
     */
    public static final Symbol COMPLEX_CONJG = new Symbol("COMPLEX_ABS", "conjg ", true, "conjg ", "conjg ");

    //MATRIX
    public static final Symbol MATRIX_TRANSPOSE = new Symbol("MATRIX_TRANSPOSE", "Tran ", true, "Tran ", "Tran ");
    public static final Symbol MATRIX_DETERMINANT = new Symbol("MATRIX_DETERMINANT", "Det ", true, "Det ", "Det ");

    /**
     * MOCK_VALUE is built with isOperator true, so isValue() returns false for it and toString
     * returns its uiText.
     */
    public static final Symbol MOCK_VALUE = new Symbol("MOCK_VALUE", "MOCK_VALUE", true, "MOCK_VALUE", "MOCK_VALUE");

    public static final Symbol FUNCTION = new Symbol("FUNCTION", "ƒ", true, "ƒ", "ƒ");
    /**
     * These function markers use the id constructor with identical uiText and value, so the glyph
     * that toString returns is also the stored value.
     */
    public static final Symbol COMP_FUNCTION_START = new Symbol("COMP_FUNCTION_START", "[", true, "[", "[");
    public static final Symbol COMP_FUNCTION_END = new Symbol("COMP_FUNCTION_END", "]", true, "]", "]");
    public static final Symbol COMP_FUNCTION_COMMA = new Symbol("COMP_FUNCTION_COMMA", "⋄", true, "⋄", "⋄");
    public static final Symbol COMP_FUNCTION_FRACTION = new Symbol("COMP_FUNCTION_FRACTION", "⊢", true, "⊢", "⊢");
    public static final Symbol COMP_FUNCTION_SIGMA = new Symbol("COMP_FUNCTION_SIGMA", "Σ", true, "Σ", "Σ");

    @Expose
    private boolean isConstant = false;
    @Expose
    private boolean isConversion = false;
    /**
     * Within this class isMatrix is set only by createMatrix, and neither equals nor hashCode
     * reads it, so two symbols that differ only in this flag compare equal.
     */
    @Expose
    protected boolean isMatrix = false;
    @Expose
    protected String name;
    @Expose
    protected String uiText;
    /**
     * The type of value depends on the kind of symbol: a String for digits and variables, a
     * MathConst for constants, a MathConv for conversions, a Matrix for matrix symbols, and null
     * for operator keys built with the three-argument constructor.
     */
    @Expose
    public Object value;
    @Expose
    protected boolean isOperator;

    /**
     * Only the five-argument id constructor sets id; the other constructors and the factories
     * leave it null, and equals matches a null id only with another null id.
     */
    @Expose
    private String id;

    /**
     * Base for the name/value constructor: uiText starts equal to name and is replaced only when
     * value is a String.
     */
    private Symbol(String name, Object value) {
        this.name = name;
        this.uiText = name;
        this.value = value;
    }

    /**
     * Stores every field as given and leaves isConstant and isConversion false, so a symbol built
     * here is a value exactly when isOperator is false.
     */
    public Symbol(String id, String name, boolean isOperator, String uiText, Object value) {
        this.id = id;
        this.isOperator = isOperator;
        this.name = name;
        this.uiText = uiText;
        this.value = value;
    }

    /**
     * For non-operators the display text doubles as the value, e.g. ("7", false, "7") gives value
     * "7"; operators keep a null value.
     */
    public Symbol(String name, boolean isOperator, String uiText) {
        this.isOperator = isOperator;
        this.name = name;
        this.uiText = uiText;
        if (!isOperator) {
            this.value = uiText;
        }
    }

    /**
     * NOTE: CALL SUPER IN CHILD TO HOLD VALUES
     */
    public Symbol(Symbol symbol) {
        // Copies only isOperator, value, uiText and name; id, isConstant, isConversion and
        // isMatrix keep their defaults, so a copy of ANS (id "ANS") is not equal to ANS, and a
        // copy of a matrix symbol reports isMatrix() false.
        isOperator = symbol.isOperator;
        value = symbol.value;
        uiText = symbol.uiText;
        name = symbol.name;
    }

    /**
     * Produces a non-operator named "VALUE"; a String value also becomes uiText, otherwise uiText
     * stays "VALUE" while toString still prints the value, e.g. createValue(2.5) has uiText
     * "VALUE" and toString "2.5".
     */
    public static Symbol createValue(Object value) {
        return new Symbol("VALUE", value, false, false, false);
    }

    /**
     * Constants are operators with isConstant set, so isValue() is false; name and uiText both
     * come from getShortTerm() because a MathConst value is not a String.
     */
    public static Symbol createConstant(MathConst constant) {
        return new Symbol(constant.getShortTerm(), constant, true, true, false);
    }

    /**
     * Mirrors createConstant but sets isConversion instead of isConstant.
     */
    public static Symbol createConversion(MathConv conversion) {
        return new Symbol(conversion.getShortTerm(), conversion, true, false, true);
    }

    /**
     * Starts from createValue, so isConstant and isConversion are false, then marks the symbol as
     * an operator named after the matrix, which makes toString show the name; setMatrixAsValue
     * clears isOperator again when the symbol should be treated as a value.
     */
    public static Symbol createMatrix(Matrix matrix) {
        Symbol matrixSymbol = createValue(matrix);
        matrixSymbol.isMatrix = true;
        matrixSymbol.isOperator = true;
        matrixSymbol.uiText = matrix.getName();
        matrixSymbol.name = matrix.getName();
        return matrixSymbol;
    }

    /**
     * Flags are applied after the private constructor has run; the instanceof check alone already
     * excludes null, so null or non-String values keep uiText equal to name.
     */
    public Symbol(String name, Object value, boolean isOperator, boolean isConstant, boolean isConversion) {
        this(name, value);
        this.isOperator = isOperator;
        this.isConstant = isConstant;
        this.isConversion = isConversion;
        if (value != null && value instanceof String) {
            this.uiText = value.toString();
        }
    }

    @Override
    public String toString() {
        // For values the text is built from value, so a null value prints "null"; all other
        // symbols print uiText.
        if (isValue()) {
            return value + "";
        }
        return getUiText();
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public boolean isOperator() {
        return isOperator;
    }

    public String getUiText() {
        return uiText;
    }

    /**
     * Example: ZERO, SP_BRACKET and createValue(3) are values; ADD, ANS and any createConstant
     * result are not.
     */
    public boolean isValue() {
        return !isOperator && !isConstant && !isConversion;
    }

    /**
     * True for digit, dot and hex symbols and for createValue with a String; false for createValue
     * with a number and for variables, whose String value sits behind isOperator true.
     */
    public boolean isStringValue() {
        return isValue() && value instanceof String;
    }


    public boolean isConstant() {
        return isConstant;
    }

    public boolean isConversion() {
        return isConversion;
    }

    public boolean isMatrix() {
        return isMatrix;
    }

    /**
     * Keeps value and uiText in step for String content; both feed equals and hashCode, so the
     * symbol's equality changes with them.
     */
    public void setValueAndUiText(String value) {
        this.value = value;
        this.uiText = value;
    }

    /**
     * Changes value only; uiText stays as it was, so a variable keeps showing its letter while
     * value holds the new content.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; the fields
        // hashed are the same ones equals compares, so equal symbols hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + (isConstant ? 1231 : 1237);
        result = prime * result + (isConversion ? 1231 : 1237);
        result = prime * result + (isOperator ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((uiText == null) ? 0 : uiText.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because classes are compared with getClass(), an instance of a Symbol subclass never
        // equals a plain Symbol, even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Symbol other = (Symbol) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (isConstant != other.isConstant) {
            return false;
        }
        if (isConversion != other.isConversion) {
            return false;
        }
        if (isOperator != other.isOperator) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (uiText == null) {
            if (other.uiText != null) {
                return false;
            }
        } else if (!uiText.equals(other.uiText)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    /**
     * Calls equals on each listed symbol in turn, so a null symbol or an empty list yields false,
     * and a null entry in symbols throws NullPointerException when it is reached.
     */
    public static boolean equalsAny(Symbol symbol, Symbol... symbols) {
        for (Symbol otherSymbol : symbols) {
            if (otherSymbol.equals(symbol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has no effect unless the symbol came from createMatrix; afterwards isValue() is true, so
     * toString prints the Matrix value instead of its name.
     */
    public void setMatrixAsValue() {
        if (isMatrix) {
            isOperator = false;
        }
    }

    public String getId() {
        return id;
    }
}
