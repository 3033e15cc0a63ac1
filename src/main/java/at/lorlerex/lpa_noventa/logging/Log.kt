/*
 * Room entity for one log entry in logging_table. An id of 0 lets Room assign the key on insert,
 * and timestamp defaults to the time the object is created.
 */
package at.lorlerex.lpa_noventa.logging

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Entity(tableName = "logging_table")
data class Log(val priority: Int, val tag: String?, val message: String,
               val errorMessage: String?, val stackTrace: String?,
               val timestamp: Long = System.currentTimeMillis(),
               @PrimaryKey(autoGenerate = true)
               val id: Int = 0) {

    /**
     * Builds one line of text. The error message and stack trace are appended only when at least
     * one of them is non-null. Any exception becomes an error string, so the method does not
     * throw.
     */
    fun print(): String {
        return try {
            if(errorMessage == null && stackTrace == null) {
                "${formatter.format(Date(timestamp))}: ${getLogPriorityName(priority)} -  $tag - $message"
            } else {
                "${formatter.format(Date(timestamp))}: ${getLogPriorityName(priority)} -  $tag - " +
                        "$message - $errorMessage - $stackTrace"
            }
        } catch(e: Exception) {
            "Error happened when formatting log: $e"
        }
    }

    /**
     * Priorities outside the four listed fall back to "Debug"; for example, VERBOSE (2) prints as
     * "Debug".
     */
    private fun getLogPriorityName(priority: Int): String {
        return when (priority) {
            android.util.Log.DEBUG -> "Debug"
            android.util.Log.INFO -> "Info"
            android.util.Log.WARN -> "Warn"
            android.util.Log.ERROR -> "Error"
            else -> "Debug"
        }
    }

    companion object {
        val formatter = SimpleDateFormat("dd.MM.yyyy - HH:mm:ss", Locale.getDefault())
    }
}
