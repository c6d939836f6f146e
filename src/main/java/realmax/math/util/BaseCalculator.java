/*
 * Prints the decimal value of a fixed binary string, parsed as a base-2 long.
 */
package realmax.math.util;

public class BaseCalculator {
    public static void main(String... args) {
        System.out.println(Long.parseLong("10101011111011", 2));
    }
}
