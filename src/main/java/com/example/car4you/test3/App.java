/*
 * Holds process-wide static state shared by the web plugin and native screens: a login flag,
 * contact-form fields and a reference to the current MenuActivity. setMenuActivity must run before
 * setLoggedInState, openDealerSearchResult, openSavedSearch or setEmailData, because each of these
 * four dereferences that reference.
 */
package com.example.car4you.test3;

import android.app.Application;

public class App extends Application {

    private static MenuActivity myMenuActivity;
    private static String email_name;
    private static String email_phone;
    private static String email_email;
    private static String email_message;
    /**
     * Stays 0 until setLoggedInState is first called.
     */
    private static int isLoggedin = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static int getLoggedInState() {
        return isLoggedin;
    }

    public static void setLoggedInState(int newState){
        // The menu is updated before the flag is stored, so if this throws, getLoggedInState keeps
        // returning the old value.
        myMenuActivity.setMenuLoggedInState(newState);
        isLoggedin = newState;
    }

    public static void openDealerSearchResult(String dId){
        myMenuActivity.openDealerSearchResult(dId);
    }

    public static void openSavedSearch(String url){

        myMenuActivity.openSavedSearch(url);
    }

    public static void setEmailData(String name, String phone, String email, String message){
        email_name = name;
        email_phone = phone;
        email_email = email;
        email_message = message;

        // The fields are stored first so the getters already return the new form data while this
        // call runs.
        myMenuActivity.cordovaSendContactForm();
    }

    public static String getEmailName(){
        return email_name;
    }
    public static String getEmailPhone(){
        return email_phone;
    }
    public static String getEmailEmail(){
        return email_email;
    }
    public static String getEmailMessage(){
        return email_message;
    }


    public static void setMenuActivity(MenuActivity menuActivity) {
        myMenuActivity = menuActivity;
    }
}
