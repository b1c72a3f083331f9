// Stand-in for com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton (QMUI Android): a button whose
// background is clipped to a pill shape (corner radius half its height).
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatButton;

public class QMUIRoundButton extends AppCompatButton {

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2f);
            }
        });
        setClipToOutline(true);
    }
}
