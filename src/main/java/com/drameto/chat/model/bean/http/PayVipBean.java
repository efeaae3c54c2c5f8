/*
 * Wraps one PayData object whose seven package-private string fields are read through its getters,
 * and getData hands out that object itself, which is null when wxPayData was never set.
 */
package com.drameto.chat.model.bean.http;

import java.io.Serializable;

public class PayVipBean implements Serializable {
    PayData wxPayData;
    public PayData getData(){
        return wxPayData;
    }
    public class PayData{
        String timestamp;
        String sign;
        String prepayId;
        String partnerid;
        String packageStr;
        String noncestr;
        String appid;

        /**
         * Returns the stored noncestr unchanged; nothing is generated here, and genTimeStamp
         * likewise just returns the stored timestamp.
         */
        public String genNonceStr() {
            return noncestr;
        }

        public String genTimeStamp() {
            return timestamp;
        }

        public String getAppId() {
            return appid;
        }

        public String getPackageVal() {
            return packageStr;
        }

        public String getPartnerId() {
            return partnerid;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getSign() {
            return sign;
        }
    }
}
