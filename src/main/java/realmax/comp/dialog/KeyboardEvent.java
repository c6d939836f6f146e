/*
 * Immutable carrier for the command string of one pressed KeyBoard key.
 */
package realmax.comp.dialog;

public class KeyboardEvent {
    private String command;

    public KeyboardEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
