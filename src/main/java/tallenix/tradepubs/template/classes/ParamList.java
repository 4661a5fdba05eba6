/*
 * A list of RequestParam objects that also builds a query string as items are added, and can
 * render it for a URL, for hashing or as a JSONObject.
 */
package tallenix.tradepubs.template.classes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamList<E> extends ArrayList<E> {
	private static final long serialVersionUID = -2101453496584515844L;
	private String paramQuery = "?";
	
	public ParamList(){}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean add(E object){
		// Anything that is not a RequestParam is refused with false; each accepted one appends
		// "name=value&".
		if(!(object instanceof RequestParam))return false;
		if(super.add(object)){
			RequestParam myParam = (RequestParam)object;
			paramQuery += myParam.paramName +"="+myParam.paramValue+"&";
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * With no items paramQuery is "?", so the result is an empty string.
	 */
	public String getParamString(){
		// Trims the trailing "&"; paramQuery itself is kept, so every call gives the same string.
		return paramQuery.substring(0,paramQuery.length()-1);
	}
	
	public String getParamStringForHash(boolean truncateLast){
		String sQuery = paramQuery;
		if(truncateLast){
			sQuery = sQuery.substring(0,sQuery.length()-1);
		}
		// "?a=1&b=2&" with truncateLast becomes "a=1,b=2". paramQuery itself is left as it is.
		sQuery = sQuery.replace("&", ",");
		sQuery = sQuery.replace("?", "");
		return sQuery;
	}
	
	@SuppressWarnings("unchecked")
	public static JSONObject convertListToJSONObject(ParamList<RequestParam> oCatLoccodes){
		JSONObject obj = new JSONObject();
		try{
			for(RequestParam x : oCatLoccodes){
				// Changes the parameter object itself by replacing every "+" with a space; a
				// JSONException stops the loop, and the entries put so far are returned.
				if(x.paramValue.toString().contains("+")){
					x.paramValue = x.paramValue.toString().replace("+", " ");
				}
				obj.put(x.paramName, x.paramValue);
			}
		}catch(JSONException e){
		}
		return obj;
	}
}
