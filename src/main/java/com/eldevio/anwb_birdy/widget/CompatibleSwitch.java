/*
 * A LinearLayout that inflates the compatible_switch layout into itself, keeps the CompoundButton
 * it finds there, and relays each checked-state change to one CompatibleSwitchCallback along with
 * a tag chosen by the caller. setCaller must be called for changes to reach anyone; until then
 * they are dropped. isChecked reads the button as a Switch on API 14 and up and as a CheckBox
 * below, while setChecked and the listener work on any CompoundButton.
 */
package com.eldevio.anwb_birdy.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.eldevio.golfy.R;

public class CompatibleSwitch extends LinearLayout {

    /**
     * The button inside the inflated layout; both API branches look it up by the same id, so the
     * layout resource decides whether it is a Switch or a CheckBox.
     */
    CompoundButton compatibleSwitch;
    CompatibleSwitchCallback caller;
    /**
     * Passed back unchanged as the first argument of checkedChanged, letting one callback tell
     * several switches apart.
     */
    String idTag;

    /**
     * This constructor inflates the same layout as the attribute-based one.
     */
    public CompatibleSwitch(Context context) {
        this(context, null);
    }

    public CompatibleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.compatible_switch, this);
            if (Build.VERSION.SDK_INT >= 14) {
                compatibleSwitch = (CompoundButton)findViewById(R.id.compatible_switch);
            } else {
                compatibleSwitch = (CompoundButton)findViewById(R.id.compatible_switch);
            }
        }

        // CompoundButton fires this for user taps and for setChecked calls that change the state,
        // so setChecked also notifies the callback.
        compatibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (caller != null) {
                    caller.checkedChanged(idTag, checked);
                }
            }
        });
    }

    public void setCaller(CompatibleSwitchCallback caller, String callerTag) {
        idTag = callerTag;
        this.caller = caller;
    }

    /**
     * The casts require a Switch from the layout on API 14 and up and a CheckBox below; any other
     * CompoundButton there throws ClassCastException.
     */
    public boolean isChecked() {
        return Build.VERSION.SDK_INT >= 14 ? ((Switch)compatibleSwitch).isChecked() : ((CheckBox)compatibleSwitch).isChecked();
    }

    public void setChecked(boolean isOn) {
        if (Build.VERSION.SDK_INT >= 14) {
            compatibleSwitch.setChecked(isOn);
        } else {
            compatibleSwitch.setChecked(isOn);
        }

    }
}
