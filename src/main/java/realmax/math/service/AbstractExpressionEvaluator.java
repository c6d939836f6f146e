/*
 * Reduces a token list to one result Symbol in stages, editing the caller's list in place. process
 * first resolves composite functions innermost first: each span from the function symbol to its
 * end marker is replaced by one computed value, along with any value or bracketed group just
 * before it that acts as a prefix. The rest goes to bracketProcess, which runs the subclass's
 * preProcessExpression, collapses innermost bracket pairs through the subclass's flat evaluate,
 * and then evaluates what is left. Subclasses use doCalculateBinaryOperators and
 * dropExtraMinusPlusOperators as helpers to reduce operators and resolve unary signs.
 */
package realmax.math.service;

import java.util.ArrayList;
import java.util.List;

import realmax.math.common.SyntaxErrorException;
import realmax.math.util.ExpressionUtil;

public abstract class AbstractExpressionEvaluator implements ExpressionEvaluator {

    /**
     * Prefix operators that a minus at the very start of a list may stand before;
     * dropExtraMinusPlusOperators rewrites such a leading minus as subtraction from zero, so
     * MINUS, SIN, 30 becomes 0, SUBSTRACT, SIN, 30.
     */
    public static final Symbol[] MINUS_VALID_RIGHT_OPERATORS = new Symbol[]{
            Symbol.SIN, Symbol.COS, Symbol.TAN, Symbol.SIN_INVERSE, Symbol.COS_INVERSE, Symbol.TAN_INVERSE,
            Symbol.SINH, Symbol.COSH, Symbol.TANH, Symbol.SINH_INVERSE, Symbol.COSH_INVERSE, Symbol.TANH_INVERSE,
            Symbol.SQURE_ROOT, Symbol.CUBE_ROOT, Symbol.LOG, Symbol.LN, Symbol.E_X, Symbol.TENTH_X,
            Symbol.COMPLEX_ABS, Symbol.COMPLEX_ARG, Symbol.COMPLEX_CONJG, Symbol.NOT, Symbol.NEG
    };

    /**
     * Called at the start of every bracketProcess pass, including each pass after a bracket pair
     * has been collapsed, so it runs repeatedly on partly reduced lists.
     */
    abstract protected void preProcessExpression(List<Symbol> symbols);

    /**
     * Receives a copied run of symbols that contains no brackets and must reduce it to a single
     * result Symbol.
     */
    abstract protected Symbol evaluate(List<Symbol> symbols);

    /**
     * Returns the negated value of a VALUE symbol; dropExtraMinusPlusOperators wraps it with
     * Symbol.createValue to fold a unary minus into its operand.
     */
    abstract protected Object minus(Symbol symbol);

    @Override
    public Symbol process(List<Symbol> symbols) {
        // The caller's list is modified, because composite spans and bracket groups are replaced
        // by their values as evaluation proceeds.
        return processCompositeFunctions(symbols);
    }

    private Symbol processCompositeFunctions(List<Symbol> symbols) {

        // Holds the latest start marker, so at the first end marker it points at the innermost
        // composite; nested composites are resolved inside out by restarting the scan after each
        // one.
        int compositeStartIndex = -1;
        for (int i = 0; i < symbols.size(); i++) {

            Symbol curSymbol = symbols.get(i);
            if (curSymbol.equals(Symbol.COMP_FUNCTION_START)) {
                compositeStartIndex = i;
            }

            if (curSymbol.equals(Symbol.COMP_FUNCTION_END)) {

                if (compositeStartIndex == -1) {
                    // An end marker with no start marker before it.
                    throw new RuntimeException("Syntax Error");
                }

                // The function symbol sits just before its start marker, so the removed span
                // begins there unless a prefix extends it further left.
                int start = compositeStartIndex - 1;
                Symbol prefix = null;
                // find implicit multiply symbols eg. 123 Sigma ()
                AnswerFragment answerFragment = findFullNumber(symbols, start);
                if (answerFragment != null) {
                    prefix = answerFragment.answer;
                    start = answerFragment.start;
                }

                int end = i;
                Symbol answer = evaluateComposite(symbols, prefix, compositeStartIndex, end);

                // Remove everything from first bracket to last bracket
                for (int k = start; k <= end; k++) {
                    // Removing at the same index end minus start plus one times deletes the whole
                    // span, since each removal shifts the rest left.
                    symbols.remove(start);
                }
                symbols.add(start, answer);

                // Restart the scan from the beginning, because every index after the span has
                // shifted.
                return processCompositeFunctions(symbols);
            }
        }
        // A start marker was left without a matching end marker.
        if (compositeStartIndex != -1) {
            throw new RuntimeException("Syntax error");
        }
        // No start marker remains, so this goes to bracketProcess over a subList view of the whole
        // list, which edits the list itself; an empty list fails at symbols.get(0).
        return evaluateComposite(symbols, null, 0, symbols.size());
    }

