/*
 * Request body sent to log in, holding a username and password fixed at construction. With no
 * setters, Jackson writes it through the two getters, and NON_NULL leaves a null field out of the
 * JSON.
 */
package at.lorlerex.lpa_noventa.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of the login request: {"username": "...", "password": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthRequest {

    private String username;
    private String password;

    public AuthRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
