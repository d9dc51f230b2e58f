/*
 * Event object carrying one fresh flag, given at construction.
 */
package com.mireto.student.entity;

public class AddMateEvent {
    private boolean fresh;

    public AddMateEvent(boolean fresh) {
        this.fresh = fresh;
    }
}
