/*
 * Fills the cells of an average-returns table, one row per AverageReturn. Column 0 shows the
 * fund's label from FundRepository, and columns 1 to 6 show the YTD, one-, three-, five-, ten-year
 * and lifetime values as text. The model starts with zero columns, so getView builds cells only
 * for the columns of whichever weight model is in columnModel when it runs.
 */
package portfolio.table;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.codecrafters.tableview.model.TableColumnWeightModel;

import app.fund.AverageReturn;

import app.fund2.DimensionUtils;

import grid.adapter.GridRowAdapter;

import java.util.List;

import net.aldemex.tsptracker.R;

import app.portfolio.FundRepository;

public final class PortfolioTableAdapter extends GridRowAdapter<AverageReturn> {

    /**
     * Paddings are pixels for setPadding; textSize comes from DimensionUtils and is applied in
     * scaled pixels.
     */
    public int paddingLeft = 20,
            paddingTop = 15,
            paddingBottom = 15,
            textSize;

    public PortfolioTableAdapter(final Context context, final List<AverageReturn> data) {
        super(context, new TableColumnWeightModel(0), data);
        textSize = DimensionUtils.getAccountSummaryCellDp(getContext());
    }

    @Override
    public final View getCellView(int rowIndex, int colIndex) {
        boolean numericCell = true;
        final TextView tv = new TextView(getContext());
        // The name column aligns to the start and every numeric column to the end.
        final int gravity = colIndex == 0
                ? Gravity.START
                : Gravity.END;
        tv.setPadding(paddingLeft, paddingTop, 0, paddingBottom);
        tv.setTextSize(textSize);
        tv.setGravity(gravity);
        tv.setEllipsize(TextUtils.TruncateAt.START);
        final AverageReturn ret = getItem(rowIndex);
        final String labelText;
        final String fundSymbol = ret.fund;
        switch (colIndex) {
            case 0:
                numericCell = false;
                // labelText stays empty for this column, and the numeric formatting below is
                // skipped because numericCell is false.
                labelText = "";
                FundRepository.getInstance();
                tv.setText(FundRepository.getFundLabel(fundSymbol));
                break;
            case 1:
                labelText = ret.ytd;
                break;
            case 2:
                labelText = ret.oneYear;
                break;
            case 3:
                labelText = ret.threeYear;
                break;
            case 4:
                labelText = ret.fiveYear;
                break;
            case 5:
                labelText = ret.tenYear;
                break;
            case 6:
                labelText = ret.lifetime;
                break;
            // Column indexes above 6 get an empty numeric cell.
            default:
                labelText = "";
                break;
        }
        // The text color is set after the switch, so it applies to the name column and to numeric
        // cells alike.
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor));

        if (numericCell) {
            // Null and "-" both render as an empty cell.
            if (null != labelText && !labelText.equals("-")) {
                // Values that parse as numbers (ignoring a leading "$" and commas) get a percent sign
                boolean parsable = false;
                // An empty string is not parsed and stays empty with no percent sign.
                if (!labelText.isEmpty()) {
                    try {
                        // Only a leading "$" and commas are removed before parsing: "1,234.5"
                        // parses and shows "1,234.5%", and "$12" shows "$12%", while "N/A" fails
                        // and shows as it is.
                        Double.parseDouble((labelText.startsWith("$") ? labelText.substring(1) : labelText).replaceAll(",", ""));
                        parsable = true;
                    } catch (NumberFormatException e) {
                        // not a number, shown as it is
                    }
                }
                String postfix = parsable
                        ? "%" : "";
                tv.setText(labelText + postfix);
            } else {
                tv.setText("");
            }
        }
        return tv;
    }
}
