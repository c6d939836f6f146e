/*
 * Contract for copying the current answer to, and pasting from, the clipboard, with availability
 * checks.
 */
package realmax.core.common;

public interface RealMaxClipBoard {

    boolean isCopyableAnswer();

    boolean isPastable();

    String copyAnswerToClipBoard();

    void pasteFromClipBoard();
}
