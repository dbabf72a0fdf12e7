/*
 * Fund selection screen under its own activity name, with behaviour entirely inherited from
 * SelectFundPerformanceActivity.
 */
package net.aldemex.tsptracker;

public class SelectFundRateOfReturn extends SelectFundPerformanceActivity {
}
