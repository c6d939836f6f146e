package realmax.core.mode;

/**
 * A calculator mode: id is the key the engines are registered under, description is what the mode
 * dialog shows.
 */
public class Mode {

    public String id;
    private String description;

    public Mode(String id, String description) {
        this.id = id;
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Mode && id.equals(((Mode) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
