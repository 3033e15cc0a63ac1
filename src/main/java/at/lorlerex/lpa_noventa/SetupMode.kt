/*
 * Declares three fixed setup modes as an enum, compared by identity.
 */
package at.lorlerex.lpa_noventa

enum class SetupMode {
    PRODUCT, WORKERS, START_PRODUCTION
}
