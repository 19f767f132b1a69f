package com.valbedor.slidetoanswer.callscreenos10.util;

import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.gs.AdType;
import com.valbedor.slidetoanswer.callscreenos10.gs.Theme;

import e.b.d_2;
import e.b.l;
import e.b_2;

/**
 * The string literals are sent exactly as written, so changing one changes the request. Renaming a
 * Java parameter has no effect on it.
 */
public interface ApiInterface {
    @d_2
    @l("getNewThemes/")
    b_2<Theme> getThemes(@e.b.b_2("token") String str, @e.b.b_2("package") String str2, @e.b.b_2("limit") String str3);

    @d_2
    @l("getadstype/")
    b_2<AdType> GetAdsType(@e.b.b_2("token") String str);

    @d_2
    @l("getads/")
    b_2<Ad> getAds(@e.b.b_2("token") String str, @e.b.b_2("adType") String str2, @e.b.b_2("package") String str3, @e.b.b_2("limit") String str4);

    /**
     * Unlike getAds, it takes only a token and an ad id, yet it is declared with the same Ad
     * result type.
     */
    @d_2
    @l("countads/")
    b_2<Ad> setCount(@e.b.b_2("token") String str, @e.b.b_2("adid") String str2);
}
