/*
 * Wraps an MPAndroidChart PieChart in a FrameLayout and fills it through one of two setChartData
 * paths. The three-value path adds a slice only for each nonzero home, away or draw figure. The
 * typed path builds a two-slice set, or one grey full disc, through the decorate helpers. Both
 * paths apply the typeface and value formatter held in fields, so enablePercentFormat has to run
 * before setChartData to affect the values shown. mChart is only created in onFinishInflate, so
 * every public method except enablePercentFormat needs the view to have been inflated from XML
 * first.
 */
package com.galvimex.beinmaster.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;

public class MatchCenterPieChart extends FrameLayout {

    /**
     * Loaded from the app's assets in initView and used for both the slice values and the centre
     * text.
     */
    private Typeface mTypeface;
    private PieChart mChart;

    /**
     * PieData takes this reference inside setChartData, so swapping the formatter later only
     * changes the next data set, not the one already drawn.
     */
    private ValueFormatter mFormatter;

    public MatchCenterPieChart(Context context) {
        super(context);
    }

    public MatchCenterPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchCenterPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Zero values are dropped rather than drawn as empty slices. For example, home=3, away=0,
     * nulls=1 gives two entries at x-index 0 and 1, coloured with the home colour and grey, and
     * the away colour is never added.
     */
    public void setChartData(float home, float away, float nulls) {
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();

        // Counts only the entries actually added, so x-indices stay contiguous from 0 whichever
        // values are skipped, and the colours list stays parallel to yVals.
        int entryCount = 0;
        if (home != 0) {
            yVals.add(new Entry(home, entryCount));
            entryCount++;
            colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team1_color : R.color.red_LiveScore_team_home));
            // One empty x label per slice keeps xVals the same length as yVals; slice text is
            // turned off in initView anyway.
            xVals.add("");
        }

        if (away != 0) {
            yVals.add(new Entry(away, entryCount));
            entryCount++;
            colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team2_color : R.color.blue_LiveScore_team_away));
            xVals.add("");
        }

        if (nulls != 0) {
            yVals.add(new Entry(nulls, entryCount));
            entryCount++;
            colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.LiveScore_team_gray : R.color.app_gray_text_color));
            xVals.add("");
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        // With one slice, or none at all, value labels are hidden. For example, home=5 with the
        // others 0 draws a plain full home-coloured disc with no number on it.
        if (entryCount <= 1) {
            dataSet.setDrawValues(false);
        }
        ChartData<IPieDataSet> data = new PieData(xVals, dataSet);

        data.setValueFormatter(mFormatter);
        data.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.three_chart_text_size));
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(mTypeface);

        mChart.setData(data);
        // Clearing highlights stops a slice that was tapped on the previous data from staying
        // shifted out by the selection offset; invalidate then redraws with the new data.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * If both values are zero, the grey empty disc is used whatever type is passed. Otherwise the
     * type picks the helper, with u and v becoming entries 0 and 1.
     */
    public void setChartData(Type type, float u, float v) {
        PieDataSet dataSet = null;
        if (u == 0 && v == 0) {
            dataSet = decorateEmptyChart();
        } else {
            // Indexing values() by the ordinal yields type itself. A null type throws a
            // NullPointerException here, but only when u or v is nonzero.
            switch (Type.values()[type.ordinal()]) {
                case HOME_AWAY:
                    dataSet = decorateHomeAwayChart(u, v);
                    break;
                case HOME:
                    dataSet = decorateHomeChart(u, v);
                    break;
                case AWAY:
                    dataSet = decorateAwayChart(u, v);
                    break;
                case EMPTY:
                    dataSet = decorateEmptyChart();
                    break;
            }
        }

        if (dataSet != null) {
            ArrayList<String> xVals = new ArrayList<String>();
            // Two x labels are always supplied, even for the single-entry empty chart.
            xVals.add("");
            xVals.add("");
            ChartData<IPieDataSet> data = new PieData(xVals, dataSet);

            data.setValueFormatter(mFormatter);
            // The check uses the requested type, so HOME_AWAY with both values zero still gets the
            // big text size on its empty disc.
            if (type == Type.HOME_AWAY) {
                data.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.big_chart_text_size));
            } else {
                data.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.small_chart_text_size));
            }
            data.setValueTextColor(Color.WHITE);
            data.setValueTypeface(mTypeface);

            mChart.setData(data);
            mChart.highlightValues(null);
            mChart.invalidate();
        }
    }

    /**
     * The text is upper-cased before display; a null argument throws a NullPointerException.
     */
    public void setCenterText(String centerText) {
        mChart.setDrawCenterText(true);
        mChart.setCenterText(centerText.toUpperCase());
    }

    /**
     * The choice is stored only and takes effect on the next setChartData call. initView selects
     * the simple formatter by default.
     */
    public void enablePercentFormat(boolean enablePercent) {
        if (enablePercent) {
            mFormatter = new PieChartPercentFormatter();
        } else {
            mFormatter = new PieChartSimpleFormatter();
        }
    }

    /**
     * Passing false does nothing; it does not stop an animation already running. initView calls
     * this with true, so the chart plays a 1400 ms vertical ease-in-out once.
     */
    public void enableAnimation(boolean enable) {
        if (enable) {
            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }
    }

    public void enableAnimRotation(boolean isRotation) {
        mChart.setRotationEnabled(isRotation);
    }

    /**
     * Inflates the layout attached to this view, then loads the font, finds the chart, sets the
     * default formatter and applies fixed styling. Nothing here sets data.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_pie_chart, this, true);

        mTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Oswald-Light.ttf");

        mChart = (PieChart) view.findViewById(R.id.pieChart);

        enablePercentFormat(false);

        mChart.setUsePercentValues(true);
        mChart.setDescription("");

        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setCenterTextTypeface(mTypeface);

        mChart.setDrawHoleEnabled(true);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // The hole colour is overridden only in the connect build; other builds keep the library's
        // default hole colour.
        if (AppHelper.isConnectBuild()) {
            mChart.setHoleColor(ContextCompat.getColor(getContext(), R.color.drawer_back));
        }

        // The hole covers 55% of the radius and the translucent ring reaches 60%, leaving a thin
        // white ring at 110/255 alpha around the hole.
        mChart.setHoleRadius(55f);
        mChart.setTransparentCircleRadius(60f);

        mChart.setRotationAngle(0);

        enableAnimRotation(false);

        mChart.setHighlightPerTapEnabled(true);

        mChart.setCenterTextSize(getResources().getDimensionPixelSize(R.dimen.center_chart_text_size));
        mChart.setCenterTextColor(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.app_violet_text_color : R.color.app_white));

        enableAnimation(true);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.setDrawSliceText(false);
        // This later call overrides the earlier setUsePercentValues(true), so the formatter
        // receives the raw entry values, not percentages.
        mChart.setUsePercentValues(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * A single entry of 100 fills the whole circle in grey, standing for "no data".
     */
    private PieDataSet decorateEmptyChart() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        yVals1.add(new Entry(100, 0));

        PieDataSet dataSet = new PieDataSet(yVals1, "Acme");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.LiveScore_team_gray : R.color.app_gray_text_color));

        dataSet.setColors(colors);
        return dataSet;
    }

    /**
     * Both entries use home shades: u in the primary home colour and v in the secondary one. For
     * example, u=70 and v=30 fills 70% with the main shade.
     */
    private PieDataSet decorateHomeChart(float u, float v) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        yVals1.add(new Entry(u, 0));
        yVals1.add(new Entry(v, 1));

        PieDataSet dataSet = new PieDataSet(yVals1, "Acme");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team1_color : R.color.red_LiveScore_team_home));
        colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team1_color_secondary : R.color.red_selected_team_home));

        dataSet.setColors(colors);
        return dataSet;
    }

    /**
     * Mirrors the home helper with the away palette: u in the primary away colour and v in the
     * secondary shade.
     */
    private PieDataSet decorateAwayChart(float u, float v) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        yVals1.add(new Entry(u, 0));
        yVals1.add(new Entry(v, 1));

        PieDataSet dataSet = new PieDataSet(yVals1, "Acme");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team2_color : R.color.blue_LiveScore_team_away));
        colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team2_color_secondary : R.color.blue_selected_team_away));

        dataSet.setColors(colors);
        return dataSet;
    }

    /**
     * Home and away values are each drawn in their team's primary colour, so the chart compares
     * the two sides directly.
     */
    private PieDataSet decorateHomeAwayChart(float home, float away) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        yVals1.add(new Entry(home, 0));
        yVals1.add(new Entry(away, 1));

        PieDataSet dataSet = new PieDataSet(yVals1, "Acme");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team1_color : R.color.red_LiveScore_team_home));
        colors.add(ContextCompat.getColor(getContext(), AppHelper.isContentBuild() ? R.color.match_center_soccer_team2_color : R.color.blue_LiveScore_team_away));

        dataSet.setColors(colors);
        return dataSet;
    }

    /**
     * Chooses the colour scheme in setChartData(Type, ...); EMPTY ignores both values and draws
     * the grey disc.
     */
    public enum Type {
        HOME_AWAY,
        HOME,
        AWAY,
        EMPTY
    }
}
