/*
 * Identifies a field by name and prints as that name. Equality is identity, since equals is not
 * overridden.
 */
package alma.obsprep.guiutil.mvc;

/**
 * Names a field of an editor's model.
 */
public class FieldID {

    private final String name;

    public FieldID (String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
