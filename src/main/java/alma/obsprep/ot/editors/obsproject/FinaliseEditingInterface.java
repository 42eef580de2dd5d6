/*
 * Its single method has no arguments, so a lambda can implement it, as the date picker test does.
 */
package alma.obsprep.ot.editors.obsproject;

/**
 * Told when the user has finished editing.
 */
public interface FinaliseEditingInterface {

    void finaliseEditing();
}