    /**
     * Finds an operand written directly before the function symbol at start, for implicit
     * multiplication. It returns that operand with the index where it begins and start as the
     * exclusive end, or null. A VALUE is taken as it is; a closing bracket causes the matching
     * group to be evaluated on a copy, leaving the list untouched. Example: for 2, (, 3, ), SIGMA
     * with start 4, the scan balances at index 1 and returns the value of ( 3 ) with range 1 to 4.
     */
    public AnswerFragment findFullNumber(List<Symbol> symbols, int start) {
        int before = start - 1;
        if (before < 0) {
            return null;
        }
        Symbol symbol = symbols.get(before);
        if (symbol.isValue()) {
            return new AnswerFragment(symbol, before, start);

        } else if (symbol.equals(Symbol.CLOSE_BRACKET)) {

            int startBraket = 0, endBraket = 0;
            // Counts brackets leftward; the first point where the closing and opening counts match
            // is the open bracket that pairs with the one at start minus one.
            for (int i = start; i >= 0; i--) {
                if (symbols.get(i).equals(Symbol.CLOSE_BRACKET)) {
                    endBraket++;
                } else if (symbols.get(i).equals(Symbol.OPEN_BRACKET)) {
                    startBraket++;
                }
                if (endBraket != 0 && endBraket == startBraket) {
                    Symbol ans = bracketProcess(new ArrayList<Symbol>(symbols.subList(i, start)));
                    return new AnswerFragment(ans, i, start);

                }
            }
        }

        // Anything else before the function, or a bracket group that never balances, gives no
        // prefix.
        return null;
    }


    /**
     * When start is a start marker, splits the contents between it and end (exclusive) on
     * composite commas and applies the function symbol just before start; otherwise the range is
     * evaluated as plain brackets.
     */
    private Symbol evaluateComposite(List<Symbol> symbols, Symbol prefix, int start, int end) {

        if (symbols.get(start).equals(Symbol.COMP_FUNCTION_START)) {
            List<List<Symbol>> parts = ExpressionUtil.splitExprssion(symbols.subList(start + 1, end), Symbol.COMP_FUNCTION_COMMA);
            return solveComposite(symbols.get(start - 1), prefix, parts);
        }

        return bracketProcess(symbols.subList(start, end));
    }

    /**
     * A fraction needs exactly two comma-separated parts and a sigma needs three. The first two
     * parts are evaluated to values first, while the third sigma part is passed on as unevaluated
     * symbols. Any other function symbol, or a wrong part count, is a syntax error.
     */
    private Symbol solveComposite(Symbol function, Symbol prefix, List<List<Symbol>> parts) {
        if (function.equals(Symbol.COMP_FUNCTION_FRACTION)) {
            if (parts == null || parts.size() != 2) {
                throw SyntaxErrorException.SYNTAX_ERROR;
            }
            Symbol symb0 = bracketProcess(parts.get(0));
            Symbol symb1 = bracketProcess(parts.get(1));
            return Symbol.createValue(calculateFraction(prefix, symb0, symb1));
        } else if (function.equals(Symbol.COMP_FUNCTION_SIGMA)) {
            if (parts == null || parts.size() != 3) {
                throw SyntaxErrorException.SYNTAX_ERROR;
            }
            Symbol symb0 = bracketProcess(parts.get(0));
            Symbol symb1 = bracketProcess(parts.get(1));
            return Symbol.createValue(calculateSigma(prefix, symb0, symb1, parts.get(2)));
        }

        throw SyntaxErrorException.SYNTAX_ERROR;
    }

