package realmax.math.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import realmax.math.service.Symbol;

/**
 * Editing rules of the expression line: typing at the caret, DEL, arrow moves, taps and the
 * fraction / Σ templates. █ marks the caret.
 */
public class BasicExpressionTest {

    private final BasicExpression e = new BasicExpression();

    private void type(Symbol... symbols) {
        for (Symbol s : symbols) {
            e.append(s);
        }
    }

    private String shown() {
        return e.getLcdTextWithCursor();
    }

    @Test
    public void typingGoesInAtTheCaret() {
        type(Symbol.ONE, Symbol.DOT, Symbol.FIVE, Symbol.DOT, Symbol.TWO);
        assertEquals("1.52█", shown());
        e.clearAll();
        type(Symbol.ONE, Symbol.TWO, Symbol.THREE);
        e.goCursorLeft();
        type(Symbol.ADD);
        assertEquals("12+█3", shown());
        type(Symbol.FOUR);
        assertEquals("12+4█3", shown());
        e.goCursorLeft();
        e.goCursorLeft();
        e.goCursorLeft();
        assertEquals("1█2+43", shown());
        type(Symbol.NINE);
        assertEquals("19█2+43", shown());
        // an operator typed at the very start goes before the first number
        e.goCursorLeft();
        e.goCursorLeft();
        type(Symbol.SQURE_ROOT);
        assertEquals("√█192+43", shown());
    }

    @Test
    public void delRemovesLeftOfTheCaretAndJoinsNumbers() {
        type(Symbol.ONE, Symbol.TWO, Symbol.ADD, Symbol.THREE, Symbol.FOUR);
        e.deleteAtCursor();
        assertEquals("12+3█", shown());
        e.goCursorLeft();
        e.goCursorLeft();
        assertEquals("12█+3", shown());
        e.goCursorRight();
        e.deleteAtCursor();
        assertEquals("12█3", shown());
        assertEquals(1, e.getSize());
        e.deleteAtCursor();
        e.deleteAtCursor();
        assertEquals("█3", shown());
        e.deleteAtCursor();
        assertEquals("█", shown());
        assertEquals(0, e.getSize());
        e.deleteAtCursor();
        assertEquals("█", shown());
    }

    @Test
    public void arrowsStopAtTheEndsWhileEditingThenWrapAround() {
        type(Symbol.ONE, Symbol.ADD, Symbol.TWO);
        e.goCursorRight();
        assertEquals("1+2█", shown());
        for (int i = 1; i < BasicExpression.MAX_END_CLICK_TO_MOVE; i++) {
            e.goCursorRight();
        }
        assertEquals("█1+2", shown());
        e.goCursorLeft();
        assertEquals("█1+2", shown());
        // typing starts the count again
        e.goCursorRight();
        type(Symbol.THREE);
        for (int i = 1; i < BasicExpression.MAX_END_CLICK_TO_MOVE; i++) {
            e.goCursorRight();
        }
        assertEquals("13+2█", shown());
    }

    @Test
    public void tapPutsTheCaretAtTheNearestPlace() {
        type(Symbol.ONE, Symbol.TWO, Symbol.MULTIPLY, Symbol.SIN, Symbol.THREE);
        // inside a number the caret goes where tapped
        assertEquals(1, e.moveCursorToNearestPossiblePosition(1));
        assertEquals("1█2×sin 3", shown());
        // on "sin " it snaps to the nearer edge
        assertEquals(3, e.moveCursorToNearestPossiblePosition(4));
        assertEquals("12×█sin 3", shown());
        assertEquals(7, e.moveCursorToNearestPossiblePosition(6));
        assertEquals("12×sin █3", shown());
        // past the end nothing moves
        assertEquals(-1, e.moveCursorToNearestPossiblePosition(20));
        assertEquals("12×sin █3", shown());
    }

    @Test
    public void templatesKeepTheirShapeWhileEdited() {
        e.appendFraction();
        type(Symbol.FIVE);
        e.goCursorRight();
        type(Symbol.FOUR);
        assertEquals("⊢[5⋄4█]", shown());
        e.goCursorRight();
        type(Symbol.ADD, Symbol.ONE);
        assertEquals("⊢[5⋄4]+1█", shown());
        // up goes from the denominator to the numerator
        e.goCursorLeft();
        e.goCursorLeft();
        e.goCursorLeft();
        e.goCursorUp();
        assertEquals("⊢[█5⋄4]+1", shown());
        // DEL empties the fraction, steps over the empty denominator and then removes it whole
        e.clearAll();
        type(Symbol.TWO);
        e.appendFraction();
        type(Symbol.SEVEN);
        e.deleteAtCursor();
        assertEquals("2⊢[█⋄]", shown());
        e.deleteAtCursor();
        assertEquals("2⊢[⋄█]", shown());
        e.deleteAtCursor();
        assertEquals("2█", shown());
        // right from inside the number before a fraction stops at the number's end
        type(Symbol.THREE);
        e.appendFraction();
        e.goCursorLeft();
        e.goCursorLeft();
        assertEquals("2█3⊢[⋄]", shown());
        e.goCursorRight();
        assertEquals("23█⊢[⋄]", shown());
        e.clearAll();
        // Σ: lower limit first, then the upper limit, then the expression; down goes back
        e.appendSigma();
        type(Symbol.ONE);
        e.goCursorRight();
        type(Symbol.FOUR);
        e.goCursorRight();
        type(Symbol.X);
        assertEquals("Σ[1⋄4⋄X█]", shown());
        e.goCursorDown();
        assertEquals("Σ[█1⋄4⋄X]", shown());
    }
}
