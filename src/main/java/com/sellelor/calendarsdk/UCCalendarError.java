package com.sellelor.calendarsdk;

public class UCCalendarError {

    private final String error;

    public UCCalendarError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
