/*
 * Upgrades the schema from version 42 to 43 by creating the busTracker table, where IF NOT EXISTS
 * lets the step run on a database that already has it and api_status defaults to 0.
 */
package com.lanrodor.commons.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class TenoAppDatabase_AutoMigration_42_43_Impl extends Migration {
    public TenoAppDatabase_AutoMigration_42_43_Impl() {
        super(42, 43);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `busTracker` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT, `driver_route_bus_mapping_id` INTEGER NOT NULL, `journey_id` INTEGER, `journey_date` TEXT NOT NULL, `journey_type` TEXT NOT NULL, `address_line` TEXT NOT NULL, `route_name` TEXT NOT NULL, `running_status` TEXT NOT NULL, `journey_time` TEXT NOT NULL, `api_status` INTEGER NOT NULL DEFAULT 0)");
    }
}
