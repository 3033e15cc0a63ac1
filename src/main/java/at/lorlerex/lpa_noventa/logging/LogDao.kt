/*
 * Room data access for log entries: insert, read as a one-off list or as a Flow that emits again
 * when the table changes, and clear.
 */
package at.lorlerex.lpa_noventa.logging

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
interface LogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLog(log: Log)

    @Query("SELECT * FROM logging_table WHERE id = (SELECT MAX(id) FROM logging_table)")
    fun getAllLogsLive(): Flow<List<Log>>

    /**
     * Takes the newest limit rows by id, then reorders them oldest first. With ids 1 to 10 and a
     * limit of 3, it emits 8, 9, 10.
     */
    @Query("SELECT * FROM (SELECT * FROM logging_table ORDER BY id DESC LIMIT :limit) ORDER BY id")
    fun getAllLogsLive(limit: Int): Flow<List<Log>>

    @Query("SELECT * FROM logging_table")
    suspend fun getAllLogs(): List<Log>

    @Query("DELETE FROM logging_table")
    suspend fun clear()

}
