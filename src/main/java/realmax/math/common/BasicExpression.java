/*
 * Keeps an editable expression as a flat list of Symbol entries with a two-level caret: cursor
 * picks the gap between entries and subCursor the character position inside the value on its left.
 * Edit calls (append, the delete family, bracket enclosing) and move calls (left, right, up, down,
 * tap positioning) change the list and the caret together, splitting a value when an operator is
 * typed inside it and joining two values when the entry between them is deleted. Composite
 * functions are stored flat as a function symbol, START, arguments separated by COMMA, then END.
 * Delete and up/down navigation find the enclosing function by counting START and END pairs. Many
 * changes finish with updateListener, and calculateCursorPosition with getLcdTextWithCursor turn
 * the state back into display text and a character offset.
 */
package realmax.math.common;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.complex.Complex;

import realmax.math.scientific.Matrix;
import realmax.math.service.Symbol;
import realmax.math.util.ExpressionUtil;

public class BasicExpression {

    // Number of end clicks needed before the cursor cycles to the other end while busy
    public static int MAX_END_CLICK_TO_MOVE = 10;
    /**
     * Maps each composite function symbol to the order its argument indices take when moving up;
     * goCursorDown walks the same array reversed. Argument 0 is the one opened by START, and
     * argument n is the one after the n-th first-level COMMA.
     */
    private static Map<Symbol, int[]> compFunctionUpdownOrderMap = new HashMap<Symbol, int[]>();

    static {
        // Fraction: up from argument 1 goes to 0 and up from 0 leaves the function; down goes from
        // 0 to 1 and down from 1 leaves.
        compFunctionUpdownOrderMap.put(Symbol.COMP_FUNCTION_FRACTION, new int[]{0, 1});
        // Sigma: up goes 0 to 2 to 1 and up from 1 leaves the function; down goes 1 to 2 to 0 and
        // down from 0 leaves.
        compFunctionUpdownOrderMap.put(Symbol.COMP_FUNCTION_SIGMA, new int[]{1, 2, 0});
    }

    @Expose
    private List<Symbol> expList = new ArrayList<Symbol>();

    /**
     * Entries before this index are left of the caret, so 0 is before everything and
     * expList.size() is after everything.
     */
    @Expose
    private int cursor = 0;

    /**
     * Set by append, the deletes, bracket enclosing, tap positioning and left/right moves; only
     * clearAll clears it. While it is set, wrapping from one end to the other needs
     * MAX_END_CLICK_TO_MOVE calls in a row.
     */
    @Expose
    protected boolean busy;

    /**
     * Counts the characters between the caret and the end of the entry at cursor - 1, so 0 puts
     * the caret right after that entry. At cursor 0 it counts back from the end of the first value
     * instead. Example: [12, +, 345] with cursor 3 and subCursor 2 puts the caret after the 3, at
     * character offset 2 + 1 + 3 - 2 = 4.
     */
    @Expose
    private int subCursor = 0;

    /**
     * Enables wrapping at the ends on left/right moves; no method here changes it.
     */
    private boolean cursorCycling = true;

    /**
     * Counts wrap attempts at an end; append, the deletes, the clears, decreaseAndGetCursor and a
     * character step inside a value reset it, so the attempts must come in a row.
     */
    protected int endClickCount = 0;

    /**
     * Called from updateListener; while it is null, changes go unreported.
     */
    private ExpressionChangeListener expChangeListener;

    /**
     * init() is empty here; because it is public and not final, a subclass can override it to run
     * setup during construction.
     */
    public BasicExpression() {
        init();
    }

    public void setExpChangeListener(ExpressionChangeListener expressionChangeListener) {
        this.expChangeListener = expressionChangeListener;
    }

    /**
     * Returns the live list, so changes made through it do not adjust cursor or subCursor; after
     * setExpression this reference no longer matches the expression.
     */
    public List<Symbol> getExpression() {
        return this.expList;
    }

