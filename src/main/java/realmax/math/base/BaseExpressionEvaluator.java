/*
 * Evaluates a tokenized integer expression in binary, octal, decimal or hexadecimal mode by
 * rewriting the symbol list in place until one value is left. Variables become decimal values
 * first, numbers without a prefix are read in the mode's radix, and prefix operators collapse.
 * Binary passes then run in a fixed order, and doBinaryOperation holds the arithmetic. The mode
 * set by changeBaseMode is shared by these steps: it picks the radix for numbers without a prefix,
 * and in binary mode it narrows the accepted range to 16-bit signed.
 */
package realmax.math.base;

import java.util.List;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.AbstractExpressionEvaluator;
import realmax.math.service.Symbol;

public class BaseExpressionEvaluator extends AbstractExpressionEvaluator {

	/**
	 * Allowed range outside binary mode is -4294967296 to 4294967295, that is -2^32 to 2^32-1.
	 */
	private long MAX = (long) (Math.pow(2, 32) - 1);
	private long MIN = (long) (-Math.pow(2, 32));
	/**
	 * Radix for numbers typed without a prefix; only changeBaseMode sets it.
	 */
	private int base = 10;

	@Override
	public Symbol evaluate(List<Symbol> list) {

		 // Runs first so that variables are already TenBaseNumber values, whose digits
		 // convertBaseValues does not reread in the mode's radix.
		 replaceVariableWithTenBaseNumbers(list);

		 convertBaseValues(list);

		// do prefix unary opeartion with priority.

		doCalculatePrfixUnaryOperators(list, Symbol.BASE_PREFIX_BIN);

		dropExtraMinusPlusOperators(list);

		doCalculatePrfixUnaryOperators(list, Symbol.BASE_PREFIX_OCT);

		doCalculatePrfixUnaryOperators(list, Symbol.BASE_PREFIX_DEC);

		doCalculatePrfixUnaryOperators(list, Symbol.BASE_PREFIX_HEX);

		// NOT runs after the radix-prefix passes, so an operand like a binary-prefixed 101 has
		// already collapsed to a value. In the other order the operand would still be the prefix
		// operator and raise Syntax Error.
		doCalculatePrfixUnaryOperators(list, Symbol.NOT);

		doCalculatePrfixUnaryOperators(list, Symbol.NEG);

		// Precedence comes only from pass order: each pass is applied fully before the next, and
		// operators sharing a pass go left to right. So 1+1<<2 is (1+1)<<2 = 8 and 6*7/4 is 10.
		doCalculateBinaryOperators(list, Symbol.DIVIDE, Symbol.MULTIPLY);

		doCalculateBinaryOperators(list, Symbol.SUBSTRACT);

		doCalculateBinaryOperators(list, Symbol.ADD);

		doCalculateBinaryOperators(list, Symbol.AND);

		doCalculateBinaryOperators(list, Symbol.XOR);

		doCalculateBinaryOperators(list, Symbol.OR);

		doCalculateBinaryOperators(list, Symbol.XNOR);

		doCalculateBinaryOperators(list, Symbol.BASE_LEFT_SHIFT, Symbol.BASE_RIGHT_SHIFT);

		list = doCalculateBinaryOperators(list, Symbol.STO);

		// Anything but a single value left, such as two numbers with no operator between them, is
		// a Math Error.
		if (list.size() != 1)
			throw new SyntaxErrorException("Math Error !");

		// Rechecks the final value as decimal against the mode's range, so a result outside it
		// raises Math Error instead of being returned.
		parseLong(list.get(0).getValue(), 10);

		return list.get(0);
	}

	@Override
	public void preProcessExpression(List<Symbol> exp) {
	}

	/**
	 * Replaces each ANS, X, Y, Z or M with its stored value truncated toward zero, so 2.9 becomes
	 * 2 and -2.9 becomes -2. A variable right after STO stays in place as the store target that
	 * doBinaryOperation checks.
	 */
	private void replaceVariableWithTenBaseNumbers(List<Symbol> expList) {
		for (int i = 0; i < expList.size(); i++) {
			Symbol sym = expList.get(i);
			if (i > 0 && expList.get(i - 1).equals(Symbol.STO)) {

			} else if (isAnyEquls(new Symbol[] { Symbol.ANS, Symbol.X, Symbol.Y, Symbol.Z, Symbol.M }, sym)) {
				expList.remove(i);
				Long value = (long) Double.parseDouble(sym.getValue().toString());
				expList.add(i, Symbol.createValue(new TenBaseNumber(value.toString())));
			}
		}
	}

