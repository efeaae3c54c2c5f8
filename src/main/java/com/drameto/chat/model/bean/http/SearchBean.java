/*
 * Acts as a list of SearchUserInfo entries and adds no fields or methods.
 */
package com.drameto.chat.model.bean.http;

import com.drameto.chat.model.bean.local.SearchUserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchBean extends ArrayList<SearchUserInfo> implements Serializable {
}
