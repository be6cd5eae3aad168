/*
 * Carries the user id, token and new-user flag handed to the game with onffdsawLoginSuccess.
 */
package com.melderia.lseasplatform;

/**
 * The logged-in user handed to the game.
 */
public class TjzsjUserInfo {
    private String userId;
    private String token;
    /**
     * False until set.
     */
    private boolean newUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    /**
     * The setter is named setiNewUser; the matching getter is isNewUser.
     */
    public void setiNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