    /**
     * Inserts one symbol at the caret. An operator typed inside a value splits that value. A
     * non-operator typed right before a value becomes that value's prefix, and one typed after a
     * value is spliced into its text; anything else becomes a new entry.
     */
    public synchronized void append(Symbol data) {
        busy = true;
        endClickCount = 0;
        // Returns early, so the listener call at the end is skipped; appendDMS notifies on its
        // own, and only when it adds a mark.
        if (data.equals(Symbol.ANGLE_DMS)) {
            appendDMS();
            return;
        } else if (data.isOperator()) {
            // At the very start, or right after another operator, the operator becomes its own
            // entry.
            if (cursor - 1 < 0) {
                expList.add(getAndIncreaseCursor(), data);
            } else {
                Symbol symbol = expList.get(cursor - 1);
                if (symbol.isOperator()) {
                    expList.add(getAndIncreaseCursor(), data);
                } else {
                    // The split index counts from the start as length - subCursor. Example: "123"
                    // with subCursor 1 splits into "12", the operator, and "3".
                    List<Symbol> operatorExplist = insertOperatorAt(symbol, symbol.getUiText().length() - subCursor, data);
                    expList = replaceAt(expList, cursor - 1, operatorExplist);
                    // With three entries the caret moves past the operator and ends before the
                    // right half.
                    if (operatorExplist.size() == 3) {
                        getAndIncreaseCursor();
                    } else if (operatorExplist.size() == 2) {
                        if (!operatorExplist.get(0).isValue()) {
                            subCursor = 0;
                        } else {
                            getAndIncreaseCursor();
                        }
                    } else {
                        // Reached only when both halves are empty, that is, when the value's text
                        // was empty.
                        throw new RuntimeException("Unexpected sub expression [" + operatorExplist + "]");
                    }
                }
            }
        } else if (cursor == 0 && expList.size() == 0) {
            expList.add(getAndIncreaseCursor(), data);
        } else {
            // With the caret before the first entry, a value there absorbs the typed text as a
            // prefix.
            if (cursor == 0) {
                Symbol symbol = expList.get(cursor);
                if (!symbol.isOperator()) {
                    expList.remove(cursor);
                    // Example: typing 5 before "23" gives "523"; cursor becomes 1 and subCursor 2,
                    // so the caret sits after the 5.
                    Symbol newVal = Symbol.createValue(data.getUiText() + symbol.getUiText());
                    expList.add(cursor, newVal);
                    getAndIncreaseCursor();
                    subCursor = newVal.getUiText().length() - 1;
                } else {
                    expList.add(getAndIncreaseCursor(), data);
                }
            } else {
                Symbol symbol = expList.get(cursor - 1);
                // After an operator, a value to the right of the caret also takes the typed text
                // as its prefix instead of a separate entry being inserted.
                if (symbol.isOperator()) {
                    if (cursor < expList.size()) {
                        Symbol nextSymbol = expList.get(cursor);
                        if (nextSymbol.isOperator()) {
                            expList.add(getAndIncreaseCursor(), data);
                        } else {
                            expList.remove(cursor);
                            Symbol newVal = Symbol.createValue(data.getUiText() + nextSymbol.getUiText());
                            expList.add(cursor, newVal);
                            getAndIncreaseCursor();
                            subCursor = newVal.getUiText().length() - 1;
                        }
                    } else {
                        expList.add(getAndIncreaseCursor(), data);
                    }
                } else if (data == Symbol.DOT && data == Symbol.DOT && symbol.getValue().toString().contains(".")) {
                    // Ignore
                } else {
                    // The branch above drops a second decimal point in the same value. Here the
                    // text goes in at length - subCursor: "123" with subCursor 1 and 9 typed gives
                    // "1293". Because subCursor is unchanged, the caret ends after the 9.
                    StringBuilder stringBuilder = new StringBuilder(symbol.getValue().toString());
                    stringBuilder.insert(stringBuilder.length() - subCursor, data.getValue()
                        .toString());
                    // Removes the entry and adds it back at the same index; the pre-decrement and
                    // post-increment leave cursor where it was.
                    expList.remove(--cursor);
                    expList.add(cursor++, Symbol.createValue(stringBuilder.toString()));
                }
            }
        }
        updateListener();
    }

    /**
     * Adds a degree, minute or second mark after the value left of the caret, chosen by the entry
     * two places back. After a DEGREE comes a MINUTE, after a MINUTE a SECOND, and after anything
     * else (or at the list start) a DEGREE. With no value to the left, nothing changes.
     */
    private void appendDMS() {
        if (cursor - 1 >= 0 && expList.get(cursor - 1).isValue()) {
            if (cursor - 2 < 0) {
                expList.add(getAndIncreaseCursor(), Symbol.ANGLE_DEGREE);
            } else if (expList.get(cursor - 2).equals(Symbol.ANGLE_DEGREE)) {
                expList.add(getAndIncreaseCursor(), Symbol.ANGLE_MINUTE);
            } else if (expList.get(cursor - 2).equals(Symbol.ANGLE_MINUTE)) {
                expList.add(getAndIncreaseCursor(), Symbol.ANGLE_SECOND);
            } else {
                expList.add(getAndIncreaseCursor(), Symbol.ANGLE_DEGREE);
            }
            updateListener();
        }
    }

    /**
     * Steps the caret one entry left, resets subCursor and the wrap counter, and returns the new
     * cursor.
     */
    private int decreaseAndGetCursor() {
        busy = true;
        subCursor = 0;
        endClickCount = 0;
        return --cursor;
    }

    /**
     * Returns the old cursor and then moves it past one entry with subCursor 0; unlike
     * decreaseAndGetCursor, it leaves endClickCount alone.
     */
    private int getAndIncreaseCursor() {
        busy = true;
        subCursor = 0;
        return cursor++;
    }

    protected void updateListener() {
        if (expChangeListener != null) {
            expChangeListener.onExpressionChanged();
        }
    }

