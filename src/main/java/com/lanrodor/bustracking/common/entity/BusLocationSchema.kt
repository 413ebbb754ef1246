/*
 * Names the stored bus tracking table and its columns as compile-time constants, so every query
 * uses the same spelling.
 */
package com.lanrodor.bustracking.common.entity

class BusLocationSchema {
    companion object {
        const val TABLE_NAME = "busTracker"
        const val COLUMN_ID = "row_id"
        const val USER_ID = "user_id"
        const val SCHOOL_ID = "school_id"
        const val JOURNEY_ID = "journey_id"
        /**
         * The constant name leaves out the driver prefix that the stored column name carries.
         */
        const val ROUTE_BUS_MAPPING_ID = "driver_route_bus_mapping_id"
        const val JOURNEY_DATE = "journey_date"
        const val JOURNEY_TYPE = "journey_type"
        const val RUNNING_STATUS = "running_status"
        const val JOURNEY_TIME = "journey_time"
        const val ROUTE_NAME = "route_name"
        const val ADDRESS_LINE = "address_line"
        const val API_STATUS = "api_status"
    }
}
