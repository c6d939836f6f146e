/*
 * Unchecked exception whose message is the text the calculator reports, such as Syntax Error or
 * Math Error; each of the three constants is one shared instance.
 */
package realmax.math.common;

public class SyntaxErrorException extends RuntimeException {
	
	public static final SyntaxErrorException SYNTAX_ERROR = new SyntaxErrorException("Syntax Error");
	public static final SyntaxErrorException ARGUMENT_ERROR = new SyntaxErrorException("Argument Error");
	public static final SyntaxErrorException MATH_ERROR = new SyntaxErrorException("Math Error");

	private static final long serialVersionUID = 5045146144650903467L;

	public SyntaxErrorException(String string) {
		super(string);
	}

}
