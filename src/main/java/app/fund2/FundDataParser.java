/*
 * Turns CSV lines of fund data into model objects and derives yearly returns from daily prices.
 * parseHeader normalizes each header cell through fundAliases. parseSections uses it to group the
 * rows of a wide table into a map keyed by year, return period or month, plus a PARAM_MAP of fund
 * columns and as-of date, which parseAverageReturns, parseAnnualReturns and parseMonthlyReturns
 * then read. parseFundReturns and parsePriceHistories read their own layouts, and
 * computeAnnualReturns expects histories sorted by id, as parsePriceHistories returns them.
 */
package app.fund2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import net.aldemex.tsptracker.model.FundAnnualReturn;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.model.MonthlyPrice;
import net.aldemex.tsptracker.model.PriceHistory;

import app.fund.AverageReturn;
import app.fund.MonthFundData;
import app.fund.PriceHistoryIdComparator;
import app.fund.SortOrderComparator;
import app.fund.StockPrice;
import app.portfolio.FundRepository;

public final class FundDataParser {
   /**
    * Maps a header or fund name, already upper-cased with whitespace removed, to its canonical
    * column key; canonical keys map to themselves and short names such as "G" or "LINC" map to the
    * full code.
    */
   public static final HashMap fundAliases;

   static {
      fundAliases = new HashMap();
      fundAliases.put("TYPE", "TYPE");
      fundAliases.put("YEAR", "YEAR");
      fundAliases.put("U.S.AGGREGATEINDEX", "USAGG");
      fundAliases.put("S&P500", "SP500");
      fundAliases.put("DATE", "DATE");
      fundAliases.put("FUND", "FUND");
      fundAliases.put("YTD", "YTD");
      fundAliases.put("1-YR", "1-YR");
      fundAliases.put("3-YR", "3-YR");
      fundAliases.put("5-YR", "5-YR");
      fundAliases.put("10-YR", "10-YR");
      fundAliases.put("LIFETIME", "LIFETIME");
      fundAliases.put("USAGG", "USAGG");
      fundAliases.put("SP500", "SP500");
      fundAliases.put("DJTSM", "DJTSM");
      fundAliases.put("EAFE", "EAFE");
      fundAliases.put("LINCOME", "LINCOME");
      fundAliases.put("L2025", "L2025");
      fundAliases.put("L2030", "L2030");
      fundAliases.put("L2035", "L2035");
      fundAliases.put("L2040", "L2040");
      fundAliases.put("L2045", "L2045");
      fundAliases.put("L2050", "L2050");
      fundAliases.put("L2055", "L2055");
      fundAliases.put("L2060", "L2060");
      fundAliases.put("L2065", "L2065");
      fundAliases.put("GFUND", "GFUND");
      fundAliases.put("FFUND", "FFUND");
      fundAliases.put("CFUND", "CFUND");
      fundAliases.put("SFUND", "SFUND");
      fundAliases.put("IFUND", "IFUND");
      fundAliases.put("LINC", "LINCOME");
      fundAliases.put("INCOME", "LINCOME");
      fundAliases.put("G", "GFUND");
      fundAliases.put("F", "FFUND");
      fundAliases.put("C", "CFUND");
      fundAliases.put("S", "SFUND");
      fundAliases.put("I", "IFUND");
   }

   public static void fillPriceRange(MonthlyPrice monthlyPrice, String fund, PriceHistory openHistory, PriceHistory closeHistory, Map<String, Double> lowPrices, Map<String, Double> highPrices) {
      StockPrice stockPrice = new StockPrice();
      double openPrice = openHistory.getStockPrice(fund);
      stockPrice.openPrice = openPrice;
      stockPrice.closePrice = closeHistory.getStockPrice(fund);
      // Both maps must hold the fund, since a missing entry makes get return null and doubleValue
      // throw.
      double lowPrice = lowPrices.get(fund).doubleValue();
      // The low and high are widened by the open price only; low 10.2, high 10.8 and open 10.1
      // give 10.1 and 10.8.
      if (openPrice < lowPrice) {
         stockPrice.lowPrice = openPrice;
      } else {
         stockPrice.lowPrice = lowPrice;
      }

      double highPrice = highPrices.get(fund).doubleValue();
      if (openPrice > highPrice) {
         stockPrice.highPrice = openPrice;
      } else {
         stockPrice.highPrice = highPrice;
      }

      monthlyPrice.addData(fund, stockPrice);
   }

