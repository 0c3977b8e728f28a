/*
 * Carries the parsed banner reply. It has no setters or constructor arguments, so success and the
 * banner list can only be filled reflectively.
 */
package air.com.fltrp.unischool.bean;

import java.util.List;

import air.com.fltrp.unischool.Dao.BannersDao;

/**
 * Reply of the banner request.
 */
public class BannersReturnData {

    private boolean success;
    private List<BannersDao> banners;

    public boolean isSuccess() {
        return success;
    }

    public List<BannersDao> getBanners() {
        return banners;
    }
}
