/*
 * Holds a deletion request's ticket id, ticket link, cancel flag and request time, with NA and -1
 * meaning not set.
 */
package com.draviria.animaltown.gdpr;

public class GdprData {

    public static String NA = "NA";

    String id = NA;
    String url = NA;
    int cancel = -1;
    long requestTime = -1;


    void update(GdprData data){
        this.id = data.id;
        this.url = data.url;
        this.requestTime = data.requestTime;
        this.cancel = data.cancel;


    }
}
