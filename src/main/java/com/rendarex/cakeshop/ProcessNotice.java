/*
 * Notification hook whose notice method accepts its arguments and does nothing.
 */
package com.rendarex.cakeshop;

public class ProcessNotice {
    // 通知
    public void notice(String json, int startRandomNum, int startRndSeed, int dllsVersionSum, int level) {
    }
}