   public static List<AverageReturn> parseAverageReturns(List<String> lines) {
      ArrayList<AverageReturn> results = new ArrayList<>();
      // Null means too few lines, a header under 21 columns or no known fund column, and yields an
      // empty list.
      Map<String, Map<String, String>> sections = parseSections(lines, "PARSE_AAR");
      if (sections == null) {
         return results;
      } else {
         Map<String, String> params = sections.get("PARAM_MAP");
         String asOfDate = params.get("PARAM_AS_OF_DATE");
         // The list holds header columns that parseHeader has already turned into canonical keys,
         // joined with commas by parseSections.
         String[] funds = params.get("PARAM_FUND_LIST").split(",");
         String today = DateUtils.todayString();
         // parseSections keeps a yearly row only for the current calendar year, so the lookup uses
         // the same key.
         Map<String, String> ytdRow = sections.get(Integer.toString(DateUtils.currentYear()));
         Map<String, String> oneYearRow = sections.get("1-YR");
         Map<String, String> threeYearRow = sections.get("3-YR");
         Map<String, String> fiveYearRow = sections.get("5-YR");
         Map<String, String> tenYearRow = sections.get("10-YR");
         Map<String, String> lifetimeRow = sections.get("LIFETIME");
         // The inception row is not part of the presence check above, so a file without one gets
         // empty inceptions.
         Map<String, String> inceptionRow = sections.get("INCEPTION");
         // If any period row is missing, the result is an empty list rather than partial returns.
         if (ytdRow != null && oneYearRow != null && threeYearRow != null && fiveYearRow != null && tenYearRow != null && lifetimeRow != null) {
            for (String fundName : funds) {
               AverageReturn averageReturn = new AverageReturn();
               averageReturn.date = today;
               averageReturn.asOfDate = asOfDate;
               // Canonical keys map to themselves in fundAliases, so this normally returns the
               // column name unchanged.
               String fund = (String)fundAliases.get(fundName);
               averageReturn.fund = fund;
               averageReturn.ytd = NumberFormatter.formatPercentText(ytdRow.get(fund));
               averageReturn.oneYear = NumberFormatter.formatPercentText(oneYearRow.get(fund));
               averageReturn.threeYear = NumberFormatter.formatPercentText(threeYearRow.get(fund));
               averageReturn.fiveYear = NumberFormatter.formatPercentText(fiveYearRow.get(fund));
               averageReturn.tenYear = NumberFormatter.formatPercentText(tenYearRow.get(fund));
               averageReturn.lifetime = NumberFormatter.formatPercentText(lifetimeRow.get(fund));
               String inception = inceptionRow == null ? null : inceptionRow.get(fund);
               // Inception values shorter than 7 characters are blanked, e.g. "2005" becomes "".
               if (inception == null || inception.length() < 7) {
                  inception = "";
               }

               averageReturn.inception = inception;
               results.add(averageReturn);
            }
         }

         return results;
      }
   }

   public static List<FundAnnualReturn> parseAnnualReturns(List<String> lines) {
      ArrayList results = new ArrayList();
      Map<String, Map<String, String>> sections = parseSections(lines, "PARSE_ANNUAL_RETURNS");
      if (sections == null) {
         return results;
      } else {
         Map<String, String> params = sections.get("PARAM_MAP");
         String[] funds = params.get("PARAM_FUND_LIST").split(",");
         String today = DateUtils.todayString();

         // Keys are copied first; PARAM_MAP and any key that is not a whole number fail parseInt
         // and are skipped by the catch below.
         for (Object key : sections.keySet().toArray()) {
            try {
               // Keys here are four-digit years that parseSections stored from December rows, e.g.
               // "2023".
               int year = Integer.parseInt((String)key);
               FundData annualReturn = new FundAnnualReturn();
               annualReturn.setAsOfDate(today);
               annualReturn.setYear(year);
               Map<String, String> row = sections.get(key);
               HashMap<String, Double> data = new HashMap<>();
               for (String fund : funds) {
                  String value = row.get(fund);
                  // Empty cells never reach the row map, so a fund with no value for that year is
                  // simply absent from the data.
                  if (value != null) {
                     try {
                        data.put(fund, Double.parseDouble(value));
                     } catch (NumberFormatException e) {
                        // non-numeric values are left out
                     }
                  }
               }

               annualReturn.setData(data);
               results.add(annualReturn);
            } catch (NumberFormatException e) {
               // keys that are not years are skipped
            }
         }

         // Uses FundAnnualReturn's natural ordering.
         Collections.sort(results);
         return results;
      }
   }

