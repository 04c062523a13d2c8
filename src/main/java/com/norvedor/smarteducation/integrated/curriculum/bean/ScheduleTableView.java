/*
 * Rebuilds the whole grid from views each time setTimeTable is called. It removes the old children
 * and adds a column of period labels 1 to 12 under an empty corner. Then it adds a fixed-height
 * column for each weekday, with the day's name on top. Each course of that weekday becomes a
 * coloured label of its classroom, placed by top margin inside the day's FrameLayout. The
 * constructor draws the empty grid.
 */
package com.norvedor.smarteducation.integrated.curriculum.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.util.DensityUtils;

import java.util.List;

/**
 * A week's timetable: a column of period numbers and a column per weekday (80dp wide), each
 * course a coloured block over its periods.
 */
public class ScheduleTableView extends LinearLayout {
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final int PERIODS = 12;
    private static final int[] COLORS = {0xFF66BB6A, 0xFF42A5F5, 0xFFFFA726, 0xFFAB47BC, 0xFF26A69A, 0xFFEF5350};

    public ScheduleTableView(Context context) {
        this(context, null);
    }

    public ScheduleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setTimeTable(null);
    }

    public void setTimeTable(List<TimeTableModel> list) {
        removeAllViews();
        int cell = DensityUtils.dp2px(getContext(), 56);
        int header = DensityUtils.dp2px(getContext(), 28);
        LinearLayout numbers = new LinearLayout(getContext());
        numbers.setOrientation(VERTICAL);
        numbers.addView(label("", 0), new LayoutParams(DensityUtils.dp2px(getContext(), 32), header));
        for (int i = 1; i <= PERIODS; i++) {
            numbers.addView(label(String.valueOf(i), 0), new LayoutParams(LayoutParams.MATCH_PARENT, cell));
        }
        addView(numbers);
        for (int day = 1; day <= DAYS.length; day++) {
            FrameLayout column = new FrameLayout(getContext());
            column.addView(label(DAYS[day - 1], 0), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, header));
            int n = 0;
            if (list != null) {
                for (TimeTableModel course : list) {
                    // Week 1 to 7 picks the column from Monday to Sunday; a course with any other
                    // week appears in no column.
                    if (course.getWeek() != day) {
                        continue;
                    }
                    // A course on periods 3 to 4 spans 2 cells. It sits header plus 2 cells below
                    // the top and is 2 cells tall less 2 px of gap. An end before the start still
                    // gets one cell.
                    int span = Math.max(1, course.getEndnum() - course.getStartnum() + 1);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, span * cell - 2);
                    params.topMargin = header + (course.getStartnum() - 1) * cell;
                    // Colours cycle in list order within each day and restart with every column.
                    column.addView(label(course.getClassroom(), COLORS[n++ % COLORS.length]), params);
                }
            }
            addView(column, new LayoutParams(DensityUtils.dp2px(getContext(), 80), header + PERIODS * cell));
        }
    }

    private TextView label(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        // Colour 0 means a plain grey label; no entry of COLORS is 0, so course blocks get white
        // text on a fill.
        view.setTextColor(color == 0 ? Color.DKGRAY : Color.WHITE);
        if (color != 0) {
            view.setBackgroundColor(color);
        }
        return view;
    }
}
