/*
 * Holds one creative of an offer, read from a JSON object.
 */
package unnamed;

import org.json.JSONObject;

public final class Creative {

	private String description;
	private String title;
	String dimensions;
	String creativeLink;

	public Creative(final JSONObject obj) {
		// Keys are read in order, and a missing key or a non-string value silently stops the read.
		// For example, without "language" the title and description are set but dimensions and
		// creativeLink stay null. The calls whose results are dropped only require their keys to
		// exist.
		try {
			obj.get("id");
			obj.get("type_id");
			description = (String)obj.get("description");
			title = (String)obj.get("title");
			obj.get("language");
			this.dimensions = (String)obj.get("dimensions");
			obj.get("type");
			obj.get("display_url");
			this.creativeLink = (String)obj.get("creative_link");
			obj.get("creative_tracking_link");
			
		} catch (Exception ex) {
		}
		
	}

	public Creative() {
	}

    public final String getTitle() {
		return title;
	}
	
	public final String getDescription() {
		return description;
	}

}
