// Stand-in for the Naver Maps SDK (see README). Its client authentication is a licence check
// against Naver's server, which can't be had here: it always refuses, and the map comes up anyway.
package com.naver.maps.map;

import android.content.Context;

public class NaverMapSdk {
    public interface OnAuthFailedListener {
        void onAuthFailed(AuthFailedException e);
    }

    public static class AuthFailedException extends RuntimeException {
        private final String errorCode;

        AuthFailedException(String errorCode, String message) {
            super("[" + errorCode + "] " + message);
            this.errorCode = errorCode;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }

    private static NaverMapSdk instance;
    private OnAuthFailedListener onAuthFailedListener;

    public static synchronized NaverMapSdk getInstance(Context context) {
        if (instance == null) {
            instance = new NaverMapSdk();
        }
        return instance;
    }

    public void setOnAuthFailedListener(OnAuthFailedListener listener) {
        onAuthFailedListener = listener;
    }

    void authorize() {
        if (onAuthFailedListener != null) {
            onAuthFailedListener.onAuthFailed(new AuthFailedException("401", "Unauthorized client"));
        }
    }
}
