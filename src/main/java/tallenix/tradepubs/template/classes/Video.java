/*
 * Serializable holder for a video's ID, thumbnail and three stream URL strings, set through public
 * fields.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;

public class Video implements Serializable
{

	private static final long serialVersionUID = 5607333399495300027L;
	public String sID;
	public String sMP4URL;
	public String sHLSURL;
	public String sSSURL;
	public String sThumb;

	public Video()
	{
		super();
	}
	
}
