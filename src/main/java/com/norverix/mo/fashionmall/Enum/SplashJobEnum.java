package com.norverix.mo.fashionmall.Enum;

/**
 * The splash screen's jobs, in the order its SimpleWorkerChain runs them.
 */
public enum SplashJobEnum {
    APP_VERSION, PRIVACY_POLICY, PUSH_POLICY, MAIN
}
