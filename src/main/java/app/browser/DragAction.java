/*
 * Lists the drop outcomes of an icon drag; NONE marks a cleared state.
 */
package app.browser;

public enum DragAction {
    NONE,
    SWAP,
    INSERT_BEFORE,
    INSERT_AFTER;

    DragAction() {
    }
}
