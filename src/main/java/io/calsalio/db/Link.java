package io.calsalio.db;

/**
 * One parent/child link to be written to the link table.
 */
public class Link {
	public String pUuid;
	public String cUuid;
	/**
	 * Order among a parent's links; Obj.link(parent, child) always passes 50.
	 */
	public int sort;

	public Link(String pUuid, String cUuid, int sort) {
		this.pUuid = pUuid;
		this.cUuid = cUuid;
		this.sort = sort;
	}
}
