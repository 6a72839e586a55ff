/*
 * Shows one tab of distance reports as a bar chart with one bar per user, plus a horizontal domain
 * list that filters which users appear. On view creation it starts GetChartsResultsTask for its
 * tab position behind a blocking progress dialog. The results fill the domain list and the first
 * chart, and are kept in userInfos. Whenever the domain adapter reports its checked domains
 * through checkedDomain, the chart is rebuilt from the kept users that match. A filter button
 * toggles the domain list while it animates its own position, the filter label and the container
 * colour.
 */
package com.garmeria.map.fragment.tracking;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.garmeria.common.ToastEx;
import com.garmeria.map.R;
import com.garmeria.map.adapter.tracking.TrackingChartDomainAdapter;
import com.garmeria.map.contract.tracking.ChartDomain;
import com.garmeria.map.contract.tracking.UserInfoChart;
import com.garmeria.map.task.tracking.GetChartsResultsTask;

import java.util.ArrayList;
import java.util.List;

public class ChartFragment extends Fragment implements TrackingChartDomainAdapter.CheckedInterface {

    /**
     * Key for the tab position, which is handed to the chart task to choose which report to load.
     */
    private static final String ARG_TAB_POSITION = "arg.tab.position";

    private View rootView;
    private BarChart bar_chart;
    private RecyclerView recyclerView;
    private int tabPos;
    private LinearLayout linearLayoutFilterContainer;
    private TextView txt_filter;
    private LinearLayout linearLayoutFilter;
    private AlertDialog progressDialog;
    /**
     * Full result set of the last load; checkedDomain always filters this list and never a
     * filtered one, so unchecking a domain brings its users back.
     */
    private List<UserInfoChart> userInfos = new ArrayList<>();
    /**
     * Labels of the last load, kept next to userInfos.
     */
    private ArrayList<String> userNameLable = new ArrayList<>();

    /**
     * The position goes through the arguments, so it survives the system making the fragment
     * again.
     */
    public static ChartFragment newInstance(int pos) {
        ChartFragment chartFragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_POSITION, pos);
        chartFragment.setArguments(args);
        return chartFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        tabPos = getArguments().getInt(ARG_TAB_POSITION);
        rootView = inflater.inflate(R.layout.fragment_map_chart, container, false);