    /**
     * Accepts Complex and Matrix instances and anything whose text parses as a double; any
     * exception, including one from a null value, gives false.
     */
    private boolean isAValue(Object value) {
        try {
            if (value instanceof Complex || value instanceof Matrix) {
                return true;
            }
            Double.parseDouble(value.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike clearExpression and masterReset, it also clears busy.
     */
    public void clearAll() {
        expList.clear();
        cursor = subCursor = 0;
        busy = false;
        endClickCount = 0;
        updateListener();
    }

    /**
     * Leaves busy as it was.
     */
    public void clearExpression() {
        expList.clear();
        cursor = subCursor = 0;
        endClickCount = 0;
        updateListener();
    }

    public String getLCDText() {
        return ExpressionUtil.getLCDText(expList);
    }

    /**
     * Inserts the cursor glyph at the offset from calculateCursorPosition; StringBuilder.insert
     * throws if that offset is past the end of the LCD text.
     */
    public String getLcdTextWithCursor() {
        String lcdStr = getLCDText();

        int pos = calculateCursorPosition();
        StringBuilder str = new StringBuilder(lcdStr);
        String cursor = "\u2588";
        str.insert(pos, cursor);

        return str.toString();
    }

    /**
     * The finally block notifies the listener even when deletion throws, so the display still
     * redraws after a partial change.
     */
    public void deleteAtCursor() {
        try {
            deleteAtC();
        } finally {
            updateListener();
        }
    }

    /**
     * Backspace dispatcher. Around composite functions it moves into arguments, deletes inside
     * values, or removes a function whose arguments hold no values; elsewhere it falls back to
     * deleteNormal.
     */
    private void deleteAtC() {
        busy = true;
        endClickCount = 0;
        // Nothing to delete, but busy has already been set.
        if (expList.size() == 0) {
            return;
        }

        if (cursor - 1 >= 0) {
            Symbol cursorLeftSymbol = expList.get(cursor - 1);

            // Entire composition function delete handling
            if (cursorLeftSymbol.equals(Symbol.COMP_FUNCTION_START)
                || cursorLeftSymbol.equals(Symbol.COMP_FUNCTION_COMMA)) {
                // In an argument slot right after START or COMMA, a value to the right loses its
                // first character and an empty argument moves the caret past the next COMMA. At
                // END, the caret goes back to the nearest value on its left, or the whole function
                // is removed when no value is found.
                Symbol cursorRightSymbol = expList.get(cursor);
                if (cursorRightSymbol.isValue()) {
                    // Places the caret at the start of that value (subCursor equals its length),
                    // so deleteRight removes its first character.
                    cursor++;
                    subCursor = cursorRightSymbol.getUiText().length();
                    deleteRight();
                } else if (cursorRightSymbol.equals(Symbol.COMP_FUNCTION_COMMA)) {
                    moveCursorTo(++cursor, true);
                } else if (cursorRightSymbol.equals(Symbol.COMP_FUNCTION_END)) {
                    int value_index = findIndexOfValueWithinFunctionFromRightToLeft(cursor);
                    if (value_index < 0) {
                        // This is a function so remove entire composition function values
                        removeCompFunction(cursor);
                    } else {
                        moveCursorTo(value_index, false);
                    }
                } else if (isCompositeFunction(cursorRightSymbol)) { // Nested composition function
					// With a nested function to the right, the caret lands just after that
					// function's START.
					moveCursorTo(cursor + 2, true); // Place cursor before value
				} else {
					deleteRight();
				}
				return;
			}

			// Backspace right after END steps inside the function instead of deleting END.
			if (cursorLeftSymbol.equals(Symbol.COMP_FUNCTION_END)) {
				moveCursorTo(--cursor, false);
				return;
			}

			// With the caret at the start of a value that follows START or COMMA, the value's
			// first character is deleted instead of the delimiter.
			if (cursorLeftSymbol.isValue() && subCursor == cursorLeftSymbol.getUiText().length()) {
				if (cursor - 2 >= 0) {
					cursorLeftSymbol = expList.get(cursor - 2);
					// Value directly after a function delimiter is deleted to the right
					if (cursorLeftSymbol.equals(Symbol.COMP_FUNCTION_START)
							|| cursorLeftSymbol.equals(Symbol.COMP_FUNCTION_COMMA)) {
						deleteRight();
					} else {
						deleteNormal();
					}
				} else {
					deleteNormal();
				}
			} else { // Normal operation
				deleteNormal();
			}
		} else if (cursor == 0 && isCompositeFunction(expList.get(0))) { // Composition function begin |sigma(1,3,2+x)+2
			moveCursorTo(cursor + 2, true); // Place cursor before value
		} else {
			deleteNormal();
		}
	}

	/**
	 * Only FRACTION and SIGMA count as composite here.
	 */
	private boolean isCompositeFunction(Symbol symbol) {
		return symbol.equals(Symbol.COMP_FUNCTION_FRACTION)
		|| symbol.equals(Symbol.COMP_FUNCTION_SIGMA);
	}

	/**
	 * Called with position at an END. It scans left, counting END and START, until they balance at
	 * the matching START, then removes everything from the function symbol before that START
	 * through the END. Example: [SIGMA, START, COMMA, COMMA, END] with position 4 finds START at 1
	 * and removes 4 - 1 + 2 = 5 entries at index 0, leaving cursor 0.
	 */
	private void removeCompFunction(int position) {
		// Find corresponding ( pair
		int index = position;
		int no_of_start = 0;
		int no_of_end = 0;
		while (index >= 0) {
			Symbol symbol = expList.get(index);
			if (symbol.equals(Symbol.COMP_FUNCTION_END)) {
				no_of_end++;
			} else if (symbol.equals(Symbol.COMP_FUNCTION_START)) {
				no_of_start++;
			}
			if (no_of_start == no_of_end) {
				break;
			}
			index--;
		}

		// index is -1 when no matching START was found, and then nothing is removed.
		if (index >= 0) {
			int fn_etnry_cnt = position - index;
			for (int i = -1; i <= fn_etnry_cnt; i++) {
				expList.remove(index - 1);
			}
			moveCursorTo(index - 1, false);
		}

	}

	/**
	 * @return returns -1 if no value is found before the start of the function
	 */
	private int findIndexOfValueWithinFunctionFromRightToLeft(int position) {

		// Find corresponding ( pair
		int index = position;
		// Scans left from position (an END) and returns the gap just right of the first value it
		// meets. Example: [FRACTION, START, 7, COMMA, END] from 4 returns 3, right after the 7;
		// reaching the balancing START first gives -1.
		int no_of_start = 0;
		int no_of_end = 0;
		while (index >= 0) {
			Symbol symbol = expList.get(index);
			if (symbol.equals(Symbol.COMP_FUNCTION_END)) {
				no_of_end++;
			} else if (symbol.equals(Symbol.COMP_FUNCTION_START)) {
				no_of_start++;
			}
			if (no_of_start == no_of_end) {
				return -1;
			}
			if (symbol.isValue()) {
				return index + 1;
			}
			index--;
		}
		return -1;
	}

	/**
	 * Backspace default: deletes left of the caret, and deletes to the right only when deleteLeft
	 * reports nothing there, as with the caret at the start of the first value.
	 */
	private void deleteNormal() {
		boolean result = deleteLeft();
		if (!result) {
			deleteRight();
		}
	}

    /**
     * Removes the character or entry left of the caret. It returns false for an empty list or when
     * the caret is at the start of a value that is the first entry.
     */
    public boolean deleteLeft() {
        if (expList.isEmpty()) {
            return false;
        }
        // cursor stays 1 even if false is returned; deleteRight addresses entry 0 for both cursor
        // 0 and cursor 1.
        if (cursor == 0) {
            cursor = 1; // Do not mess up this logic without checking internal implications
        }
        Symbol symbol = expList.get(cursor - 1);
        if (symbol.isValue()) {
            StringBuilder stringBuilder = new StringBuilder(symbol.getUiText());
            // Deletes the character at index length - subCursor - 1. Example: "123" with subCursor
            // 0 becomes "12"; with subCursor 3, end is -1, which means the caret is at the value's
            // start.
            int start = stringBuilder.length() - subCursor;
            int end = start - 1;
            if (end >= 0) {
                stringBuilder.replace(end, start, "");
                String str = stringBuilder.toString();
                // An emptied value is removed entirely; if a value follows it, rightRemoveSymbol
                // puts the caret at that value's start, in the same visual place.
                if (!str.trim().equals("")) {
                    expList.remove(cursor - 1);
                    expList.add(cursor - 1, Symbol.createValue(str));
                } else {
                    int index = decreaseAndGetCursor();
                    rightRemoveSymbol(index);
                }
            } else {
                // At a value's start, the deletion moves to the end of the previous entry.
                if (cursor > 1) {
                    subCursor = 0;
                    cursor--;
                    return deleteLeft();
                } else {
                    return false;
                }
            }
        } else if (cursor < expList.size()) {
            // The entry to the left is not a value. It is removed, except when a value sits on
            // each side of it and the entry before it is not an operator; then the values are
            // joined.
            Symbol nextSymbol = expList.get(cursor);
            if (nextSymbol.isOperator()) {
                int right_index = --cursor;
                rightRemoveSymbol(right_index);
            } else {
                if (cursor - 2 >= 0) {
                    Symbol previousPreviousSymbol = expList.get(cursor - 2);
                    if (previousPreviousSymbol.isOperator()) {
                        int right_index = --cursor;
                        rightRemoveSymbol(right_index);
                    } else {
                        // Just join two values being deleted
                        Symbol newVal = Symbol.createValue(previousPreviousSymbol.getUiText() + nextSymbol.getUiText());
                        // Removes the left value, the separator and the right value, each shifting
                        // down to cursor - 2 in turn. Example: [12, +, 34] with cursor 2 becomes
                        // [1234] with cursor 1 and subCursor 2, so the caret is between 2 and 3.
                        expList.remove(cursor - 2);
                        expList.remove(cursor - 2);
                        expList.remove(cursor - 2);
                        expList.add(cursor - 2, newVal);
                        cursor--;
                        subCursor = nextSymbol.getUiText().length();
                    }
                } else {
                    int right_index = --cursor;
                    rightRemoveSymbol(right_index);
                }
            }
        } else {
            int right_index = --cursor;
            rightRemoveSymbol(right_index);
        }
        return true;
    }

    /**
     * Forward delete. With the caret inside the value on its left (subCursor above 0), it removes
     * the character right of the caret; otherwise deleteRightInternal acts on the next entry. It
     * returns false for an empty list or when nothing lies to the right.
     */
    public boolean deleteRight() {
        if (expList.isEmpty()) {
            return false;
        }
        // At cursor 0 the first entry is addressed, as in deleteLeft.
        int symbolIndex = cursor == 0 ? 0 : (cursor - 1);
        Symbol symbol = expList.get(symbolIndex);
        if (symbol.isValue()) {
            if (subCursor == 0) { // Just move over by right cursor keypress
                if (cursor < expList.size()) {
                    return deleteRightInternal();
                } else {
                    return false;
                }
            }
            StringBuilder stringBuilder = new StringBuilder(symbol.getUiText());
            // Removes the character at length - subCursor and lowers subCursor by one so the caret
            // keeps its place. Example: "123" with subCursor 2 becomes "13" with subCursor 1, so
            // the caret is between 1 and 3.
            int start = stringBuilder.length() - subCursor;
            int end = start + 1;
            stringBuilder.replace(start, end, "");
            String str = stringBuilder.toString();
            subCursor--;
            if (!str.trim().equals("")) {
                expList.remove(symbolIndex);
                expList.add(symbolIndex, Symbol.createValue(str));
            } else {
                // An emptied value is dropped. Together with rightRemoveSymbol's possible advance,
                // the cursor-- leaves the caret before whatever followed the removed value.
                rightRemoveSymbol(symbolIndex);
                cursor--;
            }
            return true;
        } else if (cursor < expList.size()) {
            return deleteRightInternal();
        }
        return false;
    }

    /**
     * Deletes what is right of the caret. A value loses its first character. A non-value between
     * two values is removed and the values are joined; any other non-value is removed alone.
     */
    private boolean deleteRightInternal() {
        Symbol rightSymbolToDelete = expList.get(cursor);
        Symbol leftMostSymbol = cursor - 1 >= 0 ? expList.get(cursor - 1) : null;
        if (rightSymbolToDelete.isValue()) {
            cursor++;
            subCursor = rightSymbolToDelete.getUiText().length();
            return deleteRight();
        } else {
            if (leftMostSymbol != null && leftMostSymbol.isValue()) {
                if (cursor + 1 < expList.size()) {
                    Symbol rightMostSymbol = expList.get(cursor + 1);
                    if (rightMostSymbol.isValue()) {
                        // Just join two values being deleted
                        expList.remove(cursor);
                        // Example: [12, +, 34] with cursor 1 becomes [1234]; cursor stays 1 and
                        // subCursor becomes 2, so the caret remains between 2 and 3.
                        Symbol newVal = Symbol.createValue(leftMostSymbol.getUiText() + rightMostSymbol.getUiText());
                        expList.remove(cursor - 1);
                        expList.remove(cursor - 1);
                        expList.add(cursor - 1, newVal);
                        subCursor = rightMostSymbol.getUiText().length();
                    } else {
                        rightRemoveSymbol(cursor);
                    }
                } else {
                    rightRemoveSymbol(cursor);
                }
            } else {
                rightRemoveSymbol(cursor);
            }
        }
        return true;
    }

    /**
   *
   * @param position new cursor position
   * @param moveCursorRightSidePeek when true and the symbol left of position is a value, the cursor is placed
   *        before that value instead of after it
   **/
    private void moveCursorTo(int position, boolean moveCursorRightSidePeek) {
        Symbol symbol = null;
        // Positions outside 0..size are ignored. subCursor changes only when peeking onto a value;
        // otherwise it keeps its old value.
        if (position >= 0 && position <= expList.size()) {
            if (position == 0) {
                if (!expList.isEmpty()) {
                    symbol = expList.get(0);
                }
            } else if (position > 0 && (position - 1) < expList.size()) {
                symbol = expList.get((position - 1));
            }
            if (moveCursorRightSidePeek) {
                if (symbol != null && symbol.isValue()) {
                    subCursor = symbol.getUiText().length();
                }
            }
            cursor = position;
        }
    }

    /**
     * Removes the entry at index; callers adjust cursor around the call. If a value follows, the
     * caret is moved past that value with subCursor equal to its length, because subCursor can
     * only point into the entry left of cursor.
     */
    private void rightRemoveSymbol(int index) {
        if (index + 1 < expList.size()) {
            Symbol rigthSymbol = expList.get(index + 1);
            if (rigthSymbol.isValue()) {
                subCursor = rigthSymbol.getUiText().length();
                expList.remove(index);
                cursor++;
                return;
            } else {
                expList.remove(index);
            }
        } else {
            expList.remove(index);
        }
    }

    /**
     * The offset is the total uiText length of the entries before cursor, minus subCursor. At
     * cursor 0 with a leading value, the count starts from that value's length, so subCursor equal
     * to that length gives 0.
     */
    public int calculateCursorPosition() {
        if (expList.size() == 0) {
            return 0;
        }

        int charCount = 0;
        if (cursor == 0 && !expList.isEmpty() && expList.get(0).isValue()) {
            charCount = expList.get(0).getUiText().length();
        } else {
            for (int i = 0; i < cursor; i++) {
                if (expList.get(i).getUiText() == null) {
                    throw new RuntimeException("Found expList.get(i).getUiText() null at " + i + getBrief(expList.get(i)));
                }
                charCount = charCount + expList.get(i).getUiText().length();
            }
        }

        charCount = charCount - subCursor;
        return charCount;
    }

    /**
     * Builds a compact flag summary (value, operator, constant, conversion, matrix, and the
     * value's class) that is appended to the error thrown by calculateCursorPosition.
     */
    protected String getBrief(Symbol symbol) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" >> v " + symbol.isValue());
        stringBuilder.append(",o " + symbol.isOperator());
        stringBuilder.append(",ct " + symbol.isConstant());
        stringBuilder.append(",cv " + symbol.isConversion());
        stringBuilder.append(",m " + symbol.isMatrix());
        if (symbol.getValue() != null) {
            stringBuilder.append(",cl " + symbol.getValue().getClass().getName());
        }
        return stringBuilder.toString();
    }

    /**
     * Finds the argument the caret is in from the nearest COMMA or START on its left, looks up the
     * enclosing function's order, and moves to the argument listed just before the current one. If
     * the current argument is first in that order, the caret leaves to just before the function
     * symbol. Nothing happens when no COMMA or START lies left of the caret.
     */
    public void goCursorUp() {

        int i = cursor;
        int delem_index = -1;
        // i ends just right of the delimiter and becomes the starting point of the move.
        while (i - 1 >= 0) {
            if (expList.get(i - 1).equals(Symbol.COMP_FUNCTION_COMMA)
                    || expList.get(i - 1).equals(Symbol.COMP_FUNCTION_START)) {
                delem_index = i - 1;
                break;
            }
            i--;
        }
        if (delem_index < 0) {
            return;
        }

        Symbol symbolCompFunction = getCompFunction(delem_index);
        int no_of_delim = getArgPoint(delem_index);
        int[] order = compFunctionUpdownOrderMap.get(symbolCompFunction);
        int go_to_arg_delim = -1;
        // Example with sigma order {1, 2, 0} and the caret in argument 0: the 0 is found at index
        // 2, so the target is order[1] = 2.
        for (int index = 0; index < order.length; index++) {
            if (order[index] == no_of_delim) {
                index--;
                if (index >= 0) {
                    go_to_arg_delim = order[index];
                }
                break;
            }
        }

        if (go_to_arg_delim >= 0) {
            moveCursorToArg(go_to_arg_delim, i);
        } else { // Go to beginning of subexpression
            moveToBegeningOfCompositionFunction(i);
        }
    }

	/**
	 * Walks left, with END lowering depth and START raising it, until the enclosing START brings
	 * depth to 1. It then sets cursor to i - 2, the gap before the function symbol; for example, a
	 * START at index 1 gives cursor 0. subCursor is left unchanged.
	 */
	private void moveToBegeningOfCompositionFunction(int i) {
		// Go to beginning of current _subexpression piece
		int depth = 0;
		while (i - 1 >= 0) {
			if (expList.get(i - 1).equals(Symbol.COMP_FUNCTION_END)) {
				depth--;
			} else if (expList.get(i - 1).equals(Symbol.COMP_FUNCTION_START)) {
				depth++;
				if (depth == 1) {
					cursor = i - 2;
					break;
				}
			}
			--i;
		}
	}

	/**
	 * Walks left to the START enclosing position, skipping nested functions, then counts only first-level
	 * delimiters forward: START is argument 0, each COMMA the next. [SIGMA, START, a, COMMA, b,
	 * COMMA, c, END] with argument 2 puts cursor at 6, before c.
	 */
	private void moveCursorToArg(int go_to_arg_delim, int position) {
		int go_to_beg_cnt = 0;
		// Go to beginning of current arg piece
		int i = position;
		// A START passed while go_to_beg_cnt is positive belongs to a nested function whose END
		// was seen earlier.
		while (i > 0) {
			Symbol symbol = expList.get(i - 1);
			if (symbol.equals(Symbol.COMP_FUNCTION_END)) {
				go_to_beg_cnt++;
			}
			if (go_to_beg_cnt == 0 && expList.get(i - 1).equals(Symbol.COMP_FUNCTION_START)) {
				break;
			}
			if (expList.get(i - 1).equals(Symbol.COMP_FUNCTION_START)) {
				go_to_beg_cnt--;
			}
			--i;
		}

		// Count no of delimeter to current arg point
		int current_arg_position = 0;
		int no_sub_i = 0;
		// The forward scan begins on the enclosing START, so no_sub_i reaches 1 there and that
		// START counts as argument 0. Delimiters of nested functions lie at depth 2 or more and
		// are skipped; if the requested argument is never reached, cursor keeps its value.
		for (int cnt = i > 0 ? i - 1 : 0; cnt < expList.size(); cnt++) {
			if (expList.get(cnt).equals(Symbol.COMP_FUNCTION_START)) {
				no_sub_i++;
			}
			if (expList.get(cnt).equals(Symbol.COMP_FUNCTION_END)) {
				no_sub_i--;
			}
			if (no_sub_i == 1) { // For first level subexpression counting args
				if (expList.get(cnt).equals(Symbol.COMP_FUNCTION_COMMA)
						|| expList.get(cnt).equals(Symbol.COMP_FUNCTION_START)) {
					if (current_arg_position == go_to_arg_delim) {
						cursor = cnt + 1;
						subCursor = 0;
						break;
					}
					current_arg_position++;
				}
			}
		}
	}

	/**
	 * Counts first-level COMMAs from i leftward to the enclosing START, including i itself when it
	 * is a COMMA, which gives the argument index. Example: [SIGMA, START, a, COMMA, b, COMMA, c,
	 * END] with i = 5 counts the commas at 5 and 3 and returns 2; i = 1 returns 0.
	 */
	private int getArgPoint(int i) {
		int not_consider_delim = 0;
		int no_of_sub_args = 0;
		// Go to beginning of current arg piece
		while (i > 0) {
			Symbol symbol = expList.get(i);
			if (symbol.equals(Symbol.COMP_FUNCTION_END)) {
				not_consider_delim++;
			}
			if (not_consider_delim == 0 && expList.get(i).equals(Symbol.COMP_FUNCTION_COMMA)) {
				no_of_sub_args++;
			}
			if (expList.get(i).equals(Symbol.COMP_FUNCTION_START)) {
				if (not_consider_delim == 0) {
					break;
				} else {
					not_consider_delim--;
				}
			}
			--i;
		}
		return no_of_sub_args;
	}

	/**
	 * Walks left from i, skipping STARTs matched by ENDs passed on the way, and returns the entry
	 * just before the enclosing START, which is the function symbol. It returns null if no such
	 * START is found.
	 */
	private Symbol getCompFunction(int i) {
		int not_consider_start = 0;
		while (i > 0) {
			if (expList.get(i).equals(Symbol.COMP_FUNCTION_END)) {
				not_consider_start++;
			}
			if (expList.get(i).equals(Symbol.COMP_FUNCTION_START)) {
				if (not_consider_start == 0) {
					return expList.get(i - 1);
				} else {
					not_consider_start--;
				}
			}
			--i;
		}
		return null;
	}

	/**
	 * Uses the same search as goCursorUp over the reversed order, so a down move from the argument
	 * an up move reached returns to where the up move started. From the first argument of the
	 * reversed order, the caret leaves the function.
	 */
	public void goCursorDown() {

        int i = cursor;
        int delem_index = -1;
        while (i - 1 >= 0) {
            if (expList.get(i - 1).equals(Symbol.COMP_FUNCTION_COMMA)
                    || expList.get(i - 1).equals(Symbol.COMP_FUNCTION_START)) {
                delem_index = i - 1;
                break;
            }
            i--;
        }
        if (delem_index < 0) {
            return;
        }

        Symbol symbolCompFunction = getCompFunction(delem_index);
        int no_of_delim = getArgPoint(delem_index);
        int[] order = reverse(compFunctionUpdownOrderMap.get(symbolCompFunction));
        int go_to_arg_delim = -1;
        for (int index = 0; index < order.length; index++) {
            if (order[index] == no_of_delim) {
                index--;
                if (index >= 0) {
                    go_to_arg_delim = order[index];
                }
                break;
            }
        }

        if (go_to_arg_delim >= 0) {
            moveCursorToArg(go_to_arg_delim, i);
        } else { // Go to beginning of subexpression
            moveToBegeningOfCompositionFunction(i);
        }
    }

	/**
	 * Moves one character left: inside a value through subCursor, past other entries one at a
	 * time, and over a START together with its function symbol. At cursor 0 it tries to wrap to
	 * the end.
	 */
	public void goCursorLeft() {
		busy = true;
		if (cursor > 0) {
			Symbol symbol = expList.get(cursor - 1);
			if (symbol.equals(Symbol.COMP_FUNCTION_START)) {
				// Skip the function start and the function symbol
				decreaseAndGetCursor();
				decreaseAndGetCursor();
			} else if (symbol.isValue()) {
				// Example: in [2, +, 34] with cursor 3 and subCursor 2 (caret before the 3),
				// subCursor becomes 3, which exceeds 2. The caret then drops two entries to cursor
				// 1, subCursor 0, after the 2 and before the +.
				subCursor++;
				if (subCursor > symbol.getUiText().length()) {
					// When the value is first in the list, cursor 0 with a full-length subCursor
					// marks the very start.
					if (cursor == 1) {
						cursor = 0;
						subCursor = symbol.getUiText().length();
					} else {
						// If the entry passed is a START, the function symbol before it is skipped
						// too, so the caret lands before the function.
						if (cursor - 2 > 0) {
							Symbol preSymbol = expList.get(cursor - 2);
							if (preSymbol.equals(Symbol.COMP_FUNCTION_START)) {
								decreaseAndGetCursor();
							}
						}
						decreaseAndGetCursor();
						decreaseAndGetCursor();
					}
				}
			} else {
				decreaseAndGetCursor();
			}
		} else if (cursor == 0 && cursorCycling) {
			moveCursorToRightEnd();
		}
		updateListener();
	}

	/**
	 * Each step goes through goCursorRightInternal, which handles wrapping at the end and notifies
	 * the listener.
	 */
	public void goCursorRight() {
		busy = true;
		if (cursor < expList.size()) {
			// Skips the function symbol and START together, landing in the first argument. A caret
			// inside the value before the function first moves within that value.
			if (isCompositeFunction(expList.get(cursor)) && subCursor == 0) {
				goCursorRightInternal();
				goCursorRightInternal();
			} else {
				goCursorRightInternal();
			}
		} else {
			goCursorRightInternal();
		}
	}

	private void goCursorRightInternal() {
		if (expList.size() == 0) {
			return;
		}

		// From cursor 0, even when subCursor marks the start of a leading value, the caret moves
		// to after that value's first character. Example: "345" gives cursor 1 and subCursor 2.
		if (cursor == 0) {
			Symbol val = expList.get(0);
			getAndIncreaseCursor();
			if (val.isValue()) {
				subCursor = val.getUiText().length() - 1;
			}
			updateListener();
			return; // Value at zero position
		}

        // After an operator, stepping onto a following value also lands after its first character,
        // as in the cursor-0 case.
        if (expList.get(cursor - 1).isOperator()) { // Just move to right
            if (cursor < expList.size()) {
                Symbol val = expList.get(cursor);
                getAndIncreaseCursor();
                if (val != null && val.isValue()) {
                    subCursor = val.getUiText().length() - 1;
                }
            } else if (cursorCycling) {
                moveCursorToLeftEnd();
            }
        } else {
            if (subCursor == 0) {
                if (cursor < expList.size()) {
                    getAndIncreaseCursor();
                } else if (cursorCycling) {
                    moveCursorToLeftEnd();
                }
            } else {
                // While still inside the value on the left, the caret moves one character right
                // and the wrap counter starts over.
                endClickCount = 0;
                subCursor--;
            }
        }
        updateListener();
    }

	/**
	 * While busy, only the MAX_END_CLICK_TO_MOVE-th call in a row moves; from a count of 0 with
	 * the default 10, nine calls return early. A leading value is entered at its start (cursor 1,
	 * subCursor equal to the length of its value text), so the caret sits before everything.
	 */
	private void moveCursorToLeftEnd() {
		if (busy) {
			if (++endClickCount < MAX_END_CLICK_TO_MOVE) {
				return;
			}
		}

		endClickCount = 0;
		cursor = 0;
		Symbol firstVal = expList.get(0);
		if (firstVal.isValue()) {
			cursor = 1;
			subCursor = firstVal.getValue().toString().length();
		}
	}

	/**
	 * Uses the same counting gate as moveCursorToLeftEnd and moves at once when not busy.
	 * goCursorLeft sets busy before calling it, so a wrap from the left arrow always needs the
	 * repeated calls.
	 */
	public void moveCursorToRightEnd() {
		if (busy) {
			if (++endClickCount < MAX_END_CLICK_TO_MOVE) {
				return;
			}
		}
		endClickCount = 0;
		cursor = expList.size();
		subCursor = 0;
	}

	/**
	 * Splits the value's text at index into left and right values with the operator between them,
	 * leaving out an empty half, so the result has 2 or 3 entries unless the text was empty. It
	 * throws IllegalArgumentException unless symbol is a non-operator and operator is an operator.
	 */
	private List<Symbol> insertOperatorAt(Symbol symbol, int index, Symbol operator) {
		if (symbol.isOperator() || !operator.isOperator()) {
			throw new IllegalArgumentException();
		}
		String src = symbol.getUiText();
		Symbol symbolLeft = Symbol.createValue(src.substring(0, index));
		Symbol symbolRight = Symbol.createValue(src.substring(index, src.length()));
		List<Symbol> newList = new ArrayList<Symbol>();
		if (!symbolLeft.getUiText().equals("")) {
			newList.add(symbolLeft);
		}
		newList.add(operator);
		if (!symbolRight.getUiText().equals("")) {
			newList.add(symbolRight);
		}
		return newList;
	}

	/**
	 * Replaces the entry at index with the entries of newVal in order, changing and returning the
	 * same list.
	 */
	private List<Symbol> replaceAt(List<Symbol> list, int index, List<Symbol> newVal) {
		list.remove(index);
		int newIndex = index;
		for (Symbol symbol : newVal) {
            list.add(newIndex, symbol);
            newIndex++;
        }
        return list;
    }

    public int getSize() {
        return expList.size();
    }

    /**
     * Takes the given list itself, so later edits change the caller's list; the caret goes to the
     * end and no listener call is made.
     */
    public void setExpression(List<Symbol> expression) {
        cursor = expression.size();
        subCursor = 0;
        expList = expression;
    }

    public boolean isBusy() {
        return busy;
    }

    public void refresh() {
        updateListener();
    }

    /**
     * Clears the list and the caret but, unlike clearAll, leaves busy and endClickCount untouched.
     */
    public void masterReset() {
        expList.clear();
        cursor = subCursor = 0;
        refresh();
    }

    /**
     * Wraps the whole expression in brackets; an empty expression becomes an empty pair with the
     * caret between the brackets.
     */
    public void encloseExpressionWithBracket() {
        busy = true;
        if (expList.size() == 0) {
            expList.add(Symbol.OPEN_BRACKET);
            expList.add(Symbol.CLOSE_BRACKET);
            cursor = 1;
            refresh();
            return;
        }

        // Both flags are read before the insertions shift every index by one.
        int pos = (cursor > 0) ? cursor - 1 : 0;
        boolean insideVal = expList.get(pos).isValue();
        boolean atRight = cursor == expList.size() ? true : false;

        expList.add(0, Symbol.OPEN_BRACKET);
        expList.add(expList.size(), Symbol.CLOSE_BRACKET);

        // The opening bracket alone moves the caret one entry right, hence cursor++. A caret at
        // the end and not inside a value also moves past the new closing bracket: [1, +, 2] with
        // cursor 3 and subCursor 0 gives cursor 5. A caret inside the last value stays in that
        // value.
        if (atRight) {
            if (insideVal && subCursor != 0) {
                cursor++;
            } else {
                cursor = cursor + 2;
            }
        } else {
            cursor++;
        }

        refresh();
    }

    public void init() {}

    /**
     * Moves cursor to the position nearest to the given character offset x
     *
     * @return the resulting character offset, or -1 if x lies outside the expression
     */
    public int moveCursorToNearestPossiblePosition(int x) {
        busy = true;
        int i = 0, xRef = 0, result = -1;
        for (Symbol symbol : expList) {
            String expressionField = symbol.getUiText();
            // Spans include both ends, so an offset on a boundary goes to the earlier entry. An
            // operator snaps to its nearer edge using an integer half, so for a one-character
            // operator the midpoint is its left edge; any other entry takes the caret inside it.
            // Example: [12, +, 345] with x 4 hits "345" at xRef 3, giving cursor 3 and subCursor
            // 2.
            if (x >= xRef && x <= xRef + expressionField.length()) {
                if (symbol.isOperator()) {
                    this.subCursor = 0;
                    if (x <= (xRef + expressionField.length() / 2)) {
                        cursor = i;
                        result = xRef;
                    } else {
                        cursor = i + 1;
                        result = xRef + expressionField.length();
                    }
                    break;
                } else {
                    this.subCursor = expressionField.length() - (x - xRef);
                    cursor = i + 1;
                    result = x;
                    break;
                }
            }
            xRef = xRef + expressionField.length();
            i++;
        }
        return result;
    }

    /**
     * Appends Fraction composite function to the expression with cursor positioned at first variable operator field
     */
    public void appendFraction() {
        // Lays out two argument slots, opened by START and by the COMMA and closed by END. From
        // behind END, the two goCursorLeft calls pass END and then the COMMA, ending in the first
        // slot.
        append(Symbol.COMP_FUNCTION_FRACTION);
        append(Symbol.COMP_FUNCTION_START);
        append(Symbol.COMP_FUNCTION_COMMA);
        append(Symbol.COMP_FUNCTION_END);
        goCursorLeft();
        goCursorLeft();
        updateListener();
    }

    /**
     * Appends Sigma composite function to the expression with cursor positioned at first variable operator field
     */
    public void appendSigma() {
        // Lays out three argument slots. From behind END, the three goCursorLeft calls pass END
        // and both COMMAs, ending in the first slot.
        append(Symbol.COMP_FUNCTION_SIGMA);
        append(Symbol.COMP_FUNCTION_START);
        append(Symbol.COMP_FUNCTION_COMMA);
        append(Symbol.COMP_FUNCTION_COMMA);
        append(Symbol.COMP_FUNCTION_END);
        goCursorLeft();
        goCursorLeft();
        goCursorLeft();
        updateListener();
    }

    /**
     * Returns a new array and leaves the map's entry unchanged; the map is static and shared by
     * every instance.
     */
    private int[] reverse(int[] array) {
        int[] reverseArr = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            reverseArr[i] = array[array.length - 1 - i];
        }
        return reverseArr;
    }
}
