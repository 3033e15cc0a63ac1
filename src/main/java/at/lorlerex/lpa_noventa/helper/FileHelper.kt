/*
 * Stores and loads Production and Config objects with Java serialization. They go either into
 * fixed-name cache files or, for productions, into a file named after the production's start
 * value. Every object read goes through getObjectFromFile and every object write through
 * saveObjectToFile. Both log any exception and return null, so callers see null for a missing,
 * unreadable or wrong-typed file and for a failed write. Deleting cache files and writing
 * plain-text line lists are also handled here.
 */
package at.lorlerex.lpa_noventa.helper

import at.lorlerex.lpa_noventa.models.Config
import at.lorlerex.lpa_noventa.models.Production
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStreamWriter
import java.io.Serializable
import timber.log.Timber

object FileHelper {

    const val PRODUCTION_FILE_NAME = "production"
    const val CONFIG_FILE_NAME = "config"
    const val LOG_FILE_NAME = "logs"

    private const val LOG_TAG = "FileHelper"

    @JvmStatic
    fun getProductionFromFile(productionFile: File): Production? {
        val fileContents = getObjectFromFile(productionFile)
        // A readable file that holds another type yields null rather than a cast failure.
        if (fileContents is Production) {
            return fileContents
        }
        return null
    }

    private fun getObjectFromFile(file: File): Any? {
        var content: Any? = null
        // use closes both streams even when readObject throws. content is only assigned if the
        // read succeeds.
        try {
            FileInputStream(file).use { stream ->
                ObjectInputStream(stream).use { ois -> content = ois.readObject() }
            }
        } catch (e: Exception) {
            Timber.tag(LOG_TAG).e(e)
            return null
        }
        return content
    }

    @JvmStatic
    fun copyFile(from: File, to: File) {
        try {
            // overwrite is true, so an existing target is replaced. Failures are logged and
            // otherwise ignored.
            from.copyTo(to, true)
        } catch (e: Exception) {
            Timber.tag(LOG_TAG).e(e)
        }
    }

    fun removeFileFromCache(cacheDir: File, fileName : String) : Boolean {
        // Returns false when the file did not exist or could not be deleted.
        return File(cacheDir, fileName).delete()
    }

    fun removeConfigFromCache(cacheDir: File): Boolean {
        return removeFileFromCache(cacheDir, CONFIG_FILE_NAME)
    }

    fun removeProductionFromCache(cacheDir: File) : Boolean {
        return removeFileFromCache(cacheDir, PRODUCTION_FILE_NAME)
    }

    fun getConfigFromCache(cacheDirectory: File): Config? {
        val file = File(cacheDirectory, CONFIG_FILE_NAME)
        val content = getObjectFromFile(file)
        if (content is Config) {
            return content
        }
        return null
    }

    fun saveProductionToCache(cacheDirectory: File, production: Production): File? {
        // The directory is created first so the output stream can open the file. An existing
        // production file is overwritten.
        cacheDirectory.mkdirs()
        return saveObjectToFile(File(cacheDirectory, PRODUCTION_FILE_NAME), production)
    }

    fun getProductionFromCache(cacheDirectory: File): Production? {
        val file = File(cacheDirectory, PRODUCTION_FILE_NAME)
        val content = getObjectFromFile(file)
        if (content is Production) {
            return content
        }
        return null
    }

    @JvmStatic
    fun saveProductionToFile(productionDirectory: File, production: Production): File? {
        productionDirectory.mkdirs()
        // The file name is the string form of production.start, so two productions with equal
        // start values replace each other.
        return saveObjectToFile(File(productionDirectory, production.start.toString()), production)
    }

    fun saveConfigToCache(cacheDirectory: File, config: Config): File? {
        cacheDirectory.mkdirs()
        return saveObjectToFile(File(cacheDirectory, CONFIG_FILE_NAME), config)
    }

    fun saveStringListToFile(file: File, list: List<String>): File? {
        try {
            FileOutputStream(file).use { stream ->
                OutputStreamWriter(stream).use { writer ->
                    for (line in list) {
                        // Every entry is followed by a newline, including the last one. The writer
                        // uses the platform default charset.
                        writer.append("$line\n")
                    }
                }
            }
        } catch (e: Exception) {
            Timber.tag(LOG_TAG).e(e)
            return null
        }
        return file
    }

    private fun saveObjectToFile(file: File, obj: Serializable): File? {
        try {
            // Opening the stream truncates any existing file before the object is written.
            FileOutputStream(file).use { stream ->
                ObjectOutputStream(stream).use { oos -> oos.writeObject(obj) }
            }
        } catch (e: Exception) {
            Timber.tag(LOG_TAG).e(e)
            return null
        }
        return file
    }
}