   public static void addYearlyReturn(FundAnnualReturn annualReturn, String fund, PriceHistory endHistory, PriceHistory startHistory) {
      // Stores the fund's percent change from start to end price, rounded to two decimals; 100.0
      // to 107.456 gives 7.456, then 7.46.
      annualReturn.addData(fund, FundCalculator.roundTwoDecimals(FundCalculator.percentChange(endHistory.getStockPrice(fund), startHistory.getStockPrice(fund))));
   }

   public static List<FundAnnualReturn> computeAnnualReturns(List<PriceHistory> histories) {
      ArrayList<FundAnnualReturn> results = new ArrayList<>();
      Iterator<PriceHistory> iterator = histories.iterator();
      PriceHistory lastHistory = null;
      PriceHistory previousYearHistory = null;
      int dayCount = 0;
      int currentYear = 0;

      while(iterator.hasNext()) {
         PriceHistory history = iterator.next();
         // Ids are read as yyyyMMdd keys, so dividing by 10000 gives the year, e.g. 20240315 gives
         // 2024.
         int year = history.getId() / 10000;
         if (year != currentYear) {
            // only years with enough price days get a return
            if (currentYear != 0 && dayCount > 100 && previousYearHistory != null) {
               FundAnnualReturn annualReturn = new FundAnnualReturn();
               annualReturn.setYear(currentYear);
               addYearlyReturn(annualReturn, "GFUND", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "FFUND", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "CFUND", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "SFUND", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "IFUND", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "LINCOME", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2025", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2030", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2035", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2040", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2045", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2050", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2055", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2060", lastHistory, previousYearHistory);
               addYearlyReturn(annualReturn, "L2065", lastHistory, previousYearHistory);
               results.add(annualReturn);
            }

            dayCount = 0;
            currentYear = year;
            // The last history seen so far is the closing day of the year just ended, which
            // becomes the base for the next year's return.
            previousYearHistory = lastHistory;
         }

         // Counts this row toward its own year, including the row that just started that year.
         ++dayCount;
         lastHistory = history;
      }

      return results;
   }

   public static boolean isMonthName(String text) {
      // Matches by prefix, so callers upper-case first; "MARCH" and "SEPT" both pass, as does any
      // word starting with a month abbreviation.
      return text.startsWith("JAN") || text.startsWith("FEB") || text.startsWith("MAR") || text.startsWith("APR") || text.startsWith("MAY") || text.startsWith("JUN") || text.startsWith("JUL") || text.startsWith("AUG") || text.startsWith("SEP") || text.startsWith("OCT") || text.startsWith("NOV") || text.startsWith("DEC");
   }

   public static List<MonthFundData> parseMonthlyReturns(List<String> lines) {
      ArrayList results = new ArrayList();
      Map<String, Map<String, String>> sections = parseSections(lines, "PARSE_MONTHLY_RETURN");
      if (sections == null) {
         return results;
      } else {
         String[] funds = sections.get("PARAM_MAP").get("PARAM_FUND_LIST").split(",");
         String today = DateUtils.todayString();

         for (Object key : sections.keySet().toArray()) {
            try {
               // keys are year and month, e.g. 202401
               String monthKey = (String)key;
               // For "PARAM_MAP" the first four characters are not a number, so parseInt throws
               // and the entry is skipped.
               int year = Integer.parseInt(monthKey.substring(0, 4));
               int month = Integer.parseInt(monthKey.substring(4));
               // The whole key read as a number, e.g. 202401, so later months get higher ranks;
               // for this key substring(4) gives "01" and month 1.
               int rank = Integer.parseInt(monthKey);
               MonthFundData monthData = new MonthFundData();
               monthData.rank = rank;
               monthData.setAsOfDate(today);
               monthData.setYear(year);
               monthData.month = month;
               Map<String, String> row = sections.get(key);
               HashMap<String, Double> data = new HashMap<>();
               for (String fund : funds) {
                  String value = row.get(fund);
                  if (value != null) {
                     try {
                        data.put(fund, Double.parseDouble(value));
                     } catch (NumberFormatException e) {
                        // non-numeric values are left out
                     }
                  }
               }

               monthData.setData(data);
               results.add(monthData);
            } catch (NumberFormatException e) {
               // keys that are not months are skipped
            }
         }

         // Ordering comes from SortOrderComparator with argument 1.
         Collections.sort(results, new SortOrderComparator(1));
         return results;
      }
   }

