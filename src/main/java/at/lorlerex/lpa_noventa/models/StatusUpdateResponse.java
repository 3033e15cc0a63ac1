/*
 * Empty Jackson target for a status update reply. Every field of the incoming object is dropped
 * because unknown properties are ignored.
 */
package at.lorlerex.lpa_noventa.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatusUpdateResponse {
}
