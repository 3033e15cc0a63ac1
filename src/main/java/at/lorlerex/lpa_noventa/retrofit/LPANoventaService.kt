/*
 * Declares the backend endpoints for Retrofit: GETs send the token as the authToken query
 * parameter, POSTs send a model as the JSON body, and each method returns a Call still to be
 * executed.
 */
package at.lorlerex.lpa_noventa.retrofit

import at.lorlerex.lpa_noventa.models.AuthRequest
import at.lorlerex.lpa_noventa.models.AuthResponse
import at.lorlerex.lpa_noventa.models.Config
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.models.StatusUpdateResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LPANoventaService {
    @GET("settings")
    fun getConfig(@Query("authToken") authenticationToken : String): Call<Config>

    @POST("productions")
    fun updateStatus(@Body params: Production): Call<StatusUpdateResponse>

    @POST("login")
    fun login(@Body loginData: AuthRequest): Call<AuthResponse>

    /**
     * The workplace id fills the path segment; the body type is nullable.
     */
    @GET("productions/active/{workplace}")
    fun getProduction(@Path("workplace") workplace : Long, @Query("authToken") authenticationToken : String) : Call<Production?>
}
