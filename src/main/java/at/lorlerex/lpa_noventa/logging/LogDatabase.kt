/*
 * Room database holding the Log entity and exposing LogDao, at schema version 1 with no exported
 * schema.
 */
package at.lorlerex.lpa_noventa.logging

import androidx.room.Database
import androidx.room.RoomDatabase

const val LOGGING_ENABLED = "loggingEnabled"
const val ERROR_LOGGING_ENABLED = "errorLoggingEnabled"

@Database(entities = [Log::class], version = 1, exportSchema = false)
abstract class LogDatabase : RoomDatabase() {
    abstract fun logDao(): LogDao
}
