/*
 * Builds Android widgets in code for table-based screens: buttons, radio buttons, table rows and
 * text cells. Each widget gets TableRow or TableLayout layout params, so it can be added directly
 * to a table row or table. Colors are color ints, and paddings and text sizes are in pixels.
 * getScreenWidth reads the system display metrics rather than the given context's resources.
 */
package app.fund2;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import net.aldemex.tsptracker.R;

/**
 * Factory class for creating commonly used widgets.
 */
public final class WidgetFactory {
    public static Button createButton(final Context context, final int id, final String text, final int color, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        final Button button = new Button(context);

        button.setId(id);

        button.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setText(text);
        // The style is applied before setTextColor so that any color the style defines does not
        // replace the caller's color.
        TextViewCompat.setTextAppearance(button, R.style.AppTextNormal);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        return button;
    }

    public static RadioButton createRadioButton(final Context context, final int id, final String text, final int color, int textSizePx, boolean checked) {
        RadioButton radioButton = new RadioButton(context);

        radioButton.setId(id);
        radioButton.setText(text);

        LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 with wrap-content width makes all radio buttons in a row share the
        // leftover row width equally.
        layoutParams.weight = 1;
        radioButton.setLayoutParams(layoutParams);

        radioButton.setTextColor(color);
        // The size is taken as raw pixels, so no sp scaling is applied on top of it.
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        radioButton.setChecked(checked);

        return radioButton;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static TableRow createTableRow(final Context context, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        TableRow tableRow = new TableRow(context);

        // TableLayout params are used because a row's parent is a table, and MATCH_PARENT
        // stretches the row across the table's width.
        tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tableRow.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        return tableRow;
    }

    public static TextView createTextView(final Context context, final String text, final int textColor, final int weight, final int paddingTop, final int paddingRight, final int paddingBottom) {
        TextView textView = new TextView(context);

        textView.setText(text);
        TextViewCompat.setTextAppearance(textView, R.style.AppTextNormal);
        textView.setTextColor(textColor);
        LayoutParams layoutParams;

        // A positive weight uses zero width so cells split the row by weight: weights 1 and 2 get
        // one third and two thirds of the width. A weight of zero or less wraps the text instead.
        if (weight > 0) {
            layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = weight;
        } else {
            layoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        textView.setLayoutParams(layoutParams);
        // Left padding is always 0, and only the top, right and bottom padding come from the
        // caller.
        textView.setPadding(0, paddingTop, paddingRight, paddingBottom);
        textView.setGravity(Gravity.START);
        return textView;
    }
}
