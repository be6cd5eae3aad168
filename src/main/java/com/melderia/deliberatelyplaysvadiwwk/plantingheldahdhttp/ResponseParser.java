/*
 * Turns response bodies into the bean types through one shared Gson instance. Each public method
 * hands its bean class to parse, which keeps Gson's errors from reaching the caller and logs them
 * with the type's name.
 */
package com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.AndroidCommentBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.BindStateBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ConfigHolder;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.GiftBagsResponse;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LevitationBallBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.LoginResponse;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ProductListBean;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.RechargeInfo;
import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.UserGiftBagsResponse;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.LogUtil;

/**
 * Fills the beans from the server's JSON, whose field names are the beans' own in snake case
 * (tokenExpire is "token_expire"). A body that does not parse gives null.
 */
public class ResponseParser {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /**
     * Keys the bean lacks are skipped and fields the JSON lacks keep their defaults, so a result
     * can be non-null yet mostly empty; a null or empty body gives null from Gson without an
     * exception.
     */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.error("parse " + type.getSimpleName() + " " + e);
            return null;
        }
    }

    /**
     * Parses failed logins too; look at getCode and getData before trusting the user.
     */
    public static LoginResponse parseLogin(String json) {
        return parse(json, LoginResponse.class);
    }

    public static ConfigHolder parseConfig(String json) {
        return parse(json, ConfigHolder.class);
    }

    public static LevitationBallBean parseLevitationBall(String json) {
        return parse(json, LevitationBallBean.class);
    }

    public static BindStateBean parseBindState(String json) {
        return parse(json, BindStateBean.class);
    }

    /**
     * ProductListBean's "data" is a list, so an object under that key throws inside parse and
     * gives null.
     */
    public static ProductListBean parseProductList(String json) {
        return parse(json, ProductListBean.class);
    }

    public static AndroidCommentBean parseAndroidComment(String json) {
        return parse(json, AndroidCommentBean.class);
    }

    public static RechargeInfo parseRecharge(String json) {
        return parse(json, RechargeInfo.class);
    }

    public static GiftBagsResponse parseGiftBags(String json) {
        return parse(json, GiftBagsResponse.class);
    }

    public static UserGiftBagsResponse parseUserGiftBags(String json) {
        return parse(json, UserGiftBagsResponse.class);
    }
}
