/*
 * Evaluates a calculator expression held as a list of Symbol objects by rewriting that list in
 * place, pass after pass, until one value symbol remains. evaluate first turns constants,
 * variables, unit conversions, degree-minute-second angles, fractions and comma lists into plain
 * values. It then runs one pass per operator in a fixed order, and that order sets precedence.
 * Each pass replaces an operator and its operand or operands with one result symbol, built by an
 * abstract method that subclasses implement. preProcessExpression separately adds brackets and
 * multiplication signs for implied products, and the instance's angle unit and a class-wide random
 * source are the only fields here.
 */
package realmax.math.scientific;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;
import java.util.Random;

import realmax.math.common.AngleUnit;
import realmax.math.common.CommaSeparatedValue;
import realmax.math.common.SyntaxErrorException;
import realmax.math.service.AbstractExpressionEvaluator;
import realmax.math.service.Symbol;
import realmax.math.util.ExpressionUtil;
import realmax.math.util.MathConst;
import realmax.math.util.MathConv;
import realmax.math.util.MathConversions;

/**
 * Subclasses supply the arithmetic through the abstract methods; this class decides which operator
 * is applied when and where its result goes in the list.
 */
public abstract class AbstractScientificExpressionEvaluator extends AbstractExpressionEvaluator {

	/**
	 * One generator serves every instance, seeded from the clock; each RANDOM symbol gets a fresh
	 * value in [0, 1) from nextDouble.
	 */
	private static Random random=new Random(System.currentTimeMillis());
	
	/**
	 * Read by every angle helper below, starting as DEGREES until setAngleUnit changes it; a null
	 * unit would make those helpers throw a NullPointerException at their first equals call.
	 */
	private AngleUnit angleUnit=AngleUnit.DEGREES;
	
	/**
	 * Runs the base processing, then rejects a comma list that survives as the final value, as in
	 * a bare "1, 2", with the shared syntax error.
	 */
	public Symbol process(List<Symbol> exp){
		Symbol symbol = super.process(exp);
		Object value = symbol.getValue();
		if(value instanceof CommaSeparatedValue){
			throw SyntaxErrorException.SYNTAX_ERROR;
		}
		return symbol;
	};
	
	/**
	 * Dispatches a binary operator to its method and returns null for any operator not listed.
	 * ALPHA_EQUAL swaps its operands before calling sto, so in "A = 5" the right side is stored
	 * into the left symbol, while STO stores the left side into the variable on its right.
	 */
	protected Object doBinaryOperation(Symbol number1,Symbol number2,Symbol opt){
		return opt.equals(Symbol.ALPHA_EQUAL)?sto(number2,number1):
			opt.equals(Symbol.STO)?sto(number1,number2):
			opt.equals(Symbol.MULTIPLY)?multiply(number1,number2):
			opt.equals(Symbol.POWER)?power(number1,number2):
			opt.equals(Symbol.DIVIDE)?divide(number1,number2):
			opt.equals(Symbol.ADD)?add(number1,number2):
			opt.equals(Symbol.SUBSTRACT)?substract(number1,number2):
			opt.equals(Symbol.NCR)?ncr(number1,number2):
			opt.equals(Symbol.NPR)?npr(number1,number2):
			opt.equals(Symbol.X_ROOT)?xRoot(number1,number2):
			opt.equals(Symbol.EXP)?exp(number1,number2):
			opt.equals(Symbol.MOD)?mod(number1,number2):
			null;
	};
	
	/**
	 * The target must be a symbol accepted by isVariable, otherwise a syntax error is thrown. The
	 * value is read through its string form, so it must parse as a double; the target gets that
	 * Double and the same Double is returned as the operation's result.
	 */
	protected Object sto(Symbol number,Symbol variable){
		if (!isVariable(variable)) {
			throw new SyntaxErrorException("Syntax Error !");
		}
		Double value=Double.valueOf(number.getValue().toString());
		variable.setValue(value);
		return value;
	}
	
	/**
	 * Passes run in the order written, and each one finishes a single operator across the whole
	 * list before the next starts, so earlier passes bind tighter: division before multiplication,
	 * subtraction before addition, and the two assignment operators last so their value side is
	 * already reduced.
	 */
	protected Symbol evaluate(List<Symbol> exp) {
		
		// Constants and variables must become values first, because the conversion, angle,
		// fraction and percentage steps parse their neighbours' values as numbers.
		replaceConstants(exp);
		
		replaceVariables(exp);
		
		doConversions(exp);
		
		// Must precede the ANGLE_DEGREE pass below, since this step groups a degree marker with
		// following minutes and seconds, which a plain postfix pass could not do.
		replaceDegreeSecondMintues(exp);
		
		replaceFractionSymbols(exp);
		
		dropExtraMinusPlusOperators(exp);
		
		// Runs before any operator pass, so each comma-separated part is evaluated on its own by a
		// recursive call and no operator combines values across a comma.
		processCommaSeparatedValues(exp);
		
		// Unary minus binds tighter than every other operator here, so "- 3 ²" becomes "(-3) ²"
		// before the square is taken, giving 9.
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.MINUS);
		
		exp = doCalculatePostfixUnaryOperators(exp, Symbol.ANGLE_DEGREE);

		exp = doCalculatePostfixUnaryOperators(exp, Symbol.ANGLE_RADIAN);
		
		exp = doCalculatePostfixUnaryOperators(exp, Symbol.ANGLE_GRADIAN);
		
		exp = doCalculatePostfixUnaryOperators(exp, Symbol.SQURE);
		
