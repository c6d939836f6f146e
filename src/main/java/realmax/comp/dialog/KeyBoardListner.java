/*
 * Receives key presses from KeyBoard, one call per click.
 */
package realmax.comp.dialog;

public interface KeyBoardListner {
    public void onPressed(KeyboardEvent event);
}
