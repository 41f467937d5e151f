/*
 * Holds one node of an outline tree: its own id, the id of its parent and a layer id, whether it
 * is expanded, and three display strings for a name, a creation time and a card type. The fields
 * are public and also have getters and setters, so both paths read and write the same state.
 */
package com.welrimex.daomobile.jsonbean;

/**
 * 提纲要素
 */
public class OutlineElement {

	public String id;
	public String parentId;
	public String layerId;
	/**
	 * Read through isExpand() and written through setExpand(); only this flag is not a string.
	 */
	public boolean isExpand;
	public String pet_name;
	public String create_time_str;
	public String card_type;

	/**
	 * Stores all seven values as given, with no checks, so null ids are kept.
	 */
	public OutlineElement(String id, String parentId, String layerId,
			boolean isExpand, String pet_name, String create_time_str,
			String card_type) {
		super();
		this.id = id;
		this.parentId = parentId;
		this.layerId = layerId;
		this.isExpand = isExpand;
		this.pet_name = pet_name;
		this.create_time_str = create_time_str;
		this.card_type = card_type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getLayerId() {
		return layerId;
	}

	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public String getPet_name() {
		return pet_name;
	}

	public void setPet_name(String pet_name) {
		this.pet_name = pet_name;
	}

	public String getCreate_time_str() {
		return create_time_str;
	}

	public void setCreate_time_str(String create_time_str) {
		this.create_time_str = create_time_str;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

}
