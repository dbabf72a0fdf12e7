/*
 * Holds one shared padding value, computed once at class initialisation by
 * DimensionUtils.dpToPx(5.0F).
 */
package app.fund;

import app.fund2.DimensionUtils;

public final class LayoutConstants {

    @SuppressWarnings("unused")
    public static final int defaultPadding = DimensionUtils.dpToPx(5.0F);
}
