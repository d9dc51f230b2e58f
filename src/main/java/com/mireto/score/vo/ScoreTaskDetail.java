package com.mireto.score.vo;

/**
 * One task of /bonus/point/rule/userSummary with the 云朵 earned today and the daily limit.
 */
public class ScoreTaskDetail {

    private String name;
    private String description;
    private int pointDailySum;
    private int pointDailyTotalCanGet;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPointDailySum() {
        return pointDailySum;
    }

    public int getPointDailyTotalCanGet() {
        return pointDailyTotalCanGet;
    }
}
