/*
 * Reply envelope with status code, required protocol version, error text and inner message type
 * name; unknown JSON fields are skipped and InnerMessage is never bound.
 */
package pl.fenvolin.crashcourse.online.dto;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DTOEnvelope
{
	public int StatusCode;
	public int ProtocolRequired;
	public @JsonIgnore
	Object InnerMessage;
	public String ErrorMessage;
	public String InnerMessageType;
}
