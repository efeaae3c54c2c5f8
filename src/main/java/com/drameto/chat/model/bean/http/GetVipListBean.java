/*
 * Acts as a list of VipPackage entries, each with an id, a month count, an integer price, vipColor
 * and vipName.
 */
package com.drameto.chat.model.bean.http;

import java.io.Serializable;
import java.util.ArrayList;

public class GetVipListBean extends ArrayList<GetVipListBean.VipPackage> implements Serializable {

    public class VipPackage implements Serializable {
        public String id;
        public int month;
        public int price;
        public int vipColor;
        public String vipName;
    }


}
