package base;

import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

/**
 * Activity base that builds the table rows, labels and buttons of screens laid out in code.
 */
public class BaseActivity extends AppCompatActivity {

  /**
   * A full-width table row with the given start, top and end padding.
   */
  public final ViewGroup createRow(int paddingStart, int paddingTop, int paddingEnd) {
    TableRow row = new TableRow(this);
    row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    // Bottom padding is always 0. Only start, top and end come from the caller.
    row.setPadding(paddingStart, paddingTop, paddingEnd, 0);
    return row;
  }

  /**
   * A label for a table row; a positive weight sets the width to 0 so the weight alone divides the
   * row.
   */
  public final TextView createTextView(String text, int textColor, int weight, int paddingStart, int paddingTop, int paddingEnd, int paddingBottom, int textAppearance, int gravity) {
    TextView textView = new TextView(this);
    textView.setText(text);
    // The appearance is applied before setTextColor, so the explicit colour overrides any colour
    // in the appearance.
    TextViewCompat.setTextAppearance(textView, textAppearance);
    textView.setTextColor(textColor);
    textView.setLayoutParams(createCellParams(weight));
    textView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
    textView.setGravity(gravity);
    return textView;
  }

  /**
   * A button for a table row; its text is set by the caller.
   */
  public final Button createButton(int id, int textColor, int weight, int paddingHorizontal, int paddingVertical) {
    Button button = new Button(this);
    button.setId(id);
    button.setTextColor(textColor);
    button.setLayoutParams(createCellParams(weight));
    button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    return button;
  }

  private TableRow.LayoutParams createCellParams(int weight) {
    // A weight of zero or less gives a cell as wide as its content, with no share of the row's
    // spare width.
    if (weight > 0) {
      return new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight);
    }
    return new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
  }
}
