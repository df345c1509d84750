/*
 * Package-private holder whose getter prefixes BaseApplication.BASE_URL to the trimmed pic.
 */
package com.zenvinor.gamecenter.bean;

import com.zenvinor.gamecenter.base.BaseApplication;

class MorPic {

    private String pic;

    public String getPic() {
        return BaseApplication.BASE_URL+pic.trim();
    }

}
