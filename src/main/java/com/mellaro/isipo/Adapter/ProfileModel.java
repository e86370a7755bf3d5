package com.mellaro.isipo.Adapter;

/** The logged-in member's card code, as username.php gives it. */
public class ProfileModel {

    private static String cardc;

    public static void setcardc(String cardc) {
        ProfileModel.cardc = cardc;
    }
}
