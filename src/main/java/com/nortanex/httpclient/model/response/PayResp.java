package com.nortanex.httpclient.model.response;

import java.io.Serializable;

/**
 * How to pay an order: payType 1 WeChat, 2 Alipay; payMode 1 pays on the page at payUrl, else
 * the pay SDK takes orderInfo. A wallet recharge (orderId) gives its channel, openType 1 for the
 * page at payUrl (resultUrl after paying) or payInfo for the pay SDK.
 */
public class PayResp implements Serializable {
    private int payType;
    private String payMethod;
    private int payMode;
    private String payUrl;
    private String orderInfo;
    private String orderNo;
    private String orderId;
    private String payChannel;
    private String payInfo;
    private int openType;
    private String resultUrl;

    public int getPayType() {
        return payType;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public int getOpenType() {
        return openType;
    }

    public String getResultUrl() {
        return resultUrl;
    }
}
