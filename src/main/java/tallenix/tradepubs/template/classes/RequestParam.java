package tallenix.tradepubs.template.classes;

import tallenix.tradepubs.template.helpers.RequestHelper;

/**
 * One name/value pair for a request, either a query parameter (collected by ParamList into
 * "?a=1&b=2") or a request header (RequestHelper.setUpPOSTConnection).
 *
 * The two-argument form URL-encodes a String value on the way in, so ParamList can append it to a
 * query without encoding it again; spaces therefore arrive as "+", which
 * ParamList.convertListToJSONObject turns back into spaces. Header values (the Timestamp and
 * Authorization built by RequestHelper.getWebAPIRequestParameters) must reach the server exactly
 * as signed, so they are made with bEncodeValue false. Non-String values (ints, booleans) are kept
 * as they are.
 */
public class RequestParam {
	public String paramName;
	public Object paramValue;

	public RequestParam(String paramName, Object paramValue) {
		this(paramName, paramValue, true);
	}

	public RequestParam(String paramName, Object paramValue, boolean bEncodeValue) {
		this.paramName = paramName;
		if (bEncodeValue && paramValue instanceof String) {
			this.paramValue = RequestHelper.encode((String) paramValue);
		} else {
			this.paramValue = paramValue;
		}
	}
}
