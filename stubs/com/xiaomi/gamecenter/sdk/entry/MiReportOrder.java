// Stand-in for Xiaomi game center's order report (Xiaomi's SDK is not here): whether the game
// delivered an order.
package com.xiaomi.gamecenter.sdk.entry;

public class MiReportOrder {

    private String cpOrderId;
    private boolean delivery;
    private String errMsg;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "cpOrderId=" + cpOrderId + " delivery=" + delivery + " errMsg=" + errMsg;
    }
}
