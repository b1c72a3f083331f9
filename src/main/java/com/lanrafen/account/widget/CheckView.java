package com.lanrafen.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ObservableField;

/**
 * A check box whose state is also kept in checked (read by the page that hosts it).
 */
public class CheckView extends AppCompatCheckBox {
    public final ObservableField<Boolean> checked = new ObservableField<>(false);

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, isChecked) -> checked.set(isChecked));
    }
}
