/*
 * Answers, ignoring case, whether a bridge method name is supported. InitDSBridge, Login, Pay,
 * SaveData, Toast, Logout and RewardVideo give true, and every other name, including IsHasMethod,
 * UserCenter and Share, gives false.
 */
package com.lanlevio.game;

public class SupportMethod {
    public static boolean isSupportMethod(String method){
        // A null name throws NullPointerException, because equalsIgnoreCase is called on it.
        if(method.equalsIgnoreCase("InitDSBridge")||method.equalsIgnoreCase("Login")
                ||method.equalsIgnoreCase("Pay")||method.equalsIgnoreCase("SaveData")||method.equalsIgnoreCase("Toast")
                ||method.equalsIgnoreCase("Logout")){
            return true;
        }else if(method.equalsIgnoreCase("IsHasMethod")||method.equalsIgnoreCase("UserCenter")
                ||method.equalsIgnoreCase("Share")){
            return false;
        }else if(method.equalsIgnoreCase("RewardVideo")){
            return true;
        }else{
            return false;
        }
    }
}
