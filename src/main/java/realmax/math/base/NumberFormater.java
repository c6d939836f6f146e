/*
 * Renders a long as digit text in one of the four base modes and groups the digits with commas.
 * Negative values show as two's complement in hex, octal and binary, and values outside a format's
 * width raise IllegalArgumentException.
 */
package realmax.math.base;

import realmax.math.service.Symbol;

public class NumberFormater {
	
	public static String formatHex(final long value) {
		if(value>Integer.MAX_VALUE || value<Integer.MIN_VALUE)
			throw new IllegalArgumentException("Value out of range");
		return Integer.toHexString((int)value).toUpperCase();
	}

	public static String formatBinary(final long value) {
		if(value> Short.MAX_VALUE || value < Short.MIN_VALUE) 
			throw new IllegalArgumentException("Value out of range");
		// A negative long gives 64 bits, so only the low 16 are kept: -2 becomes 1111111111111110.
		String binary = Long.toBinaryString(value);
		if(binary.length()>16){
			binary = binary.substring(binary.length()-16, binary.length());
		}
		return binary;
	}
	
	public static String formatOctal(final long value){
		if(value> Integer.MAX_VALUE || value < Integer.MIN_VALUE) 
			throw new IllegalArgumentException("Value out of range");
		return Integer.toOctalString((int)value);
	}

	/**
	 * Groups from the right, three digits in decimal mode and four otherwise: 1234567 becomes
	 * 1,234,567 and FFFFFFFF becomes FFFF,FFFF.
	 */
	public static String format(final long value,final Symbol mode) {
		String originalString = internalFormat(value, mode);
		int digitsPerGroup = Symbol.BASE_MODE_DEC.equals(mode) ? 3:4;
		String reverse = new StringBuilder(originalString).reverse().toString();
		StringBuilder newValue = new StringBuilder();
		for (int i = 0; i < reverse.length(); i++) {
			if(i%digitsPerGroup==0 && i!=0){
				newValue.append(",");
			}
			newValue.append(reverse.charAt(i));
		}
		String returnValue = newValue.reverse().toString();
		// A minus sign left in its own group is rejoined, so -123456, grouped as -,123,456,
		// becomes -123,456.
		if(returnValue.startsWith("-,")){
			returnValue = "-"+returnValue.substring(2, returnValue.length());
		}
		return returnValue;
	}

	private static String internalFormat(final long value,final Symbol mode) {
		if(mode.equals(Symbol.BASE_MODE_BIN))
			return formatBinary(value);
		else if(mode.equals(Symbol.BASE_MODE_OCT))
			return formatOctal(value);
		else if(mode.equals(Symbol.BASE_MODE_DEC))
			return formatDec(value);
		else if(mode.equals(Symbol.BASE_MODE_HEX))
			return formatHex(value);
		else 
			throw new IllegalArgumentException("Invalide format");
	}

	private static String formatDec(final long value) {
		if(value > Integer.MAX_VALUE || value < Integer.MIN_VALUE)
			throw new IllegalArgumentException("Value out of range");
		return "" + value;
	}

}