    /**
     * Evaluates innermost brackets first, because the last opening bracket seen before the first
     * closing bracket has no bracket between them. Each such pair and its contents are replaced by
     * one value, and the pass restarts, running preProcessExpression again. Example: for (, 1, +,
     * (, 2, ), ) the first close is at index 5 with start 3, so indices 3 to 5 become the value of
     * 2, leaving (, 1, +, 2, ) for the next pass.
     */
    private Symbol bracketProcess(List<Symbol> symbols) {

        preProcessExpression(symbols);

        int startIndex = -1, endIndex = -1;

        for (int i = 0; i < symbols.size(); i++) {
            Symbol curSymbol = symbols.get(i);
            if (curSymbol.equals(Symbol.OPEN_BRACKET)) {
                startIndex = i;
            }

            if (curSymbol.equals(Symbol.CLOSE_BRACKET)) {

                if (startIndex == -1) {
                    throw new RuntimeException("Syntax Error");
                }

                endIndex = i;
                Symbol answer = evaluate(symbols, startIndex + 1, endIndex);
                // Remove everything from first bracket to last bracket
                for (int k = startIndex; k <= endIndex; k++) {
                    symbols.remove(startIndex);
                }
                symbols.add(startIndex, answer);

                return bracketProcess(symbols);
            }
        }
        // An opening bracket with no closing bracket after it.
        if (startIndex != -1) {
            throw new RuntimeException("Syntax error");
        }
        return evaluate(symbols, 0, symbols.size());
    }

    /**
     * Copies start (inclusive) to end (exclusive) into a new list, so the abstract evaluate can
     * reshape its input without touching the list being scanned.
     */
    private Symbol evaluate(List<Symbol> symbols, int start, int end) {
        List<Symbol> newSymbols = new ArrayList<>();
        for (int i = start; i < end; i++) {
            newSymbols.add(symbols.get(i));
        }
        return evaluate(newSymbols);
    }

    /**
     * Applies the leftmost occurrence of any of the given operators, replacing operand, operator,
     * operand with one VALUE, and recurses: 8 - 3 - 2 gives 5 - 2, then 3.
     */
    protected List<Symbol> doCalculateBinaryOperators(List<Symbol> symbols, Symbol... operatorTokens) {

        // Original length; a smaller length after the loop means one operation was applied.
        int size = symbols.size();

        for (int i = 0; i < symbols.size(); i++) {
            Symbol symbol = symbols.get(i);
            Symbol operatorToken = null;
            // If several tokens match, the last matching one in operatorTokens is used; all listed
            // operators have equal priority, and the leftmost occurrence is applied first.
            for (Symbol token : operatorTokens) {
                if (symbol.equals(token)) {
                    operatorToken = token;
                }
            }
            if (operatorToken != null) {

                int firstIndex = i - 1;
                if (firstIndex < 0 || firstIndex > size) {
                    throw new SyntaxErrorException("Syntax Error!");
                }
                int secondIndex = i + 1;
                // An operator in the last position has no right operand.
                if (secondIndex >= size) {
                    throw new SyntaxErrorException("Syntax Error!");
                }
                Symbol num1 = symbols.get(firstIndex);
                Symbol num2 = symbols.get(secondIndex);
                // Operands may not be operators, except for ALPHA_EQUAL and STO, which skip this
                // check.
                if ((num1.isOperator() || num2.isOperator()) && !operatorToken.equals(Symbol.ALPHA_EQUAL) && !operatorToken.equals(Symbol.STO)) {
                    throw new SyntaxErrorException("Syntax Error");
                }

                Object value = doBinaryOperation(num1, num2, operatorToken);
                Symbol result = new Symbol("VALUE", value, false, false, false);

                // Remove num1, operator, num2
                symbols.remove(firstIndex);
                symbols.remove(firstIndex);
                symbols.remove(firstIndex);

                symbols.add(firstIndex, result);

                break;
            }
        }

        // Each reduction removes two symbols, so the recursion ends once no listed operator
        // remains.
        if (size == symbols.size()) {
            // No change found
            return symbols;
        } else {
            // Continue again
            return doCalculateBinaryOperators(symbols, operatorTokens);
        }
    }

