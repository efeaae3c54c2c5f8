/*
 * Wraps one private list of strings, hobbiesAndins, read and replaced only through its getter and
 * setter, which store and return the same list object.
 */
package com.drameto.chat.model.bean.http;

import java.io.Serializable;
import java.util.List;

public class HobbyBean implements Serializable
{
	private List<String> hobbiesAndins;
	
	public List<String> getHobbiesAndins() {
		return hobbiesAndins;
	}

	public void setHobbiesAndins(List<String> hobbiesAndins) {
		this.hobbiesAndins = hobbiesAndins;
	}
}
