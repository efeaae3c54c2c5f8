/*
 * Declares no fields, so each instance holds no data at all.
 */
package com.drameto.chat.model.bean.http;

import java.io.Serializable;

public class EmptyBean implements Serializable{
}
