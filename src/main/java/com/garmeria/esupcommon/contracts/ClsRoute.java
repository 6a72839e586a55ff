/*
 * Groups a start and an end ClsPointN, a list of barrier points and a RouteWKT string. Nothing
 * here checks that the string agrees with the points.
 */
package com.garmeria.esupcommon.contracts;

import java.util.List;

public class ClsRoute {
    /**
     * Null, not an empty list, until set, so code that iterates it must check for null first.
     */
    private List<ClsPointN> BarriersList;
    private ClsPointN EndPoint;
    private String RouteWKT;
    private ClsPointN StartPoint;

    public List<ClsPointN> getBarriersList() {
        return BarriersList;
    }

    public void setBarriersList(List<ClsPointN> barriersList) {
        BarriersList = barriersList;
    }

    public ClsPointN getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(ClsPointN endPoint) {
        EndPoint = endPoint;
    }

    public String getRouteWKT() {
        return RouteWKT;
    }

    public void setRouteWKT(String routeWKT) {
        RouteWKT = routeWKT;
    }

    public ClsPointN getStartPoint() {
        return StartPoint;
    }

    public void setStartPoint(ClsPointN startPoint) {
        StartPoint = startPoint;
    }
}
