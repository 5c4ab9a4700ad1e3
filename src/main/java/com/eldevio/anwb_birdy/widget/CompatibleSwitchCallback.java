/*
 * Callback that CompatibleSwitch invokes with the caller's tag and the new checked state.
 */
package com.eldevio.anwb_birdy.widget;

public interface CompatibleSwitchCallback {
    void checkedChanged(String caller, boolean value);
}
