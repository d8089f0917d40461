package cn.elmelin.suncharger.bean;

import java.util.List;

/**
 * A group of coupons that points can be exchanged for.
 */
public class Exchange {

    private List<Detail> details;

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }
}