    /**
     * True when any expected symbol equals acutal; an empty expected list gives false.
     */
    protected boolean equalsAny(Symbol acutal, Symbol... expected) {
        for (Symbol symbol : expected) {
            if (symbol.equals(acutal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves unary signs in place after merging runs of signs. A minus before a value stays as
     * subtraction when a value or postfix operator precedes it, and is folded into a negated value
     * when another operator precedes it. At the list start it becomes zero minus the value, unless
     * a percent follows, in which case it is folded. A plus before a value is dropped unless a
     * value or postfix operator precedes it. Example: 2, a multiply operator, SUBSTRACT, 3 becomes
     * 2, multiply, -3.
     */
    protected void dropExtraMinusPlusOperators(List<Symbol> symbols) {
        appendExtraPlusMinusToOne(symbols);

        for (int i = 0; i < symbols.size(); i++) {
            Symbol symbol = symbols.get(i);
            // 1 - (-2)
            if (symbol.equals(Symbol.SUBSTRACT) || symbol.equals(Symbol.MINUS)) {
                int nextIndex = i + 1;
                if (nextIndex >= symbols.size()) {
                    // A trailing minus has no operand.
                    throw SyntaxErrorException.SYNTAX_ERROR;
                }
                Symbol nextSymbol = symbols.get(nextIndex);
                if (nextSymbol.isValue()) {
                    int prevIndex = (i - 1);
                    if (prevIndex >= 0) {
                        Symbol prevSymbol = symbols.get(prevIndex);
                        if (prevSymbol.isValue() || isPostOperator(prevSymbol) || isPostOperator(prevSymbol)) {
                            // Binary subtraction; jumping to the operand makes the loop resume
                            // just after it.
                            i = nextIndex;
                            continue;
                        }
                        symbols.remove(i);
                        symbols.remove(i);
                        // The sign and value become one negated value, and the loop's increment
                        // then moves past it.
                        symbols.add(i, Symbol.createValue(minus(nextSymbol)));
                        continue;
                    } else {
                        int afterNextIndex = i + 2;
                        if (afterNextIndex < symbols.size()) {
                            if (symbols.get(afterNextIndex).equals(Symbol.PRECENT)) {
                                symbols.remove(i);
                                symbols.remove(i);
                                symbols.add(i, Symbol.createValue(minus(nextSymbol)));
                                continue;
                            }
                        }

                        // A leading minus is replaced by 0, SUBSTRACT; i becomes 1, and after the
                        // increment the loop resumes at the value's new index 2.
                        symbols.remove(0);
                        Symbol zero = createZeroSymbol();
                        symbols.add(0, Symbol.SUBSTRACT);
                        symbols.add(0, zero);
                        i = nextIndex;
                        continue;
                    }
                } else {

                    // A leading minus before a prefix function becomes 0, SUBSTRACT; a minus
                    // elsewhere before a non-value is left unchanged.
                    if (i == 0 && equalsAny(nextSymbol, MINUS_VALID_RIGHT_OPERATORS)) {
                        symbols.remove(i);
                        symbols.add(i, Symbol.SUBSTRACT);
                        symbols.add(0, createZeroSymbol());
                    }


                    i = nextIndex;
                    continue;
                }
            }

            // 1 + (+2), (-2 + 3)
            if (symbol.equals(Symbol.ADD)) {
                int nextIndex = i + 1;
                if (nextIndex >= symbols.size()) {
                    throw SyntaxErrorException.SYNTAX_ERROR;
                }

                Symbol nextSymbol = symbols.get(nextIndex);
                if (nextSymbol.isValue()) {
                    int prevIndex = (i - 1);
                    // A leading plus is dropped; i-- together with the loop's increment
                    // re-examines the symbol that moved into this index.
                    if (prevIndex < 0) {
                        symbols.remove(i);
                        // Stay on the same index after the removal
                        i--;
                        continue;
                    }

                    Symbol prevSymbol = symbols.get(prevIndex);
                    // A value or postfix operator on the left makes this a binary addition, which
                    // stays.
                    if (prevSymbol.isValue() || isPostOperator(prevSymbol)) {
                        continue;
                    } else {
                        symbols.remove(i);
                        i--;
                        continue;
                    }
                } else {
                    // A leading plus before a non-value is dropped; elsewhere it is kept.
                    if (i == 0) {
                        symbols.remove(i);
                        i--;
                        continue;
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Postfix operators; a sign right after one of these acts on a result to its left, so it stays
     * binary.
     */
    private boolean isPostOperator(Symbol symbol) {
        return equalsAny(symbol, Symbol.PRECENT, Symbol.SQURE, Symbol.CUBE, Symbol.MINUS_ONE_POWER, Symbol.PERMUTATION
                , Symbol.ANGLE_DEGREE, Symbol.ANGLE_RADIAN, Symbol.ANGLE_GRADIAN);
    }

    /**
     * Merges each run of adjacent signs into one, combining them like multiplied signs: SUBSTRACT,
     * SUBSTRACT, ADD becomes ADD, ADD and then ADD. A sign in the last position is a syntax error.
     */
    private void appendExtraPlusMinusToOne(List<Symbol> symbols) {
        for (int i = 0; i < symbols.size(); i++) {
            Symbol symbol = symbols.get(i);
            if (symbol.equals(Symbol.SUBSTRACT) || symbol.equals(Symbol.ADD) || symbol.equals(Symbol.MINUS)) {
                int nextIndex = i + 1;
                if (nextIndex >= symbols.size()) {
                    throw SyntaxErrorException.SYNTAX_ERROR;
                }
                Symbol nextSymbol = symbols.get(nextIndex);
                if (nextSymbol.equals(Symbol.SUBSTRACT) || nextSymbol.equals(Symbol.ADD) || nextSymbol.equals(Symbol.MINUS)) {

                    Symbol result = appendPlusMinus(symbol, nextSymbol);

                    // Remove plus,minus,plus/minus
                    symbols.remove(i);
                    symbols.remove(i);
                    // Add result
                    symbols.add(i, result);
                    // Check the merged symbol again against the next one
                    i--;
                    continue;
                }
            }
        }
    }

    /**
     * Sign product table: two like signs give ADD and unlike signs give SUBSTRACT, with MINUS
     * counted as SUBSTRACT. The result is never MINUS, and any pair with a non-sign throws.
     */
    protected Symbol appendPlusMinus(Symbol first, Symbol second) {

        if (first.equals(Symbol.ADD)) {
            if (second.equals(Symbol.ADD)) {
                return Symbol.ADD;
            } else if (second.equals(Symbol.SUBSTRACT) || second.equals(Symbol.MINUS)) {
                return Symbol.SUBSTRACT;
            }

        } else if (first.equals(Symbol.SUBSTRACT)) {
            if (second.equals(Symbol.ADD)) {
                return Symbol.SUBSTRACT;
            } else if (second.equals(Symbol.SUBSTRACT) || second.equals(Symbol.MINUS)) {
                return Symbol.ADD;
            }

        } else if (first.equals(Symbol.MINUS)) {
            if (second.equals(Symbol.ADD)) {
                return Symbol.SUBSTRACT;
            } else if (second.equals(Symbol.SUBSTRACT) || second.equals(Symbol.MINUS)) {
                return Symbol.ADD;
            }

        }
        throw SyntaxErrorException.SYNTAX_ERROR;

    }

    /**
     * Applies one binary operator to two operand symbols and returns the raw value, which
     * doCalculateBinaryOperators wraps in a VALUE symbol.
     */
    protected abstract Object doBinaryOperation(Symbol first, Symbol second, Symbol operator);

    /**
     * Left operand used when a leading minus is rewritten as subtraction from zero.
     */
    protected abstract Symbol createZeroSymbol();

    /**
     * The default rejects sigma; from and to arrive evaluated, expressionToSolve as unevaluated
     * symbols, and prefix is the implicit-multiplication operand or null.
     */
    protected Object calculateSigma(Symbol prefix, Symbol from, Symbol to, List<Symbol> expressionToSolve) {
        throw SyntaxErrorException.SYNTAX_ERROR;
    }

    /**
     * The default rejects fractions; prefix is the value written just before the fraction, or
     * null.
     */
    protected Object calculateFraction(Symbol prefix, Symbol numerator, Symbol denominator) {
        throw SyntaxErrorException.SYNTAX_ERROR;
    }

}
