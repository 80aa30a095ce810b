/*
 * Carries a single int id, which stays 0 until setId is called.
 */
package com.dalridor.mywmb.operator.request;

public class RouteBreakDownDismissSent {

    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
