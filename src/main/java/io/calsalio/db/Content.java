/*
 * Stored object carrying a byte payload plus its size and content type, with size and contentType
 * marked Store and the payload kept out of JSON. setData marks the content as loaded and keeps
 * size in step with the array, -1 for null. setName derives the content type from the name's
 * extension. clone loads the source's bytes through Obj.instance().getContent, so the copy carries
 * its payload, and its size is reset from that array.
 */
package io.calsalio.db;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class Content extends Base {

	@JsonIgnore
	private byte[] data;
	
	@Store
	private long size;
	@Store
	private String contentType;
	boolean contentLoaded;

	public long getSize() {
		return size;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	@JsonIgnore
	public byte[] getData() {
		return data;
	}
	
	public void setData(byte[] data) {
		this.contentLoaded = true;
		
		this.data = data;
		if(data != null) {
			this.size = data.length;
		} else {
			size = -1;
		}
	}
	
	@Override
	public void setName(String name) {
		super.setName(name);
		
		// the content type is the file extension
		int idx = name.lastIndexOf('.');
		String ext = "na";
		if(idx != -1) {
			ext = name.substring(idx + 1, name.length());
		}
		
		setContentType(ext);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		Content c = (Content)super.clone();
		c.setContentType(this.getContentType());
		c.setSize(this.getSize());
		byte[] bytes = Obj.instance().getContent(this);
		c.setData(bytes);
		return c;
	}
}
