/*
 * Formats chart axis values as labels drawn from a JSON array of course modules. Value n selects
 * entry n - 1 and yields that entry's percentage, capped at 100, followed by its name with spaces
 * turned into line breaks. The calendar helpers convert a running day count into a month, a day of
 * the month and a year, using Julian and Gregorian month lengths.
 */
package com.galteria.ais.studentsection.fragements;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import org.json.JSONArray;
import org.json.JSONException;

public class DayAxisValueFormatter extends ValueFormatter
{

    private final String[] mMonths = new String[]{
            "Jan", "Feb", "Mar",
            "Apr", "May", "Jun",
            "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"
    };

    private final BarLineChartBase<?> chart;
    private final JSONArray dashboard_chart_data_array;

    public DayAxisValueFormatter(BarLineChartBase<?> chart,JSONArray dashboard_chart_data_array) {
        this.chart = chart;
        this.dashboard_chart_data_array = dashboard_chart_data_array;
    }

    @Override
    public String getFormattedValue(float value) {

        // Example: 3.7 becomes 3 and reads array entry 2. A value below 1 or past the end makes
        // both reads fail, which gives an empty name and "0.0%".
        int days = (int) value;// let's get the year from 'days'
        String course_name = "",course_name_hundred;
        int year = determineYear(days);
        determineMonth(days);
        try {
            course_name = dashboard_chart_data_array.getJSONObject(days - 1).getString("course_module_name").replace(" ","\n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing percentage falls back to "0.0", which still parses below.
            course_name_hundred = dashboard_chart_data_array.getJSONObject(days - 1).getString("course_module_percentage").replace(" ","\n");
        } catch (JSONException e) {
            e.printStackTrace();
            course_name_hundred = "0.0";
        }

        // percentages above 100 are capped
        course_name_hundred = Float.parseFloat(course_name_hundred) > 100 ? "100%" : course_name_hundred + "%";
        // Example: "85.5" gives "85.5%" and "120" gives "100%". The label is the percentage, four
        // spaces, then the name.
        return course_name_hundred + "    " + course_name;
    }



    /**
     * Before 1582 every fourth year is a leap year, with year 0 and earlier shifted by one; after
     * 1582 the Gregorian rule applies, and 1582 itself always gets 28. Example: 1900 gives 28 and
     * 2000 gives 29.
     */
    private int getDaysForMonth(int month, int year)
    {

        // month is 0-based

        if (month == 1) {
            boolean is29Feb = false;

            if (year < 1582)
                is29Feb = (year < 1 ? year + 1 : year) % 4 == 0;
            else if (year > 1582)
                is29Feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
            return is29Feb ? 29 : 28;
        }

        // With 0-based months, these are April, June, September and November.
        if (month == 3 || month == 5 || month == 8 || month == 10)
            return 30;
        else
            return 31;
    }

    /**
     * Adds month lengths from January until the total reaches dayOfYear and returns that month,
     * 0-based. Example: for day 40, January brings the total to 31 and February (29 days, since
     * day 31 maps to 2016) brings it to 60, so 1 is returned. A dayOfYear of 0 or less skips the
     * loop and yields 0.
     */
    private int determineMonth(int dayOfYear)
    {

        int month = -1;
        int days = 0;

        while (days < dayOfYear) {
            month = month + 1;

            // Wraps back to January after December, so counts longer than a year keep cycling
            // through the months.
            if (month >= 12)
                month = 0;

            int year = determineYear(days);
            days += getDaysForMonth(month, year);
        }

        return Math.max(month, 0);
    }

    /**
     * Subtracts the lengths of all months before month from days. Example: days 40 with month 1
     * subtracts January's 31 and gives 9.
     */
    private int determineDayOfMonth(int days, int month)
    {

        int count = 0;
        int daysForMonths = 0;

        while (count < month) {

            int year = determineYear(daysForMonths);
            daysForMonths += getDaysForMonth(count % 12, year);
            count++;
        }

        return days - daysForMonths;
    }

    /**
     * Maps a day count to a year by fixed thresholds: counts up to 366 give 2016, each later band
     * of 364 days adds one, and anything above 1458 gives 2020. Example: 400 gives 2017.
     */
    private int determineYear(int days)
    {

        if (days <= 366)
            return 2016;
        else if (days <= 730)
            return 2017;
        else if (days <= 1094)
            return 2018;
        else if (days <= 1458)
            return 2019;
        else
            return 2020;
    }

}
