/*
 * Maps an authentication reply whose fields sit inside a "data" object: Jackson fills the inner
 * wrapper from that object, ignoring unknown keys, and the outer getters only forward to it.
 * isTabletUser compares the wrapper's type code with a fixed constant.
 */
package at.lorlerex.lpa_noventa.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthResponse {

    private static final String TYPE_TABLET_USER = "TU";

    @JsonProperty("data")
    private AuthResponseWrapper authResponseWrapper;

    public void setAuthResponseWrapper(AuthResponseWrapper authResponseWrapper) {
        this.authResponseWrapper = authResponseWrapper;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private class AuthResponseWrapper {
        private String type;

        @JsonProperty("authToken")
        private String token;

        private String locale;

        public AuthResponseWrapper() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLocale() {
            return locale;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Every forwarding getter dereferences the wrapper, so it throws NullPointerException when the
     * reply had no "data" object or the setter was never called.
     */
    public String getLocale() {
        return authResponseWrapper.getLocale();
    }

    public String getToken() {
        return authResponseWrapper.getToken();
    }

    public String getType() {
        return authResponseWrapper.getType();
    }

    /**
     * Calling equals on the constant makes a null type return false instead of throwing.
     */
    public boolean isTabletUser() {
        return TYPE_TABLET_USER.equals(getType());
    }
}
