/*
 * Parses one scenario tag into a name and a list of dot-separated options, written either as
 * "name=a.b" or as "name.a.b".
 */
package test.entities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Tag {
	private String tagName = null;
	private List<String> tagOptions = new ArrayList<>();
	
	public Tag(String tag) {
		// "@Site=web.uk" gives name "@Site" and options [web, uk]; any text after a second "=" is
		// dropped.
		if(tag.contains("=")) {
			String[] splitTag = tag.split("=");
			
			this.tagName = splitTag[0];
			String[] splitDots = splitTag[1].split("\\.");
			this.tagOptions.addAll(Arrays.asList(splitDots));
		}else {
			// Without "=", "@Site.web" gives name "@Site" and options [web], and a plain "@Smoke"
			// gives no options.
			String[] splitTag = tag.split("\\.");
			this.tagName = splitTag[0];
			
			if(splitTag.length > 1) {
				this.tagOptions.addAll(Arrays.asList(splitTag).subList(1, splitTag.length));
			}
		}
	}
	
	public String getTagName() { return this.tagName; }
	public List<String> getTagOptions(){ return this.tagOptions; }
}
