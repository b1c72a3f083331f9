/*
 * Empty marker interface with no members or behaviour.
 */
package app.net;

public interface DialogMarker {
}
