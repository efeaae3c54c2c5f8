/*
 * Holds one string field, pngStr, as its only data.
 */
package com.drameto.chat.model.bean.http;

import java.io.Serializable;

public class ImgCodeBean implements Serializable
{
	public String pngStr;
}
