/*
 * Server root, used as the logo URL prefix and as a Crashlytics key.
 */
package at.lorlerex.lpa_noventa

const val BASE_URL = "https://app.example/"
