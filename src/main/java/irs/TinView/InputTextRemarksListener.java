/*
 * Implemented by callers and stored in InputTextRemarksActivity's static listener before that
 * screen opens.
 */
package irs.TinView;

/**
 * Told the text that the user confirmed on the remark input screen.
 */
public interface InputTextRemarksListener {
    void doConfirm(String text);
}
