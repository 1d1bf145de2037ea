/*
 * Gives GridLayout the single-choice behaviour of RadioGroup. Each radio button added as a direct
 * child gets a listener that routes a check to check(id), which checks that button and clears the
 * rest.
 */
package cn.mm.anymarc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RadioButton;

/**
 * Radio buttons laid out in a grid, one of them checked at a time.
 */
public class GridRadioGroup extends GridLayout {
    /**
     * Stays NO_ID until some button is checked.
     */
    public int checkedId = View.NO_ID;

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                check(button.getId());
            }
            button.setOnCheckedChangeListener((v, isChecked) -> {
                if (isChecked) {
                    // check then calls setChecked(true) on this already-checked button, which does
                    // not fire its listener again. It calls setChecked(false) on the others, whose
                    // listeners ignore false, so no loop arises.
                    check(v.getId());
                }
            });
        }
    }

    public void check(int id) {
        checkedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            }
        }
    }

    public int getCheckedId() {
        return checkedId;
    }
}
