/*
 * Analytics event actions, each with the text sent as the event's action.
 */
package com.zalralor.ga;

public enum GAAction {
    BUY_SONG("Buy Song");

    public final String actionName;

    GAAction(String actionName) {
        this.actionName = actionName;
    }
}
