/*
 * Holds the base address for API requests in a public static field.
 */
package com.evmetra.mmhash.view.API;

public class ApiConfig {

    public static String URL= "https://mobile-api.example/api/v1/";

}