        bar_chart = rootView.findViewById(R.id.bar_chart);
        txt_filter = rootView.findViewById(R.id.txv_filter);
        recyclerView = rootView.findViewById(R.id.rv_domain);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        linearLayoutFilterContainer = rootView.findViewById(R.id.li_filter_container);
        linearLayoutFilter = rootView.findViewById(R.id.lil_filter);
        linearLayoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the domain list is hidden a click shows it and plays the enter animation;
                // otherwise it hides the list and plays the leave animation back to a white
                // background.
                if (recyclerView.getVisibility() == View.GONE) {
                    setAnim("#ff99cc00", "#5c6bc0", true);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    setAnim("#5c6bc0", "#FFFFFF", false);
                }
            }
        });
        // The fetch starts on every onCreateView, so each new view loads its results again.
        fetchResults();
        return rootView;
    }

    @Override
    public void checkedDomain(ArrayList<ChartDomain> checked) {

        List<UserInfoChart> infos = new ArrayList<>();
        ArrayList<BarEntry> valList = new ArrayList<>();

        for (UserInfoChart ui : userInfos) {

            for (int i = 0; i < checked.size(); i++) {
                // A string with no comma splits into one element, so the else branch compares the
                // whole domain string directly.
                if (ui.getDomain().split(",").length > 1) {
                    String[] domains = ui.getDomain().split(",");
                    for (int j = 0; j < domains.length; j++) {
                        if (domains[j].equals(checked.get(i).getDomain()) && !infos.contains(ui)) {
                            infos.add(ui);
                        }
                    }
                } else {
                    if (ui.getDomain().equals(checked.get(i).getDomain()) && !infos.contains(ui)) {
                        infos.add(ui);
                    }
                }
            }
        }

        ArrayList<String> labels = new ArrayList<>();
        // Bars are numbered from 0 in filtered order and labels are added in the same order, so
        // the axis formatter finds each bar's name by index. The km text is parsed as a float and
        // divided by 1000, for example "2500" gives a bar of 2.5; text that is not a number throws
        // NumberFormatException.
        for (int i = 0; i < infos.size(); i++) {
            float km = Float.parseFloat(infos.get(i).getKm());
            valList.add(new BarEntry(i, km / 1000));
            labels.add(infos.get(i).getUserName());
        }
        barChartMethod(labels, valList);
    }

    private void fetchResults() {
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.receiving_data)
                .setCancelable(false)
                .setView(progressBar)
                .show();

        // Both callback paths close the progress dialog; only the success path fills the list and
        // the chart.
        new GetChartsResultsTask(tabPos, new GetChartsResultsTask.ChartResutlsCallBack() {
            @Override
            public void onResults(ArrayList<ChartDomain> chartDomains, List<UserInfoChart> userInfos, ArrayList<String> userNameLable) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                initDomainRecycler(chartDomains);
                initBarChart(userInfos, userNameLable);
            }

            @Override
            public void onError() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                ToastEx.show(getContext(), R.string.operation_was_not_successful);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initDomainRecycler(ArrayList<ChartDomain> chartDomains) {
        TrackingChartDomainAdapter adapter = new TrackingChartDomainAdapter(chartDomains);
        adapter.setCheckedInterface(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The chart pairs label i with bar i, so the two lists given by the task must be in the same
     * order.
     */
    private void initBarChart(List<UserInfoChart> userInfos, ArrayList<String> userNameLable) {
        // a view made again (the pager detaches far tabs) loads its results again: they replace the former ones
        this.userInfos.clear();
        this.userNameLable.clear();
        this.userInfos.addAll(userInfos);
        this.userNameLable.addAll(userNameLable);

        ArrayList<BarEntry> valList = new ArrayList<>();

        for (int i = 0; i < userInfos.size(); i++) {
            float km = Float.parseFloat(userInfos.get(i).getKm());
            valList.add(new BarEntry(i, km / 1000));
        }
        barChartMethod(userNameLable, valList);
    }

    /**
     * Replaces the chart data entirely on each call and replays the two-second animation.
     * Granularity 1 and a label count equal to the bar count give one label per whole x value, and
     * at most 10 bars are visible at once, the rest reached by scrolling.
     */
    private void barChartMethod(ArrayList<String> userNameLable, ArrayList<BarEntry> valList) {

        BarDataSet barDataSet = new BarDataSet(valList, "dataSet");
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        barDataSet.setValueTextSize(10);
        BarData barData = new BarData(barDataSet);
        barData.setValueTextSize(14);
        barData.setBarWidth(0.35f);

        bar_chart.setData(barData);
        XAxis xAxis = bar_chart.getXAxis();
        xAxis.setValueFormatter(new ChartAXisValueFormatter(userNameLable));
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(10);
        xAxis.setDrawGridLines(true);
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(false);
        xAxis.setLabelCount(valList.size());

        bar_chart.setBackgroundColor(Color.TRANSPARENT);
        bar_chart.setDrawGridBackground(false);
        bar_chart.animateXY(2000, 2000);
        bar_chart.getAxisLeft().setStartAtZero(true);
        bar_chart.setPinchZoom(false);
        bar_chart.getDescription().setEnabled(false);
        bar_chart.setFitBars(true);
        bar_chart.setVisibleXRangeMaximum(10f);
        bar_chart.getLegend().setEnabled(false);

        bar_chart.invalidate();
    }

    /**
     * Turns an x value into a label by truncating it to an index. With labels [u0, u1, u2], 2.7
     * gives u2, and 3.0 or any out-of-range index gives an empty string.
     */
    public static class ChartAXisValueFormatter implements IAxisValueFormatter {
        private ArrayList<String> mValues = new ArrayList<>();

        public ChartAXisValueFormatter(ArrayList<String> mValues) {
            this.mValues = mValues;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            int position = (int) value;
            if (position >= 0 && position < mValues.size()) return mValues.get(position);
            return "";
        }
    }

    /**
     * On enter the filter label fades out and the button slides left; on leave the reverse. Over
     * 500 ms the container background blends from startColor to endColor, and both strings are
     * parsed on every frame, so a malformed colour throws IllegalArgumentException.
     */
    public void setAnim(String startColor, String endColor, boolean enter) {
        if (enter)
            fadeOutTxt();
        else
            fadeInTxt();

        moveView(enter);

        ValueAnimator ani = ValueAnimator.ofFloat(0, 1);
        ani.setDuration(500);
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float ratio = (float) valueAnimator.getAnimatedValue();
                linearLayoutFilterContainer.setBackgroundColor(ColorUtils.blendARGB(Color.parseColor(startColor), Color.parseColor(endColor), ratio));

            }
        });
        ani.start();
    }

    /**
     * Fill-after keeps the label transparent until the fade ends; then it is set to GONE so it
     * takes no space.
     */
    private void fadeOutTxt() {
        // animate alpha
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txt_filter.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        txt_filter.startAnimation(anim);
    }

    /**
     * The label becomes VISIBLE only when the fade-in ends.
     */
    private void fadeInTxt() {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txt_filter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        txt_filter.startAnimation(anim);
    }

    /**
     * The "x" property is the absolute position in the parent, in pixels: -50 on enter and 0 on
     * leave. The animation starts from where the view is, so a toggle during a slide continues
     * from there.
     */
    private void moveView(boolean enter) {
        int move;
        if (enter)
            move = -50;
        else
            move = 0;
        ObjectAnimator animation = ObjectAnimator.ofFloat(linearLayoutFilter, "x", move);
        animation.setDuration(500);
        animation.start();
    }
}
