/*
 * Holds shared string keys for the route DTO, bus mapping id, running status, journey type, route
 * name and journey id.
 */
package com.lanrodor.bustracking.common

object BusTrackingConstants {
    const val BUS_ROUTE_DTO_JSON = "busRouteDto"
    const val BUS_ROUTE_DTO = "busRouteDetails"
    const val DRIVER_ROUTE_BUS_MAPPING_ID = "diver-route-bus-mapping-id"
    const val BUS_RUNNING_STATUS = "status"
    const val JOURNEY_TYPE = "journey-type"
    const val ROUTE_NAME = "route-name"
    const val JOURNEY_ID = "route-journey-details-id"
}
