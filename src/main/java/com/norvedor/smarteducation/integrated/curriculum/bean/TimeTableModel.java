package com.norvedor.smarteducation.integrated.curriculum.bean;

/** A course in the timetable: weekday (1 Monday .. 7), first and last period, and what to show. */
public class TimeTableModel {
    /**
     * Only startnum, endnum, week and classroom have getters; the other fields are stored but not
     * readable here.
     */
    private int id;
    private int startnum;
    private int endnum;
    private int week;
    private String starttime;
    private String endtime;
    private String name;
    private String teacher;
    private String classroom;
    private String weeknum;

    /**
     * Stored as given, with no check that startnum <= endnum or that week is 1..7.
     */
    public TimeTableModel(int id, int startnum, int endnum, int week, String starttime, String endtime,
            String name, String teacher, String classroom, String weeknum) {
        this.id = id;
        this.startnum = startnum;
        this.endnum = endnum;
        this.week = week;
        this.starttime = starttime;
        this.endtime = endtime;
        this.name = name;
        this.teacher = teacher;
        this.classroom = classroom;
        this.weeknum = weeknum;
    }

    public int getStartnum() {
        return startnum;
    }

    public int getEndnum() {
        return endnum;
    }

    public int getWeek() {
        return week;
    }

    /** The room and the course, as the screen puts them together. */
    public String getClassroom() {
        return classroom;
    }
}
