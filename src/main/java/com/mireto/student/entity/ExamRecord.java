/*
 * Serializable exam record with id, status and total points; getTotal_points turns a null total
 * into 0 so callers always receive a primitive double.
 */
package com.mireto.student.entity;

import java.io.Serializable;

public class ExamRecord implements Serializable {
    private static final long serialVersionUID = 466051170220015259L;
    private Double total_points;

    private int status;
    private String id;

    public double getTotal_points() {
        return total_points != null ? total_points : 0;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