   /**
    * Splits CSV lines into rows keyed by section (year, return period or month),
    * plus a "PARAM_MAP" entry holding the as-of date and the known fund columns.
    */
   public static Map<String, Map<String, String>> parseSections(List<String> lines, String parseType) {
      // Fewer than two lines cannot hold a header and a data row.
      if (lines.size() < 2) {
         return null;
      } else {
         List<String> header = null;
         int lineIndex = 0;
         int rowIndex;

         while(true) {
            if (lineIndex >= lines.size()) {
               rowIndex = 0;
               break;
            }

            // The header is the first line with any non-blank cell, and data rows start right
            // after it.
            header = parseHeader(lines.get(lineIndex));
            if (header.size() > 0) {
               rowIndex = lineIndex + 1;
               break;
            }

            ++lineIndex;
         }

         // Tables with fewer than 21 header columns are rejected with null, as are tables with no
         // column known to FundRepository.
         if (header != null && header.size() >= 21) {
            ArrayList<String> funds = new ArrayList<>();

            for (String column : header) {
               FundRepository repository = FundRepository.getInstance();
               // Only columns that FundRepository gives a non-empty label count as funds.
               if (!repository.getFundLabel(column).isEmpty()) {
                  funds.add(column);
               }
            }

            if (funds.isEmpty()) {
               return null;
            }

            int columnCount = header.size();
            // the last line may hold the month and year the data is as of
            String asOfDate = lines.get(lines.size() - 1).trim();
            String[] dateParts;
            // The line is kept only as "<month>, <year>" with a month-name prefix and a year from
            // 2000 to 2099, e.g. "Mar, 2024"; Pattern.matches must match the whole year text.
            if (asOfDate.isEmpty() || (dateParts = asOfDate.split(",")).length != 2 || !isMonthName(dateParts[0].trim().toUpperCase()) || !Pattern.matches("^(20)[0-9][0-9]", dateParts[1].trim())) {
               asOfDate = "";
            }

            int currentYear = DateUtils.currentYear();
            // With the current year 2024 this is 2009, and annual and monthly rows before it are
            // dropped.
            int firstYear = currentYear - 15;
            HashMap<String, Map<String, String>> sections = new HashMap<>();

            // Rows whose cell count differs from the header are skipped, so a value containing a
            // comma drops its whole row.
            // The last line is read as a data row too when it holds no as-of date.
            for(; rowIndex < lines.size() - (asOfDate.isEmpty() ? 0 : 1); ++rowIndex) {
               String[] cells = lines.get(rowIndex).split(",");
               if (cells.length != columnCount) {
                  continue;
               }

               HashMap<String, String> row = new HashMap<>();
               int column = -1;
               for (String cell : cells) {
                  ++column;
                  String value = cell.trim();
                  if (!value.isEmpty() && column < columnCount) {
                     // Blank cells are not stored, so a missing value reads as null later.
                     row.put(header.get(column), value);
                  }
               }

               String type = row.get("TYPE");
               String yearText = row.get("YEAR");
               if (parseType == "PARSE_AAR") {
                  // In average mode a "y" row counts only when its YEAR starts with the current
                  // year and is keyed by that year. The types y12, y36, y60, y120, life and
                  // inception get fixed keys, and any other type is dropped. A later row with the
                  // same key replaces an earlier one.
                  if (type.equalsIgnoreCase("y")) {
                     try {
                        int year = Integer.parseInt(yearText.substring(0, 4));
                        if (currentYear == year) {
                           sections.put(Integer.toString(year), row);
                        }
                     } catch (NumberFormatException e) {
                        // rows without a numeric year are skipped
                     }
                  } else {
                     String sectionKey;
                     if (type.equalsIgnoreCase("y12")) {
                        sectionKey = "1-YR";
                     } else if (type.equalsIgnoreCase("y36")) {
                        sectionKey = "3-YR";
                     } else if (type.equalsIgnoreCase("y60")) {
                        sectionKey = "5-YR";
                     } else if (type.equalsIgnoreCase("y120")) {
                        sectionKey = "10-YR";
                     } else if (type.equalsIgnoreCase("life")) {
                        sectionKey = "LIFETIME";
                     } else {
                        if (!type.equalsIgnoreCase("inception")) {
                           continue;
                        }

                        sectionKey = "INCEPTION";
                     }

                     sections.put(sectionKey, row);
                  }
               } else if (parseType == "PARSE_ANNUAL_RETURNS") {
                  if (type.equalsIgnoreCase("y")) {
                     try {
                        int year = Integer.parseInt(yearText.substring(0, 4));
                        int month = Integer.parseInt(yearText.substring(4));
                        // "202312" gives year 2023 and month 12 and is stored under "2023"; a bare
                        // "2023" leaves an empty month text, so parseInt throws and the row is
                        // skipped.
                        if (year >= firstYear && month == 12) {
                           sections.put(Integer.toString(year), row);
                        }
                     } catch (NumberFormatException e) {
                        // rows without a numeric year are skipped
                     }
                  }
               } else if (parseType == "PARSE_MONTHLY_RETURN" && type.equalsIgnoreCase("m")) {
                  try {
                     if (Integer.parseInt(yearText.substring(0, 4)) >= firstYear) {
                        // Monthly rows are keyed by their full YEAR text, e.g. "202401", which
                        // parseMonthlyReturns splits apart again.
                        sections.put(yearText, row);
                     }
                  } catch (NumberFormatException e) {
                     // rows without a numeric year are skipped
                  }
               }
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("PARAM_AS_OF_DATE", asOfDate);
            StringBuilder fundList = new StringBuilder();
            int fundCount = funds.size();

            // Joins the fund columns with commas, e.g. GFUND and CFUND give "GFUND,CFUND", which
            // the readers split again.
            for(int index = 0; index < fundCount; ++index) {
               fundList.append(funds.get(index));
               if (index != fundCount - 1) {
                  fundList.append(",");
               }
            }

            params.put("PARAM_FUND_LIST", fundList.toString());
            // PARAM_MAP sits beside the data rows in the same map, so readers that iterate over
            // keys must skip it.
            sections.put("PARAM_MAP", params);
            return sections;
         } else {
            return null;
         }
      }
   }

   public static List<AverageReturn> parseFundReturns(List<String> lines) {
      ArrayList<AverageReturn> results = new ArrayList<>();
      // Reads a table with one row per fund and YTD through LIFETIME columns; fewer than two lines
      // gives an empty list.
      if (lines.size() < 2) {
         return results;
      } else {
         List<String> header = null;
         int lineIndex = 0;
         int rowIndex;

         while(true) {
            if (lineIndex >= lines.size()) {
               rowIndex = 0;
               break;
            }

            header = parseHeader(lines.get(lineIndex));
            if (header.size() > 0) {
               rowIndex = lineIndex + 1;
               break;
            }

            ++lineIndex;
         }

         // Needs at least seven header columns, otherwise the list stays empty.
         if (header != null && header.size() >= 7) {
            int columnCount = header.size();
            String asOfDate = "";

            nextLine:
            for(; rowIndex < lines.size(); ++rowIndex) {
               String line = lines.get(rowIndex);
               // Lines starting with "|" are scanned only while no as-of date is known; once one
               // is found, later "|" lines go to the CSV branch.
               if (asOfDate.isEmpty() && line.toUpperCase().startsWith("|")) {
                  // a "|" separated line may hold the month and year the data is as of
                  String[] parts = line.split("\\|");
                  for (String part : parts) {
                     asOfDate = part.trim();
                     if (!asOfDate.isEmpty()) {
                        String[] words = asOfDate.split(" ");
                        // A part passes if it is two space-separated words, a month-name prefix
                        // and a 20xx year, e.g. "| March 2024 |" gives "March 2024"; the labelled
                        // continue keeps that value and moves to the next line.
                        if (words.length == 2 && isMonthName(words[0].trim().toUpperCase()) && Pattern.matches("^(20)[0-9][0-9]", words[1].trim())) {
                           continue nextLine;
                        }
                     }
                  }

                  // No part matched, so the last part tried is cleared.
                  asOfDate = "";
               } else {
                  String[] cells = line.split(",");
                  if (cells.length == columnCount) {
                     HashMap<String, String> row = new HashMap<>();
                     int column = -1;

                     for (String cell : cells) {
                        ++column;
                        String value = cell.trim();
                        // Unlike parseSections, this keeps empty cells, stored as "".
                        if (column < columnCount) {
                           row.put(header.get(column), value);
                        }
                     }

                     AverageReturn averageReturn = new AverageReturn();
                     String fundName = row.get("FUND");
                     if (fundName == null) {
                        fundName = "";
                     }

                     // Normalized like a header cell, so "G Fund" becomes "GFUND" and "L Income"
                     // becomes "LINCOME"; rows whose name is not in fundAliases are dropped.
                     String fundKey = fundName.toUpperCase(Locale.ENGLISH).replaceAll("\\s+", "");
                     String fund = (String)fundAliases.get(fundKey);
                     if (fund != null) {
                        averageReturn.date = DateUtils.todayString();
                        averageReturn.fund = fund;
                        averageReturn.ytd = row.get("YTD");
                        averageReturn.oneYear = row.get("1-YR");
                        averageReturn.threeYear = row.get("3-YR");
                        averageReturn.fiveYear = row.get("5-YR");
                        averageReturn.tenYear = row.get("10-YR");
                        averageReturn.lifetime = row.get("LIFETIME");
                        results.add(averageReturn);
                     }
                  }
               }
            }

            // The date is applied after all rows are read, so it also covers funds listed before
            // the date line.
            if (!asOfDate.isEmpty()) {
               Iterator<AverageReturn> iterator = results.iterator();

               while(iterator.hasNext()) {
                  iterator.next().asOfDate = asOfDate;
               }

               return results;
            }
         }

         return results;
      }
   }

   public static List<PriceHistory> parsePriceHistories(List<String> lines) {
      List<String> header = null;
      int rowIndex = 0;

      // The header is the first line with a non-blank cell; with no lines at all header stays null
      // and the result is an empty list.
      while(true) {
         if (rowIndex >= lines.size()) {
            rowIndex = 0;
            break;
         }

         header = parseHeader(lines.get(rowIndex));
         if (header.size() > 0) {
            ++rowIndex;
            break;
         }

         ++rowIndex;
      }

      ArrayList histories = new ArrayList();
      if (header != null) {
         for(; rowIndex < lines.size(); ++rowIndex) {
            String line = lines.get(rowIndex);
            PriceHistory history;
            if (line != null && !line.trim().isEmpty()) {
               HashMap<String, String> values = new HashMap<>();
               String[] cells = line.split(",");
               int column = -1;

               for (String cell : cells) {
                  ++column;
                  String value = cell.trim();
                  // Cells past the header's width and blank cells are ignored.
                  if (!value.isEmpty() && column < header.size()) {
                     values.put(header.get(column), value);
                  }
               }

               history = new PriceHistory();
               history.setPriceHistory(values);
            } else {
               history = null;
            }

            // Blank lines and histories whose id is not positive are left out.
            if (history != null && history.getId() > 0) {
               histories.add(history);
            }
         }
      }

      // Sorted by id, which computeAnnualReturns relies on.
      Collections.sort(histories, new PriceHistoryIdComparator());
      return histories;
   }

   public static List<String> parseHeader(String line) {
      ArrayList<String> columns = new ArrayList<>();
      if (line == null) {
         return columns;
      } else {
         String[] cells = line.split(",");

         for (String cell : cells) {
            String value = cell.trim();
            // Blank cells are dropped rather than kept as placeholders, so the list holds only
            // non-blank columns, in order.
            if (!value.isEmpty()) {
               // Upper-cased in English and stripped of all whitespace before lookup, so " s&p 500
               // " becomes "S&P500" and maps to "SP500"; a name not in fundAliases becomes
               // "UNKNOWN".
               value = value.toUpperCase(Locale.ENGLISH);
               value = value.replaceAll("\\s+", "");
               String alias = (String)fundAliases.get(value);
               if (alias == null) {
                  alias = "UNKNOWN";
               }

               columns.add(alias);
            }
         }

         return columns;
      }
   }
}
