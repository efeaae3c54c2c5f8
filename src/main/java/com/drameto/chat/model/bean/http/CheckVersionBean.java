/*
 * Holds a version-check result: an update flag, the foreVersion string and updateontent lines.
 */
package com.drameto.chat.model.bean.http;

import java.io.Serializable;
import java.util.List;

public class CheckVersionBean implements Serializable
{
	public boolean update;
	public String foreVersion;
	public List<String> updateontent;
}
