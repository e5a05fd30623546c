/*
 * Turns a list of raw tag strings into parsed Tag objects and looks them up by name; when names
 * repeat, the first match wins.
 */
package test.entities;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagsHelper {
	private static Logger LOG = LoggerFactory.getLogger(TagsHelper.class);
	
	private List<Tag> tags = new ArrayList<>();
	
	public TagsHelper(List<String> tagsList) {
		for (String tag: tagsList) {
			LOG.debug(tag);
			this.tags.add(new Tag(tag));
		}
	}
	
	public boolean hasTag(String tagName) {
		for(Tag tag : this.tags) {
			if(tag.getTagName().equals(tagName)) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean hasTag(Tag tag) {
		return this.hasTag(tag.getTagName());
	}
	
	public Tag getTag(String tagName) {
		for(Tag tag : this.tags) {
			if(tag.getTagName().equals(tagName)) {
				return tag;
			}
		}
		
		// Callers get null, not an exception, when no tag has that name.
		return null;
	}
	
	public List<Tag> getTags() { return this.tags; }
	
	public Tag getTag(Tag tag) {
		return this.getTag(tag.getTagName());
	}
}