	public boolean isAnyEquls(final Symbol[] array, final Symbol symbol) {
		for (int i = 0; i < array.length; i++) {
			if (symbol.equals(array[i]))
				return true;
		}
		return false;
	}

	/**
	 * Collapses each sym with the operand to its right, scanning right to left so nested prefixes
	 * work: NOT NOT 5 first gives ~5 = -6, then ~-6 = 5. A lone sym is a Syntax Error; one in the
	 * last slot is left as it is.
	 */
	private List<Symbol> doCalculatePrfixUnaryOperators(List<Symbol> expList, Symbol sym) {
		if (expList.size() == 1 && expList.get(0).equals(sym))
			throw new SyntaxErrorException("Syntax Error!");

		for (int i = expList.size() - 2; i >= 0; i--) {
			Long result = null;
			if (expList.get(i).equals(sym)) {
				Symbol rightSymbol = expList.get(i + 1);
				// The operand must already be a value, so NOT NEG 5 fails here because NEG is
				// handled in a later pass.
				if (rightSymbol.isOperator()) {
					throw new SyntaxErrorException("Syntax Error");
				}

				// Radix prefixes read the raw digits that convertBaseValues left alone, e.g. the
				// hex prefix before FF gives 255.
				if (sym.equals(Symbol.BASE_PREFIX_BIN)) {
					result = parseLong(rightSymbol.getValue(), 2);
				} else if (sym.equals(Symbol.BASE_PREFIX_OCT)) {
					result = parseLong(rightSymbol.getValue(), 8);
				} else if (sym.equals(Symbol.BASE_PREFIX_DEC)) {
					result = parseLong(rightSymbol.getValue(), 10);
				} else if (sym.equals(Symbol.BASE_PREFIX_HEX)) {
					result = parseLong(rightSymbol.getValue(), 16);
				}

				else if (sym.equals(Symbol.NOT)) {
					result = ~parseLong(rightSymbol.getValue());
				}

				else if (sym.equals(Symbol.NEG)) {
					result = parseLong(rightSymbol.getValue()) * -1;
				} else {
					continue;
				}
				Symbol newSymbol = new Symbol("VALUE", new TenBaseNumber(result.toString()), false, false, false);

				// The first remove drops the operator, and the operand shifts into slot i for the
				// second remove.
				expList.remove(i);
				expList.remove(i);
				expList.add(i, newSymbol);
			}
		}
		return expList;
	}

	/**
	 * Rewrites each number in the mode's radix as a decimal TenBaseNumber, so FF in hex mode
	 * becomes 255. A number right after a radix prefix keeps its raw digits for that prefix's
	 * pass.
	 */
	private void convertBaseValues(List<Symbol> expList) {
		for (int i = 0; i < expList.size(); i++) {
			Symbol sym = expList.get(i);
			if (sym.isOperator())
				continue;
			if (i > 0 && (expList.get(i - 1).equals(Symbol.BASE_PREFIX_BIN) || expList.get(i - 1).equals(Symbol.BASE_PREFIX_OCT) || expList.get(i - 1).equals(Symbol.BASE_PREFIX_DEC) || expList.get(i - 1).equals(Symbol.BASE_PREFIX_HEX))) {
				continue;
			}
			expList.remove(i);
			expList.add(i, Symbol.createValue(new TenBaseNumber("" + parseLong(sym.getValue()))));
		}
	}

	/**
	 * Turns parse failures such as NumberFormatException on a bad digit into Syntax Error, while
	 * range errors, already SyntaxErrorException, pass through as Math Error.
	 */
	private long parseLong(Object value, int radix) {
		try {
			return parseLongInternal(value, radix);
		} catch (SyntaxErrorException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new SyntaxErrorException("Syntax Error");
		}
	}

