/*
 * The single method takes a FieldID, so a method reference such as a list's add can serve as an
 * Editor, as the date picker test does.
 */
package alma.obsprep.guiutil.mvc;

/**
 * An editor of a model, told when one of its fields has changed in the view.
 */
public interface Editor {

    void updateField (FieldID fid);
}
