package at.lorlerex.lpa_noventa.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * An error body from the backend, {"message": "..."}. The status code is not part of the body;
 * ApiErrorParser sets it from the response, and an error that could not be parsed keeps
 * STATUS_CODE_UNKNOWN.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class APIError {

    public static final int STATUS_CODE_UNKNOWN = -1;

    private int statusCode = STATUS_CODE_UNKNOWN;
    private String message;

    public APIError() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A throwable describing this error, for logging.
     */
    public Throwable getThrowable() {
        return new Exception("API error " + statusCode + ": " + message);
    }
}