	/**
	 * The range follows the mode field, not the radix argument. A TenBaseNumber is read as decimal
	 * whatever the radix.
	 */
	private long parseLongInternal(Object value, int base) {
		long MAX_VALUE = getMaxSupportedValue();
		long MIN_VALUE = getMinSupportedValue();
		if (this.base == 2) {
			MAX_VALUE = Short.MAX_VALUE;
			MIN_VALUE = Short.MIN_VALUE;
		}
		if (value instanceof TenBaseNumber) {
			value = ((TenBaseNumber) value).getValue();
			long intValue = Long.parseLong(value.toString());
			if (intValue > MAX_VALUE || intValue < MIN_VALUE)
				throw new SyntaxErrorException("Math Error !");
			return intValue;
		} else {
			long longValue = Long.parseLong(value.toString(), base);
			if (base == 10) {
				if (longValue > MAX_VALUE || longValue < MIN_VALUE)
					throw new SyntaxErrorException("Math Error !");
				return longValue;
			} else {
				// Non-decimal text is read as an n-bit two's complement pattern. Hex FFFFFFFF
				// shifts down to 1 and becomes -(0xFFFFFFFF & ~0xFFFFFFFF) - 1 = -1, and binary
				// 1111111111111110 becomes -2. Bits above n, or a leading minus, give a shift
				// result other than 0 or 1 and a Math Error.
				int n = base == 2 ? 16 : 32;
				long twosComplement = longValue >> (n - 1);
				if (twosComplement == 0x01) {
					longValue = -(((1L << n) - 1) & ~longValue) - 1;
				} else if (twosComplement != 0) {
					throw new SyntaxErrorException("Math Error !");
				}
				if (longValue > MAX_VALUE || longValue < MIN_VALUE)
					throw new SyntaxErrorException("Math Error !");
				return longValue;
			}
		}
	}

	private long parseLong(Object value) {
		return parseLong(value, base);
	}

	private long getMinSupportedValue() {
		return MIN;
	}

	private long getMaxSupportedValue() {
		return MAX;
	}

	@Override
	protected Symbol createZeroSymbol() {
		return Symbol.createValue("0");
	}

	@Override
	protected Object minus(Symbol sym) {
		return parseLong(sym.getValue()) * -1;
	}

	@Override
	public Object doBinaryOperation(Symbol firstSymbol, Symbol secondSymbol, Symbol operator) {
		// STO stores the left operand, range-checked as decimal, into the variable on its right
		// and yields the stored number.
		if (operator.equals(Symbol.STO)) {
			if (!isVariable(secondSymbol)) {
				throw new SyntaxErrorException("Syntax Error !");
			}

			long number = parseLong(firstSymbol.getValue(), 10);
			secondSymbol.setValue(number);
			return number;
		}
		// This local shadows the field, so operands are read as decimal whatever the mode, and no
		// range check happens in this method.
		int base = 10;
		long number1 = Long.parseLong(firstSymbol.getValue().toString(), base);
		long number2 = Long.parseLong(secondSymbol.getValue().toString(), base);
		if (operator == Symbol.MULTIPLY) {
			return number1 * number2;
		} else if (operator == Symbol.DIVIDE) {
			// Long division truncates toward zero, so -7/2 is -3; a zero divisor throws
			// ArithmeticException, which is not wrapped here.
			return number1 / number2;
		} else if (operator == Symbol.ADD) {
			return number1 + number2;
		} else if (operator == Symbol.SUBSTRACT) {
			return number1 - number2;
		} else if (operator == Symbol.AND) {
			return number2 & number1;
		} else if (operator == Symbol.XOR) {
			return number2 ^ number1;
		} else if (operator == Symbol.OR) {
			return number2 | number1;
		} else if (operator == Symbol.XNOR) {
			// For example, 5 XNOR 3 is ~6 = -7.
			return ~(number2 ^ number1);
		} else if (operator == Symbol.BASE_RIGHT_SHIFT) {
			// The count is cast to int, and Java uses only its low 6 bits for a long shift, so a
			// count of 64 shifts by 0; >> keeps the sign.
			return number1 >> (int) number2;
		} else if (operator == Symbol.BASE_LEFT_SHIFT) {
			return number1 << (int) number2;
		}
		throw new SyntaxErrorException("Syntax Error !!! >> " + operator + " ?");
	}

	private boolean isVariable(Symbol secondSymbol) {
		return secondSymbol.equals(Symbol.ANS) || secondSymbol.equals(Symbol.X) || secondSymbol.equals(Symbol.Y) || secondSymbol.equals(Symbol.Z) || secondSymbol.equals(Symbol.M);
	}

	/**
	 * Any other symbol leaves the mode unchanged.
	 */
	public void changeBaseMode(Symbol mode) {
		if (mode.equals(Symbol.BASE_MODE_HEX))
			this.base = 16;
		else if (mode.equals(Symbol.BASE_MODE_DEC))
			this.base = 10;
		else if (mode.equals(Symbol.BASE_MODE_OCT))
			this.base = 8;
		else if (mode.equals(Symbol.BASE_MODE_BIN))
			this.base = 2;
	}

}
