/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.drameto.chat.model.bean.http;

public class LocationBean {
}
