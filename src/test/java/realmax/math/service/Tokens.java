package realmax.math.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: an expression as the keypad hands it to the evaluators and solvers; symbols are
 * keys, other items (strings) are typed numbers.
 */
public final class Tokens {

    private Tokens() {
    }

    public static List<Symbol> of(Object... input) {
        List<Symbol> list = new ArrayList<Symbol>();
        for (Object o : input) {
            list.add(o instanceof Symbol ? (Symbol) o : Symbol.createValue(o));
        }
        return list;
    }
}
