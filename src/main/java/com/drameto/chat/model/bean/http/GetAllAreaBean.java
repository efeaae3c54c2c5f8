/*
 * Acts as a list of AreaBean entries, each exposing province, city, area and code strings as
 * public fields.
 */
package com.drameto.chat.model.bean.http;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAllAreaBean extends ArrayList<GetAllAreaBean.AreaBean> implements Serializable {
    public class AreaBean {
        public String area;
        public String city;
        public String code;
        public String province;
    }
}
