/*
 * Holds the emissivity being edited and the value it started from in one process-wide instance;
 * setInitValue must run first so isChanged compares against that screen's start.
 */
package com.ixbeza.genie.intl.view.main.irparams;

public class SetEmissivityViewModel {

    private static SetEmissivityViewModel instance;

    private float defaultValue;
    private float mValue;

    public static SetEmissivityViewModel getInstance() {
        if(instance == null) {
            instance = new SetEmissivityViewModel();
        }
        return instance;
    }

    public void setInitValue(float value) {
        defaultValue = value;
        mValue = value;
    }

    public boolean isChanged() {
        // Exact float comparison, so moving away and back to the same float counts as unchanged.
        return mValue != defaultValue;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }

    public void reset() {
        defaultValue = mValue;
    }
}
