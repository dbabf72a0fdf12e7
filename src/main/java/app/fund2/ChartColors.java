/*
 * Keeps one shared, mutable map from fund code to an Android color int for chart lookups. The
 * static color fields are built by parseHexColor before the static block fills the map, and
 * putColor can add or replace entries at run time.
 */
package app.fund2;

import android.graphics.Color;

import java.util.HashMap;

public final class ChartColors {
   /**
    * One map for the whole process, so a putColor change is seen by every later getFundColor call.
    */
   public static final HashMap colorsByFund = new HashMap();
   public static final int cFundColor = parseHexColor("#FFBB00");
   public static final int defaultColor = parseHexColor("#008800");
   public static final int djtsmColor = parseHexColor("#829052");
   public static final int eafeColor = parseHexColor("#605290");
   public static final int fFundColor = parseHexColor("#FFEB3B");
   public static final int gFundColor = parseHexColor("#00CD00");
   public static final int iFundColor = parseHexColor("#225FBF");
   public static final int lifecycle2060Color = parseHexColor("#E4F3A3");
   public static final int lifecycle2065Color = parseHexColor("#B2A3F3");
   public static final int sFundColor = parseHexColor("#FF3C00");
   public static final int sp500Color = parseHexColor("#900D09");
   public static final int usAggColor = parseHexColor("#9CED8F");

   static {
      // The raw int literals here are passed on as color values unchanged; the CONTRIB value is
      // also the fallback in getFundColor.
      colorsByFund.put("CONTRIB", -16759553);
      colorsByFund.put("GFUND", gFundColor);
      colorsByFund.put("FFUND", fFundColor);
      colorsByFund.put("CFUND", cFundColor);
      colorsByFund.put("SFUND", sFundColor);
      colorsByFund.put("IFUND", iFundColor);
      colorsByFund.put("LINCOME", -14583775);
      colorsByFund.put("L2025", -6703573);
      colorsByFund.put("L2030", -5006328);
      colorsByFund.put("L2035", -2325546);
      colorsByFund.put("L2040", -1074534);
      colorsByFund.put("L2045", -15293255);
      colorsByFund.put("L2050", -11418120);
      colorsByFund.put("L2055", -8933638);
      colorsByFund.put("L2060", lifecycle2060Color);
      colorsByFund.put("L2065", lifecycle2065Color);
      colorsByFund.put("USAGG", usAggColor);
      colorsByFund.put("SP500", sp500Color);
      colorsByFund.put("DJTSM", djtsmColor);
      colorsByFund.put("EAFE", eafeColor);
   }

   public static int getFundColor(String fund) {
      // A code not in the map, null included, falls back to the same color as CONTRIB.
      return colorsByFund.containsKey(fund) ? (Integer)colorsByFund.get(fund) : -16759553;
   }

   public static int parseHexColor(String hex) {
      // "#FFBB00" becomes "FFBB00" and parses to 0xFFBB00; any digits above the low 24 bits are
      // masked off below.
      int rgb = (int)Long.parseLong(hex.replace("#", ""), 16);
      // Takes the red, green and blue bytes in turn, e.g. 0xFF, 0xBB and 0x00 for "#FFBB00";
      // Color.rgb gives the result a fully opaque alpha.
      return Color.rgb(rgb >> 16 & 255, rgb >> 8 & 255, rgb >> 0 & 255);
   }

   public static void putColor(String fund, int color) {
      colorsByFund.put(fund, color);
   }
}