		exp = doCalculatePostfixUnaryOperators(exp, Symbol.CUBE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.TENTH_X);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.E_X);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.SQURE_ROOT);
				
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.CUBE_ROOT);

		exp = doCalculatePostfixUnaryOperators(exp, Symbol.SQURE);
		
		exp = doCalculatePostfixUnaryOperators(exp, Symbol.MINUS_ONE_POWER);
		
		exp = doCalculatePostfixUnaryOperators(exp, Symbol.PERMUTATION);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.SIN);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.COS);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.TAN);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.SIN_INVERSE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.COS_INVERSE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.TAN_INVERSE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.SINH);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.COSH);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.TANH);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.SINH_INVERSE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.COSH_INVERSE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.TANH_INVERSE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.LN);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.LOG);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.COMPLEX_ARG);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.COMPLEX_ABS);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.COMPLEX_CONJG);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.MATRIX_TRANSPOSE);
		
		exp = doCalculatePrfixUnaryOperators(exp, Symbol.MATRIX_DETERMINANT);
		
		// Powers and roots bind tighter than the percentage step and than ÷, ×, − and +.
		exp = doCalculateBinaryOperators(exp, Symbol.POWER);
		
		exp = doCalculateBinaryOperators(exp, Symbol.X_ROOT);
		
		exp = doCalculateBinaryOperators(exp, Symbol.MOD);
		
		exp = doCalculateBinaryOperators(exp, Symbol.NCR);
		
		exp = doCalculateBinaryOperators(exp, Symbol.NPR);
		
		exp = doCalculateBinaryOperators(exp, Symbol.EXP);
		
		// Placed after EXP and before DIVIDE, so in "200 + 10 %" both numbers are already reduced
		// while the + is still in the list for doPercentageCalculation to read.
		exp = doPercentageCalculation(exp);
		
		exp = doCalculateBinaryOperators(exp, Symbol.DIVIDE);
		
		exp = doCalculateBinaryOperators(exp, Symbol.MULTIPLY);
		
		exp = doCalculateBinaryOperators(exp, Symbol.SUBSTRACT);
		
		exp = doCalculateBinaryOperators(exp, Symbol.ADD);
		
		exp = doCalculateBinaryOperators(exp, Symbol.ALPHA_EQUAL);
	
		exp = doCalculateBinaryOperators(exp, Symbol.STO);
		
		// After this hook exactly one symbol must remain, so a leftover operator, or two values
		// with nothing between them, ends in a syntax error.
		exp = doPostEvaluation(exp);
		
		if (exp.size()!=1) {
			
			throw new SyntaxErrorException("Syntax Error!");
			
		}
		
		return exp.get(0);
		
	}
	
	/**
	 * Each comma part is evaluated by a full recursive evaluate and must reduce to one value whose
	 * string form parses as a double. The caller's list is then emptied and refilled with one
	 * symbol holding a CommaSeparatedValue of those doubles, so "1, 2+3" becomes one symbol
	 * holding 1.0 and 5.0. The list is changed in place because evaluate does not use a return
	 * value from this step.
	 */
	private void processCommaSeparatedValues(List<Symbol> exp) {
		
		List<List<Symbol>> list = ExpressionUtil.splitExprssion(exp, Symbol.COMMA);
		
		if (list.size()>1) {// if 1 then no commas in expression 
			
			exp.clear();
			
			CommaSeparatedValue commaSeparatedValue=new CommaSeparatedValue();
			
			for (List<Symbol> e : list) {
				
				Symbol symbol = evaluate(e);
				
				commaSeparatedValue.getValueList().add(Double.valueOf(symbol.getValue().toString()));
				
			}
			
			exp.add(Symbol.createValue(commaSeparatedValue));
			
		}
		
	}
	
	/**
	 * Returns the list unchanged; subclasses can override it to rewrite the reduced list just
	 * before the single-symbol check.
	 */
	public List<Symbol> doPostEvaluation(List<Symbol> exp){
		
		return exp;
		
	}
	
	/**
	 * Handles each PRECENT symbol from left to right. When fewer than three symbols come before
	 * it, or the two symbols before the operand are not a value followed by +, − or ×, only the
	 * operand is divided by 100. Otherwise the group "value, operator, operand, percent" collapses
	 * to one value: 200 + 10 % gives 220, 200 − 10 % gives 180 and 200 × 10 % gives 20.
	 */
	private List<Symbol> doPercentageCalculation(List<Symbol> exp){
		
		int i = 0;
		
		// after a replacement the index is not advanced, so the shifted element is checked next
		while (i < exp.size()) {
			
			if (exp.get(i).equals(Symbol.PRECENT)) {
				
				// A percent at index 0 has no operand and fails; at index 1 or 2 there is no room
				// for a value and an operator before the operand, so only the plain division
				// applies, e.g. "50 %" becomes 0.5.
				if (i<3) {
					
					if (i<1) {
						
						throw SyntaxErrorException.SYNTAX_ERROR;
						
					}
					
					Symbol before = exp.get(i-1);
					
					if (!before.isValue()) {
						
						throw SyntaxErrorException.SYNTAX_ERROR;
						
					}
					
					Double value = Double.valueOf(before.getValue().toString());
					
					value/=100;
					
					// Removing at i-1 twice drops the operand and the percent sign, and one value
					// goes back in, so [50, %, +, 1] becomes [0.5, +, 1].
					exp.remove(i-1);
					exp.remove(i-1);
					exp.add(i-1, Symbol.createValue(value));
					
					continue;
					
				}
				
				Symbol function = exp.get(i-3);
				
				Symbol operator = exp.get(i-2);
				
				Symbol valueSymbol = exp.get(i-1);
				
				if (!valueSymbol.isValue()) {
					
					throw SyntaxErrorException.SYNTAX_ERROR;
					
				}
				
				// Any other operator before the operand, such as ÷, or a non-value before that
				// operator, falls back to dividing the operand alone by 100.
				if ((!operator.equals(Symbol.ADD)&&!operator.equals(Symbol.SUBSTRACT)&&!operator.equals(Symbol.MULTIPLY))||!function.isValue()) {
					
					Double value = Double.valueOf(valueSymbol.getValue().toString());
					
					value/=100;
					
					exp.remove(i-1);
					exp.remove(i-1);
					exp.add(i-1, Symbol.createValue(value));
					
					continue;
					
				}
				
				Double value = Double.valueOf(valueSymbol.getValue().toString());
				Double fValue = Double.valueOf(function.getValue().toString());

				if (operator.equals(Symbol.ADD)) {
					
					value = (fValue+(fValue*value/100));//function value+(function value*given value/100)

				}else if (operator.equals(Symbol.SUBSTRACT)) {
					
					value=(fValue-(fValue*value/100));//function value-(function value*given value/100)
			
				}else if (operator.equals(Symbol.MULTIPLY)) {
					
					value=(fValue*value/100);
					
				}else {
					
					throw SyntaxErrorException.SYNTAX_ERROR;
					
				}
				
				// Four removals at i-3 drop the base value, operator, operand and percent sign,
				// and the single result takes their place.
				exp.remove(i-3);
				exp.remove(i-3);
				exp.remove(i-3);
				exp.remove(i-3);
				
				exp.add(i-3, Symbol.createValue(value));
				
				// Stepping back to the result's index lets a chained percentage reuse it: "200 +
				// 10 % + 5 %" first becomes "220 + 5 %" and then 231.
				i = i-3;
				
				continue;
				
			}
			
			i++;
			
		}
		
		return exp;
		
	}
	
	/**
	 * Replaces each degree marker and the value before it, plus optional minutes and seconds, with
	 * one value in the current angle unit via MathUtil.getAngle and getValueFromDegree. A degree
	 * marker first in the list has no degrees value and is a syntax error. The degrees value is
	 * read with Double.parseDouble, so a non-numeric symbol there raises a NumberFormatException.
	 * Seconds are recognised only after a minutes group.
	 */
	protected void replaceDegreeSecondMintues(List<Symbol> exp) {
		
		int i=0;
		
		for (; exp.size()>i; i++) {
			
			if (exp.get(i).equals(Symbol.ANGLE_DEGREE)) {
				
				int startIndex = i-1;
				
				if (startIndex<0) {
					
					throw new SyntaxErrorException("Syntax Error");
					
				}
				
				// Expected layout is "deg ° min ' sec \"". The full form occupies six symbols from
				// startIndex, the minutes-only form four and the plain form two. Each form is replaced by
				// one value in the current angle unit.
				double degrees = Double.parseDouble(exp.get(startIndex).getValue().toString());
				
				// The length checks keep i+2, and below i+4, inside the list before those symbols
				// are read.
				if (exp.size()>i+2&&exp.get(i+1).isValue()&&exp.get(i+2).equals(Symbol.ANGLE_MINUTE)) {
					
					double munites = Double.parseDouble(exp.get(i+1).getValue().toString());
					
					if (exp.size()>i+4&&exp.get(i+3).isValue()&&exp.get(i+4).equals(Symbol.ANGLE_SECOND)) {
						
						double seconds = Double.parseDouble(exp.get(i+3).getValue().toString());
						
						double value = MathUtil.getAngle(degrees, munites, seconds);
						
						value = getValueFromDegree(value);
						
						remove(exp, startIndex, 6);
						
						exp.add(startIndex, Symbol.createValue(value));
						
					}else {
						
						double value = MathUtil.getAngle(degrees, munites, 0);
						
						value = getValueFromDegree(value);
						
						remove(exp, startIndex, 4);
						
						exp.add(startIndex, Symbol.createValue(value));

					}
					
				}else {
					
					double value = MathUtil.getAngle(degrees, 0, 0);
					
					value = getValueFromDegree(value);

					remove(exp, startIndex, 2);
					
					exp.add(startIndex, Symbol.createValue(value));
					
				}
				
			}
			
		}
		
		for (; exp.size()>i; i++) {
			
			if (exp.get(i).equals(Symbol.ANGLE_DEGREE)||exp.get(i).equals(Symbol.ANGLE_MINUTE)||exp.get(i).equals(Symbol.ANGLE_SECOND)) {
				
				throw new SyntaxErrorException("Syntax Error");

			}
			
		}
		
	}
	
	/**
	 * Collapses fraction notation into a double. A value, a fraction sign and a value (three
	 * symbols) become their quotient, e.g. 3 and 4 give 0.75. Two fraction signs between three
	 * values (five symbols) form a mixed number computed as (whole·denominator +
	 * numerator)/denominator. A fraction sign first in the list, or with no value after it, is a
	 * syntax error.
	 */
	protected void replaceFractionSymbols(List<Symbol> exp) {
		
		int i = 0;
		
		for (; exp.size()>i; i++) {
			
			if (isFraction(exp.get(i))) {
				
				int startIndex = i-1;
				
				if (startIndex<0) {
					
					throw new SyntaxErrorException("Syntax Error");
					
				}
				
				double valueOver = Double.parseDouble(exp.get(startIndex).getValue().toString());
				
				if (exp.size()>i+1&&exp.get(i+1).isValue()) {
					
					double valueOverUnder = Double.parseDouble(exp.get(i+1).getValue().toString());
					
					if (exp.size()>i+2&&isFraction(exp.get(i+2))) {
						
						if (exp.size()>i+3&&exp.get(i+3).isValue()) {
							
							double valueUnder = Double.parseDouble(exp.get(i+3).getValue().toString());
							
							double value = getDoubleValueForFraction(valueOver, valueOverUnder, valueUnder);
							
							remove(exp, startIndex, 5);
							
							exp.add(startIndex, Symbol.createValue(value));
							
						}
						
					}else {
						
						double value = getDoubleValueForFraction(valueOver, valueOverUnder);
						
						remove(exp, startIndex, 3);
						
						exp.add(startIndex, Symbol.createValue(value));
						
					}
					
				}else {
					
					throw new SyntaxErrorException("Syntax Error");
					
				}
				
			}
			
		}
		
		for (; exp.size()>i; i++) {
			
			if (isFraction(exp.get(i))) {
				
				throw new SyntaxErrorException("Syntax Error");

			}
			
		}
		
	}
	
	/**
	 * AB_OVER_C and D_OVER_C are interchangeable in the fraction parsing above.
	 */
	private boolean isFraction(Symbol s) {
		
		return s.equals(Symbol.AB_OVER_C)||s.equals(Symbol.D_OVER_C);
		
	}
	
	/**
	 * Removes count elements starting at from; each remove(from) shifts the rest left, so the loop
	 * index only counts iterations. Throws IndexOutOfBoundsException if fewer than count elements
	 * remain from that index, and returns the same list.
	 */
	private List remove(List list,int from,int  count) {
		
		for (int i = from; i < from+count; i++) {
			
			list.remove(from);
			
		}
		
		return list;
		
	}
	
	/**
	 * Replaces each "number, conversion" pair with the converted BigDecimal. Celsius and
	 * Fahrenheit need an offset, so they are special-cased: 100 gives 1.8·100+32 = 212, and 212
	 * gives (212−32)/1.8 = 100 at 12 decimal places with HALF_EVEN. The scale is required because
	 * a BigDecimal division without one throws on non-terminating results such as 1/1.8. Every
	 * other conversion is one multiplication by its factor. The number's string form must be a
	 * valid BigDecimal, or a NumberFormatException is thrown.
	 */
	protected List<Symbol> doConversions(List<Symbol> exp){
		
		for (int i = 0; i < exp.size(); i++) {
			
			Symbol symbol = exp.get(i);
			
			if (symbol.isConversion()) {
				
				int numberIndex = i-1;
				
				if (numberIndex<0) {
					
					throw new SyntaxErrorException("Syntax Error!");
					
				}
				
				Symbol number = exp.get(numberIndex);
				
				// Only an operator on the left is rejected here; any other symbol is converted
				// through its value's string form.
				if (number.isOperator()) {
					
					throw new SyntaxErrorException("Syntax Error");
					
				}
				
				MathConv conv = (MathConv) symbol.value;
				
				BigDecimal result;
				
				if (conv.equals(MathConversions.C_TO_F)) {
					
					result=(new BigDecimal("1.8").multiply(new BigDecimal(number.getValue().toString())).add(new BigDecimal(32)));
					
				}else if (conv.equals(MathConversions.F_TO_C)) {
					
					result=new BigDecimal(number.getValue().toString()).subtract(new BigDecimal(32)).divide(new BigDecimal("1.8"), 12, RoundingMode.HALF_EVEN);
					
				}else {
					
					result = conv.getMultiplicationValue().multiply(new BigDecimal(number.getValue().toString()));
					
				}
				
				Symbol resultSymbol = new Symbol("VALUE", result, false, false, false);
				
				exp.remove(i-1);
				exp.remove(i-1);
				
				exp.add(i-1, resultSymbol);
				
			}
			
		}
		
		return exp;
		
	}
	
	/**
	 * Swaps each constant symbol for a value symbol built from the constant's value as a string,
	 * at the same index.
	 */
	protected void replaceConstants(List<Symbol> exp){
		
		for (int i = 0; i < exp.size(); i++) {
			
			if (exp.get(i).isConstant()) {
				
				exp.set(i, Symbol.createValue(((MathConst)exp.get(i).value).getValue().toString()));
				
			}
			
		}
		
	}
	
	/**
	 * Makes implied multiplication explicit and bracketed so later passes keep each product
	 * grouped. After the constant and variable step, an open bracket right after a non-operator
	 * gets a multiplication sign and a bracket pair around the product: "2 ( 3 ) + 1" becomes "( 2
	 * × ( 3 ) ) + 1". The second loop handles a close bracket followed by a non-operator,
	 * enclosing only that one symbol: "( 3 ) 2" becomes "( ( 3 ) × 2 )".
	 */
	protected void preProcessExpression(List<Symbol> exp){
		
		exp = preproccessExpressionForConstAndVariables(exp);
		
		for (int i = 0; i < exp.size(); i++) {
			
			Symbol current = exp.get(i);
			
			int leftIndex = i-1;
			
			if (leftIndex>=0) {
				
				Symbol left = exp.get(leftIndex);
				
				if (!left.isOperator()&&current.equals(Symbol.OPEN_BRACKET)) {
					
					// Insert order matters: the bracket added before left shifts current to i+1,
					// so the multiplication sign goes at i+1 and the bracket being multiplied then
					// sits at i+2.
					exp.add(leftIndex, Symbol.OPEN_BRACKET);
					
					exp.add(i+1, Symbol.MULTIPLY);
					
					int end = findCloseBracket(exp, i+2);
					
					// The product's close bracket goes after the matching close bracket, up to the
					// next +, − or unary minus at the same depth, or just before a close bracket
					// of an enclosing group.
					exp.add(findEndOf(exp, end+1), Symbol.CLOSE_BRACKET);
					
				}
				
			}
			
		}
		
		for (int i = 0; i < exp.size(); i++) {
			
			Symbol current = exp.get(i);
			
			int rightIndex = i+1;
			
			if(rightIndex<exp.size()){
				
				Symbol right = exp.get(rightIndex);
				
				if (!right.isOperator()&&current.equals(Symbol.CLOSE_BRACKET)) {
					
					exp.add(rightIndex, Symbol.MULTIPLY);
					
					// With × at i+1 and the following symbol at i+2, the close bracket at i+3
					// lands right after that symbol; the open bracket is added last so that i
					// still points at the close bracket passed to findOpenBracket.
					exp.add(i+3, Symbol.CLOSE_BRACKET);
					
					int start = findOpenBracket(exp, i);
					
					exp.add(start, Symbol.OPEN_BRACKET);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Scans from start, counting brackets, and returns where an implied product ends: the first
	 * unmatched close bracket, the first ADD, SUBSTRACT or MINUS at depth zero, or the list size
	 * when the scan reaches the last symbol at depth zero. If start is at or past the end, or an
	 * open bracket is never closed, start is returned.
	 */
	private int findEndOf(List<Symbol> exp,int start) {
		
		int countOpen = 0;
		
		int countClose = 0;
		
		for (int i = start; i < exp.size(); i++) {
			
			if (exp.get(i).equals(Symbol.OPEN_BRACKET)) {
				
				countOpen++;
				
			}
			
			if (exp.get(i).equals(Symbol.CLOSE_BRACKET)) {
				
				countClose++;
				
			}
			
			// A close bracket of an enclosing group ends the product before it.
			if (countClose > countOpen) {
				
				return i;
				
			}
			
			if (countOpen==countClose) {
				
				if (i==exp.size()-1) {
					
					return i+1;
					
				}
				
				if (equalsAny(exp.get(i), Symbol.ADD,Symbol.SUBSTRACT,Symbol.MINUS)) {
					
					return i;
					
				}
				
			}
			
		}
		
		return start;
		
	}
	
	/**
	 * Walks left from start, which should hold a close bracket, until the bracket counts balance,
	 * and returns that index as the matching open bracket. If start holds no bracket, the counts
	 * balance at once and start itself is returned; an unmatched close bracket ends in the shared
	 * syntax error.
	 */
	private int findOpenBracket(List<Symbol> exp,int start) {
		
		int countOpen = 0;
		
		int countClose = 0;
		
		for (int i = start; i >= 0; i--) {
			
			if (exp.get(i).equals(Symbol.OPEN_BRACKET)) {
				
				countOpen++;
				
			}
			
			if (exp.get(i).equals(Symbol.CLOSE_BRACKET)) {
				
				countClose++;
				
			}
			
			if (countOpen==countClose) {
				
				return i;
				
			}
			
		}
		
		throw SyntaxErrorException.SYNTAX_ERROR;
		
	}
	
	/**
	 * Mirror of findOpenBracket, walking right from an open bracket to its matching close bracket;
	 * returns start if start holds no bracket and throws the shared syntax error if the bracket is
	 * never closed.
	 */
	private int findCloseBracket(List<Symbol> exp,int start) {
		
		int countOpen = 0;
		
		int countClose = 0;
		
		for (int i = start; i < exp.size(); i++) {
			
			if (exp.get(i).equals(Symbol.OPEN_BRACKET)) {
				
				countOpen++;
				
			}
			
			if (exp.get(i).equals(Symbol.CLOSE_BRACKET)) {
				
				countClose++;
				
			}
			
			if (countOpen==countClose) {
				
				return i;
				
			}
			
		}
		
		throw SyntaxErrorException.SYNTAX_ERROR;
		
	}
	
	/**
	 * Adds "×" and a bracket pair when a square root, cube root, variable or constant follows a
	 * non-operator. After the two inserts the list reads "( left × current" with current at i+2,
	 * so the symbol at i+3 decides where the close bracket goes. "2 A" becomes "( 2 × A )", "2 √
	 * 9" becomes "( 2 × √ 9 )" and "2 π ^ 2" becomes "( 2 × π ^ 2 )".
	 */
	private List<Symbol> preproccessExpressionForConstAndVariables(List<Symbol> exp){
		
		for (int i = 0; i < exp.size(); i++) {
			
			Symbol current = exp.get(i);
			
			int leftIndex = i-1;
			
			if (leftIndex>=0) {
				
				Symbol left = exp.get(leftIndex);
				
				if (!left.isOperator()&&canApplyMultiplyLeft(current)) {
					
					exp.add(i, Symbol.MULTIPLY);
					exp.add(leftIndex, Symbol.OPEN_BRACKET);
					
					// When a bracket follows, the new close bracket is added at the index of its
					// matching close bracket, so the product ends right after that group, as in "(
					// 2 × √ ( 9 ) )".
					if (exp.size()>i+3&&exp.get(i+3).equals(Symbol.OPEN_BRACKET)) {
						
						int end = findCloseBracket(exp, i+3);
						
						exp.add(end, Symbol.CLOSE_BRACKET);
						
					}else {
						
						if (current.equals(Symbol.SQURE_ROOT)||current.equals(Symbol.CUBE_ROOT)) {
							
							exp.add(i+4, Symbol.CLOSE_BRACKET);
							
						}else if((current.isConstant()||isVariable(current))&&exp.size()>i+3){
							
							Symbol afterNumber = exp.get(i+3);
							
							// A postfix power stays inside the product by closing after it, and a
							// binary ^ or x-root keeps its right operand inside by closing one
							// symbol later.
							if(afterNumber.equals(Symbol.SQURE)||afterNumber.equals(Symbol.CUBE)||afterNumber.equals(Symbol.MINUS_ONE_POWER)){

								exp.add(i+4, Symbol.CLOSE_BRACKET);
								
							}else if(afterNumber.equals(Symbol.POWER)||afterNumber.equals(Symbol.X_ROOT)){
								
								exp.add(i+5, Symbol.CLOSE_BRACKET);
								
							}else {
								
								exp.add(i+3, Symbol.CLOSE_BRACKET);
								
							}
							
						}else {
							
							exp.add(i+3, Symbol.CLOSE_BRACKET);
							
						}
						
					}
					
				}
				
			}
			
		}
		
		return exp;
		
	}
	
	/**
	 * Only these symbols take an implied multiplication from the value on their left.
	 */
	private boolean canApplyMultiplyLeft(Symbol symbol) {
		
		return symbol.equals(Symbol.SQURE_ROOT)||symbol.equals(Symbol.CUBE_ROOT)||isVariable(symbol)||symbol.isConstant();
		
	}
	
	/**
	 * Thirteen symbols count as variables, RANDOM and PI among them; they are the only valid
	 * targets for sto.
	 */
	protected boolean isVariable(Symbol symbol){
		
		return symbol.equals(Symbol.RANDOM)
				||symbol.equals(Symbol.PI)
				||symbol.equals(Symbol.ANS)
				||symbol.equals(Symbol.A)
				||symbol.equals(Symbol.B)
				||symbol.equals(Symbol.C)
				||symbol.equals(Symbol.D)
				||symbol.equals(Symbol.E)
				||symbol.equals(Symbol.F)
				||symbol.equals(Symbol.X)
				||symbol.equals(Symbol.Y)
				||symbol.equals(Symbol.Z)
				||symbol.equals(Symbol.M)
				;
		
	}
	
	/**
	 * Replaces variables with value symbols while keeping assignment targets intact. ALPHA_EQUAL
	 * is allowed only at index 0 or 1; at index 1, as in "A = B + 1", replacement starts after the
	 * equals sign, so A stays a variable for sto. Scanning stops at the first STO, leaving its
	 * target and everything after it untouched. Each RANDOM gets its own draw, so "RANDOM +
	 * RANDOM" adds two separate draws.
	 */
	protected void replaceVariables(List<Symbol> exp){
		
		int itrStartFrom = -1;
		
		for (int i = 0; i < exp.size(); i++) {
			
			Symbol symbol = exp.get(i);
			
			if (symbol.equals(Symbol.ALPHA_EQUAL)) {
				
				if (i>1) {
					
					throw new SyntaxErrorException("Syntax Error!");
					
				}
				
				itrStartFrom=i;
				
				break;

			}
			
		}
		
		if (itrStartFrom>0) {
			
			itrStartFrom++;// start after the ALPHA_EQUAL operator
			
		}else {
			
			itrStartFrom=0;
			
		}
		
		for (int i = itrStartFrom; i < exp.size(); i++) {
			
			Symbol symbol = exp.get(i);
			
			if (symbol.equals(Symbol.STO)) {
				
				return;// the STO target variable is left unreplaced
				
			}else if(Symbol.RANDOM.getId().equals(symbol.getId())){
				
				exp.set(i, Symbol.createValue(random.nextDouble()));
				
			}else if(isVariable(symbol)) {
				
				exp.set(i, Symbol.createValue(symbol.getValue()));
				
			}
			
		}
		
	}
	
	/**
	 * Applies one prefix operator wherever it occurs, left to right. Its operand is the next
	 * symbol, which must exist and not be an operator, and the pair is replaced by the result at
	 * the operator's index. The loop then moves on to the symbol after the result. An operator not
	 * in the chain below is skipped unchanged.
	 */
	private List<Symbol> doCalculatePrfixUnaryOperators(List<Symbol> exp,Symbol operator){
		
		for (int i = 0; i < exp.size(); i++) {
			
			Symbol symbol = exp.get(i);
			
			if (symbol.equals(operator)) {
				
				int numberIndex =i+1;
				
				// The list shrinks as operators are evaluated, so its size is read anew.
				if (numberIndex>=exp.size()) {
					
					throw new SyntaxErrorException("Syntax Error!");
					
				}
				
				Symbol number = exp.get(numberIndex);
				
				if (number.isOperator()) {
					
					throw new SyntaxErrorException("Syntax Error");

				}
				
				Object result;
				
				if (operator.equals(Symbol.SQURE_ROOT)) {
					
					result = sqrt(number);
					
				}else if (operator.equals(Symbol.CUBE_ROOT)) {
					
					result = cubeRoot(number);
					
				}else if (operator.equals(Symbol.MINUS)) {
					
					result = minus(number);

				}else if (operator.equals(Symbol.SIN)) {
					
					result = sin(number);
					
				}else if (operator.equals(Symbol.COS)) {
					
					result = cos(number);
					
				}else if (operator.equals(Symbol.TAN)) {
					
					result = tan(number);
					
				}else if (operator.equals(Symbol.SIN_INVERSE)) {
					
					result = sinInvers(number);
					
				}else if (operator.equals(Symbol.COS_INVERSE)) {
					
					result = cosInvers(number);
					
				}else if (operator.equals(Symbol.TAN_INVERSE)) {
					
					result = tanInvers(number);
					
				}else if (operator.equals(Symbol.SINH)) {
					
					result = sinh(number);
					
				}else if (operator.equals(Symbol.COSH)) {
					
					result = cosh(number);
					
				}else if (operator.equals(Symbol.TANH)) {
					
					result = tanh(number);
					
				}else if (operator.equals(Symbol.SINH_INVERSE)) {
					
					result = sinhInvers(number);
					
				}else if (operator.equals(Symbol.COSH_INVERSE)) {
					
					result = coshInvers(number);
					
				}else if (operator.equals(Symbol.TANH_INVERSE)) {
					
					result = tanhInvers(number);
					
				}else if (operator.equals(Symbol.LN)) {
					
					result = ln(number);
					
				}else if (operator.equals(Symbol.LOG)) {
					
					result = log(number);
					
				}else if(operator.equals(Symbol.TENTH_X)){
					
					result = tenthX(number);
					
				}else if(operator.equals(Symbol.E_X)){
					
					result = ex(number);
					
				}else if(operator.equals(Symbol.COMPLEX_ARG)){
					
					result = complexArg(number);
					
				}else if(operator.equals(Symbol.COMPLEX_ABS)){

					result = complexAbs(number);
					
				}else if(operator.equals(Symbol.COMPLEX_CONJG)){
					
					result = complexConjg(number);
					
				}else if(operator.equals(Symbol.MATRIX_TRANSPOSE)){
					
					result = matTranspose(number);
					
				}else if (operator.equals(Symbol.MATRIX_DETERMINANT)) {
					
					result = matDeterminant(number);
					
				}else {
					
					continue;

				}
				
				Symbol resultSymbol = new Symbol("VALUE", result, false, false, false);
				
				exp.remove(i);
				exp.remove(i);
				
				exp.add(i, resultSymbol);
				
			}
			
		}
		
		return exp;
		
	}
	
	/**
	 * Operations supplied by subclasses; each receives the operand symbols as found in the list
	 * and returns the result value that the calling pass stores in the list.
	 */
	@Override
	public abstract Object minus(Symbol number);
	
	protected abstract Object matTranspose(Symbol symbol);
	
	protected abstract Object matDeterminant(Symbol symbol);
	
	protected abstract Object complexArg(Symbol symbol);
	
	protected abstract Object complexAbs(Symbol symbol);
	
	protected abstract Object complexConjg(Symbol symbol);
	
	public abstract Object cosInvers(Symbol number);

	public abstract Object sinInvers(Symbol number);
		
	public abstract Object tanInvers(Symbol number);
	
	public abstract Object multiply(Symbol num1,Symbol num2);
	
	public abstract Object divide(Symbol num1,Symbol num2);

	public abstract Object add(Symbol num1,Symbol num2);
	
	public abstract Object substract(Symbol num1,Symbol num2);

	public abstract Object power(Symbol num1,Symbol num2);

	public abstract Object sqrt(Symbol number);

	public abstract Object cubeRoot(Symbol number);
		
	public abstract Object sin(Symbol number);
		
	public abstract Object cos(Symbol number);
		
	public abstract Object tan(Symbol number);
		
	public abstract Object sinh(Symbol number);
		
	public abstract Object cosh(Symbol number);
		
	public abstract Object tanh(Symbol number);
		
	public abstract Object sinhInvers(Symbol number);
		
	public abstract Object coshInvers(Symbol number);
		
	public abstract Object tanhInvers(Symbol number);

	public abstract Object ln(Symbol number);

	public abstract Object log(Symbol number);

	public abstract Object squre(Symbol number);

	public abstract Object cube(Symbol number);
	
	public abstract Object minusOnePower(Symbol number);
		
	public abstract Object tenthX(Symbol number);
	
	public abstract Object ex(Symbol number);

	public abstract Object xRoot(Symbol number1,Symbol number2);
	
	public abstract Object exp(Symbol number1,Symbol number2);

	public abstract Object npr(Symbol number1,Symbol number2);
	
	public abstract Object ncr(Symbol number1,Symbol number2);
	
	public abstract Object mod(Symbol number1,Symbol number2);
	
	/**
	 * Converts radians to the current unit: 180/(π/r) equals 180·r/π, so π/2 gives 90 in DEGREES
	 * and 100 in GRADIAN. At r = 0 the inner division gives Infinity and the result is 0.0. Any
	 * other unit throws a RuntimeException.
	 */
	public Double getAngleAccoredingToSetting(double radians){
		
		if (angleUnit.equals(AngleUnit.RADIAN)) {
			
			return radians;
			
		}else if (angleUnit.equals(AngleUnit.DEGREES)) {
			
			return 180d/(Math.PI/radians);
			
		}else if(angleUnit.equals(AngleUnit.GRADIAN)){
			
			return 200d/(Math.PI/radians);
			
		}else {
			
			throw new RuntimeException("Unknown angle unit in settings");

		}
		
	}
	
	/**
	 * Reverse of the method above: a value in the current unit becomes radians, so 90 in DEGREES
	 * or 100 in GRADIAN both give π/2.
	 */
	public double getRadianValue(double degreesOrGradian){
		
		if (angleUnit.equals(AngleUnit.RADIAN)) {
			
			return degreesOrGradian;
			
		}else if (angleUnit.equals(AngleUnit.DEGREES)) {
			
			return  Math.PI*degreesOrGradian/180d;
			
		}else if(angleUnit.equals(AngleUnit.GRADIAN)){
			
			return Math.PI*degreesOrGradian/200d;
			
		}else {
			
			throw new RuntimeException("Unknown angle unit in settings");

		}
		
	}

	/**
	 * Used for the radian postfix marker: a value written in radians becomes the current unit, so
	 * π gives 180 in DEGREES and 200 in GRADIAN.
	 */
	private double getValueFromRadian(double radians) {
		
		if (angleUnit.equals(AngleUnit.RADIAN)) {
			
			return radians;
			
		}
		
		double d;
		
		if (angleUnit.equals(AngleUnit.DEGREES)) {
			
			d = 180d;
			
		}else if (angleUnit.equals(AngleUnit.GRADIAN)) {
			
			d = 200d;
			
		}else {
			
			throw new RuntimeException("Unknown angle unit in settings");
			
		}
		
		return d*radians/Math.PI;
		
	}
	
	/**
	 * Used for the gradian marker: 100 gradians give 90 in DEGREES and π/2 in RADIAN. The result
	 * is returned as a boxed Double.
	 */
	private Object getValueFromGradian(double gradian) {
		
		if (angleUnit.equals(AngleUnit.GRADIAN)) {
			
			return gradian;
			
		}else if (angleUnit.equals(AngleUnit.DEGREES)) {
			
			return gradian*90d/100d;
			
		}else if (angleUnit.equals(AngleUnit.RADIAN)) {
		
			return gradian*Math.PI/200d;
			
		}else{
			
			throw new RuntimeException("Unknown angle unit in settings");
			
		}
		
	}
	
	/**
	 * Used for degree markers and degree-minute-second groups: 90 degrees give π/2 in RADIAN and
	 * 100 in GRADIAN.
	 */
	private double getValueFromDegree(double degree) {
		
		if (angleUnit.equals(AngleUnit.DEGREES)) {
			
			return degree;
			
		}else if (angleUnit.equals(AngleUnit.RADIAN)) {
			
			return degree*Math.PI/180d;
			
		}else if(angleUnit.equals(AngleUnit.GRADIAN)){
			
			return degree*100d/90d;
			
		}else {
			
			throw new RuntimeException("Unknown angle unit in settings");
			
		}
		
	}
	
	/**
	 * Applies one postfix operator wherever it occurs, with its operand on the left, which must
	 * exist and not be an operator. Angle markers convert the operand from that unit to the
	 * current one, and PERMUTATION first requires a whole number through getBigInteger. Repeated
	 * signs chain: "5 ² ²" becomes "25 ²" and then 625.
	 */
	private List<Symbol> doCalculatePostfixUnaryOperators(List<Symbol> exp,Symbol operator){
		
		for (int i = 0; i < exp.size(); i++) {
			
			Symbol symbol = exp.get(i);
			
			if (symbol.equals(operator)) {
				
				int numberIndex = i-1;
				
				if (numberIndex<0) {
					
					throw new SyntaxErrorException("Syntax Error!");
					
				}
				
				Symbol number = exp.get(numberIndex);
				
				if (number.isOperator()) {
					
					throw new SyntaxErrorException("Syntax Error");
					
				}
				
				Object result;
				
				if (operator.equals(Symbol.SQURE)) {
					
					result = squre(number);
					
				}else if (operator.equals(Symbol.ANGLE_DEGREE)) {
					
					result = getValueFromDegree(Double.valueOf(number.getValue().toString()));
					
				}else if (operator.equals(Symbol.ANGLE_RADIAN)) {
					
					result = getValueFromRadian(Double.valueOf(number.getValue().toString()));
					
				}else if (operator.equals(Symbol.ANGLE_GRADIAN)) {
					
					result = getValueFromGradian(Double.valueOf(number.getValue().toString()));
					
				}else if (operator.equals(Symbol.CUBE)) {
					
					result = cube(number);
					
				}else if (operator.equals(Symbol.MINUS_ONE_POWER)) {
					
					result = minusOnePower(number);
					
				}else if (operator.equals(Symbol.PERMUTATION)) {
					
					result=(MathUtil.calcPermutation(getBigInteger(Double.valueOf(number.getValue().toString()))));
					
				}else {
					
					continue;
					
				}
				
				Symbol resultSymbol = new Symbol("VALUE", result, false, false, false);
				
				// The operand and the postfix operator are both removed, and the result takes the
				// operand's index. The symbol after the operator has moved to i, so i steps back to
				// check it next, as when the same operator follows.
				exp.remove(numberIndex);
				exp.remove(numberIndex);
				
				exp.add(numberIndex, resultSymbol);
				
				i = numberIndex;
				
			}
			
		}
		
		return exp;
		
	}
	
	/**
	 * Accepts only whole numbers: 5.0 gives 5, while 5.5, NaN or an infinity fails the v % 1 test
	 * and throws "Math Error!". The long cast saturates, so whole numbers outside the long range
	 * become Long.MIN_VALUE or Long.MAX_VALUE.
	 */
	public BigInteger getBigInteger(Object o){
		double v = Double.parseDouble(o.toString());
		if ((v%1)==0) {
			
			return new BigInteger((long)v+"");

		}else {
			
			throw new SyntaxErrorException("Math Error!");
			
		}
	}
	
	/**
	 * Takes effect for every later angle conversion on this instance, including those made during
	 * evaluation.
	 */
	public void setAngleUnit(AngleUnit angleUnit) {
		this.angleUnit = angleUnit;
	}
	
	/**
	 * Plain double division, so a zero denominator gives Infinity or NaN rather than an exception.
	 */
	private double getDoubleValueForFraction(double valueOver,double valueUnder) {
		
		return valueOver/valueUnder;
		
	}
	
	/**
	 * Mixed number: whole part times denominator plus numerator, over the denominator, so 2, 1 and
	 * 4 give 9/4 = 2.25.
	 */
	private double getDoubleValueForFraction(double valueOver,double valueOverUnder,double valueUnder) {
		
		return getDoubleValueForFraction((valueOver*valueUnder)+valueOverUnder, valueUnder);
		
	}
	
}
